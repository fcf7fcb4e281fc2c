/*
 * Drives the tools behind the settings page (platforms and about) and the ngrok dialog of the
 * shared running program, then calls Install, Zip and Download directly. A dialog is reached
 * through the top menu's settings entry or the left menu. Its fields are filled on the event
 * thread, and its buttons are pressed with posted clicks so that modal messages do not block the
 * test. Results are checked by polling the platforms file or the ngrok log on disk. The tests
 * share one program and one platforms file, and each platform test leaves that file as "{}" again.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.fs.Download;
import com.zentanor.ctfs.fs.Zip;
import com.zentanor.ctfs.ngrok.Install;
import com.zentanor.ctfs.ui.GlobalUI;
import com.zentanor.ctfs.ui.JTextPort;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.zentanor.ctfs.TestApp.ROOT;
import static com.zentanor.ctfs.TestApp.await;
import static com.zentanor.ctfs.TestApp.call;
import static com.zentanor.ctfs.TestApp.find;
import static com.zentanor.ctfs.TestApp.message;
import static com.zentanor.ctfs.TestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The tools and settings: the ngrok dialog, the platforms and about dialogs.
 */
class ToolsTest {

    /**
     * start creates this file containing "{}", and the platform tests expect to find it that way.
     */
    private static final Path PLATEFORMS = ROOT.resolve("resources/plateform/plateforms.json");

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
    }

    private static String trad(String key) {
        // Expected texts go through the program's translation, so they follow the language file
        // copied by start.
        return WinMain.app.trad(key);
    }

    private static void press(Container container, String text) throws Exception {
        // Takes the first button in tree order with exactly that text. If none is found, the
        // method reference on null throws right here; otherwise the click is posted so a modal
        // dialog it opens does not block.
        AbstractButton button = onEdt(() -> find(container, AbstractButton.class, b -> text.equals(b.getText())));
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Opens the settings page from the top menu and presses one of its buttons. */
    private static Dialog settings(String button, String title) throws Exception {
        // Top menu by priority: bug, discord, bot, webserver, settings
        Component entry = onEdt(() -> GlobalUI.topMenu.getComponent(4));
        SwingUtilities.invokeLater(() -> TestApp.click(entry));
        await(() -> call(() -> onEdt(() -> find(GlobalUI.generalPanel, AbstractButton.class, b -> button.equals(b.getText())) != null)));
        press(GlobalUI.generalPanel, button);
        return TestApp.dialog(title);
    }


    /**
     * In tree order the first three text fields are id, name and url. A null id leaves the first
     * field untouched, as it is read-only once an existing platform is selected.
     */
    private static void fill(Dialog dialog, String id, String name, String url) throws Exception {
        onEdt(() -> {
            List<JTextField> fields = TestApp.findAll(dialog, JTextField.class);
            if (id != null) {
                fields.get(0).setText(id);
            }
            fields.get(1).setText(name);
            fields.get(2).setText(url);
            return null;
        });
    }

    /** Picks the image in the file chooser of the form shown. */
    private static void chooseIcon(Dialog dialog, Path image) throws Exception {
        // The chooser may sit in any showing window. Approving on the event thread closes it, and
        // the wait ensures the form has taken the file before the next step.
        press(dialog, trad("win_plateform.form.choice_image"));
        JFileChooser chooser = await(() -> java.util.stream.Stream.of(Window.getWindows()).filter(Window::isShowing)
                .map(window -> find(window, JFileChooser.class, c -> true)).filter(java.util.Objects::nonNull).findFirst().orElse(null));
        onEdt(() -> {
            chooser.setSelectedFile(image.toFile());
            chooser.approveSelection();
            return null;
        });
        await(() -> !chooser.isShowing());
    }

    @Test
    void aPlatformIsCreatedUpdatedAndDeletedAndAnIncompleteFormRefused() throws Exception {
        // One icon is a real image and the other is text under a .png name; their bytes differ, so
        // comparing bytes at the end shows which file was kept.
        Path icon = ROOT.resolve("icon.png");
        Files.copy(Path.of(System.getProperty("basedir"), "src/main/resources/img/flag.png"), icon, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Path other = ROOT.resolve("other.png");
        Files.writeString(other, "une autre image");
        Path saved = ROOT.resolve("resources/plateform/site_1.png");
        Dialog dialog = settings(trad("win_plateform.title"), trad("win_plateform.title"));

        // A refused form copies no icon
        chooseIcon(dialog, icon);
        // The empty name makes the form incomplete, so the file must stay "{}" and no icon may be
        // copied.
        fill(dialog, "site_1", "", "https://example.org");
        press(dialog, trad("win_plateform.form.btn_create"));
        assertEquals(trad("win_plateform.validation.msg.error.form_incomplet"), message(trad("msg.title.error")));
        assertEquals("{}", TestApp.read(PLATEFORMS));
        assertFalse(Files.exists(saved));

        fill(dialog, "site_1", "Le site", "https://example.org");
        press(dialog, trad("win_plateform.form.btn_create"));
        // The icon is saved under the platform id, site_1.png, once the create succeeds.
        await(() -> call(() -> TestApp.read(PLATEFORMS)).contains("\"Le site\""));
        assertTrue(Files.exists(saved));
        assertTrue(Plateform.plateforms.get("site_1").get("icon").endsWith("site_1.png"));

        // Creating the same id again is refused with the "exists" error.
        fill(dialog, "site_1", "Autre", "https://example.org");
        press(dialog, trad("win_plateform.form.btn_create"));
        assertEquals(trad("win_plateform.validation.msg.error.plateform_exists"), message(trad("msg.title.error")));

        // An image picked in the new form is not the icon of the platform then selected
        chooseIcon(dialog, other);
        // Selecting the list's second row loads that platform into the form, which makes the first
        // field read-only.
        onEdt(() -> {
            find(dialog, JList.class, list -> true).setSelectedIndex(1);
            return null;
        });
        assertFalse(onEdt(() -> find(dialog, JTextField.class, field -> true).isEditable()));
        fill(dialog, null, "Le site renommé", "https://example.org/ctf");
        press(dialog, trad("win_plateform.form.btn_update"));
        await(() -> call(() -> TestApp.read(PLATEFORMS)).contains("\"Le site renommé\""));
        // The update keeps the earlier icon; the text file picked before selecting the platform
        // was not copied over it.
        assertArrayEquals(Files.readAllBytes(icon), Files.readAllBytes(saved));

        onEdt(() -> {
            find(dialog, JList.class, list -> true).setSelectedIndex(1);
            return null;
        });
        press(dialog, trad("win_plateform.form.btn_delete"));
        // The delete asks for confirmation, and the file goes back to "{}".
        press(TestApp.dialog(trad("win_plateform.form.dialog.delete.title")), trad("text.yes"));
        await(() -> call(() -> TestApp.read(PLATEFORMS)).equals("{}"));
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void theListOfPlatformsScrollsToTheLastOne() throws Exception {
        for (int i = 0; i < 30; i++) {
            // Added straight through Plateform, without the dialog; the finally block removes them
            // even when an assertion fails.
            new Plateform().addPlateform("site_" + i, "Site " + i, "https://example.org", "");
        }
        try {
            Dialog dialog = settings(trad("win_plateform.title"), trad("win_plateform.title"));
            JList<?> list = onEdt(() -> find(dialog, JList.class, l -> true));
            // Row index 30 is the last of 31 rows, so the list holds one row besides the 30 added.
            // The list must be at least tall enough to hold that cell, so its scroll pane can
            // reach it.
            Rectangle last = onEdt(() -> list.getCellBounds(30, 30));
            assertTrue(onEdt(() -> list.getHeight()) >= last.y + last.height);
            SwingUtilities.invokeAndWait(dialog::dispose);
        } finally {
            for (int i = 0; i < 30; i++) {
                new Plateform().delPlateform("site_" + i);
            }
        }
    }

    @Test
    void theAboutDialogShowsTheAuthorAndTheVersion() throws Exception {
        Dialog about = settings(trad("win_about.title"), trad("win_about.title"));
        // The text is checked in the first label whose text starts with "<html>". The version
        // comes from the program's own properties, so this test does not depend on a fixed
        // version.
        String text = onEdt(() -> find(about, JLabel.class, label -> label.getText() != null && label.getText().startsWith("<html>")).getText());
        assertTrue(text.contains(trad("win_about.author") + ": MARTIN Paul"), text);
        assertTrue(text.contains(GlobalVariables.appProperties.getProperty("app.version")), text);
        press(about, "OK");
        await(() -> !about.isShowing());
    }

    @Test
    void installFindsNgrokOnThePathThenInTheBinFolder() throws Exception {
        // With no ngrok in resources/bin, isInstalled finds one on the PATH, giving "global".
        Install global = new Install();
        global.isInstalled();
        assertEquals("global", global.type);

        Path ngrok = ROOT.resolve("resources/bin/ngrok");
        // An executable script in resources/bin that prints a version line makes the bin folder
        // win over the PATH, giving "dirbin". The finally block removes it so the earlier check
        // holds on later runs.
        Files.writeString(ngrok, "#!/bin/sh\necho 'ngrok version 3.0.0'\n");
        ngrok.toFile().setExecutable(true);
        try {
            Install dirbin = new Install();
            dirbin.isInstalled();
            assertEquals("dirbin", dirbin.type);
        } finally {
            Files.delete(ngrok);
        }
    }

    @Test
    void theNgrokDialogTakesAPortOfDigitsAndStartsTheTunnel() throws Exception {
        // The NGROK_STUB_LOG environment variable must be set; the log is deleted first so its
        // contents come from this test alone.
        Path log = Path.of(System.getenv("NGROK_STUB_LOG"));
        Files.deleteIfExists(log);
        // Index 5 is the first entry after the separator in the left menu.
        Component ngrokEntry = TestApp.leftMenu(5);
        SwingUtilities.invokeLater(() -> TestApp.click(ngrokEntry));
        Dialog dialog = TestApp.dialog("Ngrok");
        JTextPort port = onEdt(() -> find(dialog, JTextPort.class, field -> true));
        assertEquals("80", port.getText());
        // The port field refuses "8a" for its letter and "123456" for having six digits, so it
        // stays empty.
        onEdt(() -> {
            port.setText("");
            port.replaceSelection("8a");
            port.replaceSelection("123456");
            return null;
        });
        assertEquals("", port.getText());
        // "12345" is accepted, but "6" would make six digits and is refused, leaving "12345".
        onEdt(() -> {
            port.replaceSelection("12345");
            port.replaceSelection("6");
            return null;
        });
        assertEquals("12345", port.getText());

        // An empty port is refused with an error box, and the dialog stays open.
        onEdt(() -> {
            port.setText("");
            return null;
        });
        press(dialog, trad("win_ngrok.form.start"));
        assertEquals("La valeur doit être un entier.", message("Erreur"));
        assertTrue(dialog.isShowing());

        // The first combo box holds the protocol and the second the region; with port 4444 the
        // tunnel command logged ends in "tcp 4444 --region=ap".
        onEdt(() -> {
            List<JComboBox> boxes = TestApp.findAll(dialog, JComboBox.class);
            boxes.get(0).setSelectedItem("TCP");
            boxes.get(1).setSelectedItem("ap");
            port.setText("4444");
            return null;
        });
        press(dialog, trad("win_ngrok.form.start"));
        await(() -> !dialog.isShowing());
        await(() -> Files.exists(log) && call(() -> TestApp.read(log)).contains("tcp 4444 --region=ap"));
    }

    @Test
    void zipAndDownloadWriteTheirFiles() throws Exception {
        Path zip = ROOT.resolve("tool.zip");
        // The directory entry comes before the file entry, and decompress must recreate tool/ngrok
        // under the fresh folder with its bytes.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("tool/"));
            out.putNextEntry(new ZipEntry("tool/ngrok"));
            out.write("binaire".getBytes());
        }
        Path folder = ROOT.resolve("unzipped");
        TestApp.deleteTree(folder);
        Files.createDirectories(folder);
        new Zip().decompress(zip.toString(), folder.toString());
        assertEquals("binaire", TestApp.read(folder.resolve("tool/ngrok")));

        Path file = ROOT.resolve("data.txt");
        // Download fetches in its constructor. The server answers 404 for /missing, and that must
        // surface as an IOException.
        new Download(TestApp.files + "/data.txt", file.toString());
        assertEquals("données", TestApp.read(file));
        assertThrows(IOException.class, () -> new Download(TestApp.files + "/missing", ROOT.resolve("missing").toString()));
    }
}
