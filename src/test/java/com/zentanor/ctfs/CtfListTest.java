/*
 * Drives the challenge page of the shared test application to check the CTF tables. It covers
 * which rows are listed, the codes their cells get as folders appear, cloning and deleting, the
 * flag and email dialogs, the README and file menu entries, the webcam setup and the translations.
 * Each test starts from an empty CTF folder and a freshly printed page. Dialogs are answered by
 * pressing buttons on the Swing event thread, while the test thread waits with await.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.docker.Docker;
import com.zentanor.ctfs.reader.Readme;

import java.awt.Dialog;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.zentanor.ctfs.TestApp.CTFS;
import static com.zentanor.ctfs.TestApp.await;
import static com.zentanor.ctfs.TestApp.call;
import static com.zentanor.ctfs.TestApp.click;
import static com.zentanor.ctfs.TestApp.codes;
import static com.zentanor.ctfs.TestApp.find;
import static com.zentanor.ctfs.TestApp.message;
import static com.zentanor.ctfs.TestApp.showChallenge;
import static com.zentanor.ctfs.TestApp.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The CTF list of the challenge page and its row actions.
 */
class CtfListTest {

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
    }

    @BeforeEach
    void noCtfDownloaded() throws Exception {
        // Every test starts with no CTF downloaded, whatever the last one left; showChallenge then
        // prints the page again so the rows reflect that.
        TestApp.deleteTree(CTFS);
        Files.createDirectories(CTFS);
        showChallenge();
    }

    /**
     * Shortcut for the application's translation of a key.
     */
    private static String trad(String key) {
        return WinMain.app.trad(key);
    }

    /** Types the text into the text field of the dialog and presses its first button. */
    private static Dialog answer(String title, String text) throws Exception {
        Dialog dialog = TestApp.dialog(title);
        // The first editable field takes the text, and the first button found is the one pressed.
        JTextField field = find(dialog, JTextField.class, f -> f.isEditable());
        AbstractButton button = find(dialog, AbstractButton.class, b -> true);
        // Components are changed on the event thread, and invokeLater lets answer return at once
        // while the dialog closes later.
        SwingUtilities.invokeLater(() -> {
            field.setText(text);
            button.doClick();
        });
        // Returned so the caller can wait for the dialog to close, or check that it stays open.
        return dialog;
    }

    @Test
    void theListHidesFutureAndUnnamedCtfsAndShowsEachStatus() throws Exception {
        // CTF 3 is released in 2999 and CTF 4 has no name in the language file
        assertEquals(1, table("Web").getRowCount());
        assertEquals(1, table("Forensic").getRowCount());
        // Column 2 holds the name, column 6 the translated description, and column 3's header
        // reads Auteur.
        assertEquals("Connexion", table("Web").getValueAt(0, 2));
        assertEquals(trad("ctf.1.description"), table("Web").getValueAt(0, 6));
        assertEquals("Auteur", table("Web").getColumnName(3));

        // Absent: download; present: open (and its menu), a docker one: stopped (and its menu)
        assertEquals("0/0", codes("Forensic", 0));
        assertEquals("0/0", codes("Web", 0));
        // A folder alone is enough for a CTF to count as downloaded; the page is printed again to
        // show it.
        Files.createDirectories(CTFS.resolve("CTF_FILE"));
        Files.createDirectories(CTFS.resolve("CTF_DOCKER"));
        showChallenge();
        assertEquals("2/1", codes("Forensic", 0));
        assertEquals("1/2", codes("Web", 0));

        // A static flag read by the page. The finally block sets it back, so later tests see
        // Docker installed.
        Docker.statusInstalled = false;
        try {
            showChallenge();
            assertEquals("-1/2", codes("Web", 0));
            // Clicking column 0 of a Docker CTF while Docker is missing gives the need_docker
            // error instead of a start.
            click(table("Web"), 0, 0);
            assertEquals(trad("ctf.need_docker"), message(trad("msg.title.error")));
        } finally {
            Docker.statusInstalled = true;
        }
    }

    @Test
    void aCtfIsClonedFromItsRepositoryThenDeleted() throws Exception {
        // Forensic is the second tab; the page printed again after each action keeps it shown
        click(table("Forensic"), 0, 0);
        await(() -> Files.exists(CTFS.resolve("CTF_FILE/README.md")));
        assertTrue(TestApp.shown("Forensic"));
        // After the clone the row must show the codes of a downloaded file CTF; await retries
        // until the page printed again shows them.
        await(() -> call(() -> codes("Forensic", 0)).equals("2/1"));

        TestApp.menu("Forensic", 0, trad("ctf_action_menu.delete"));
        await(() -> !Files.exists(CTFS.resolve("CTF_FILE")));
        assertTrue(TestApp.shown("Forensic"));
        await(() -> call(() -> codes("Forensic", 0)).equals("0/0"));
    }

    @Test
    void aRepositoryThatCannotBeClonedGivesAnErrorAndTheRowStays() throws Exception {
        // Moving the repository away makes git clone fail; the finally block moves it back for the
        // other tests.
        Path moved = TestApp.ROOT.resolve("repository.moved");
        Files.move(TestApp.REPOSITORY, moved);
        try {
            click(table("Forensic"), 0, 0);
            // Git.cloneCtfRepo appends the repository to the translated text, hence startsWith.
            assertTrue(message(trad("msg.title.error")).startsWith(trad("git.clone_failed")));
        } finally {
            Files.move(moved, TestApp.REPOSITORY);
        }
        // The failed clone leaves the row with the codes of an absent CTF, and leaves no folder.
        await(() -> call(() -> codes("Forensic", 0)).equals("0/0"));
        assertFalse(Files.exists(CTFS.resolve("CTF_FILE")));
    }

    @Test
    void theFlagIsRightWhenItsSha256IsTheCtfsOne() throws Exception {
        // With an address already saved, no email dialog comes before the flag.
        GlobalVariables.config.change("user_mail", "joueur@example.org");
        String title = trad("win_validate_flag.title");
        // Each pair is the text typed and the expected message key; the empty entry is wrong
        // because it is never hashed.
        for (String[] flag : new String[][] {{"FLAG{ok}", "flag_ok"}, {"FLAG{ko}", "flag_ko"}, {"", "flag_ko"}}) {
            // Column 7 is the flag column.
            click(table("Web"), 0, 7);
            Dialog input = answer(title, flag[0]);
            // Waits until the input dialog is gone before reading the message that follows it.
            await(() -> !input.isShowing());
            assertEquals(trad("win_validate_flag." + flag[1]), message(title));
        }
    }

    @Test
    void anInvalidEmailIsRefusedAndAValidOneIsSavedBeforeTheFlag() throws Exception {
        assertFalse(User.isValidEmail(null));
        assertFalse(User.isValidEmail("joueur@example"));
        // With no saved address, clicking the flag column asks for one first.
        GlobalVariables.config.change("user_mail", null);
        click(table("Web"), 0, 7);

        Dialog email = answer(trad("win_ask_email.title"), "pas-une-adresse");
        assertEquals(trad("win_ask_email.email_incorrect"), message(trad("msg.title.error")));
        // A wrong address keeps the email dialog open for another try.
        assertTrue(email.isShowing());
        answer(trad("win_ask_email.title"), "joueur@example.org");
        await(() -> !email.isShowing());
        // The valid address reaches config.xml before the flag dialog opens.
        assertTrue(TestApp.read(TestApp.ROOT.resolve("resources/config.xml")).contains("<user_mail>joueur@example.org</user_mail>"));

        // Then the flag is asked for
        Dialog flag = TestApp.dialog(trad("win_validate_flag.title"));
        // The cancel button is the one with text that is not the first button; cancelling makes
        // the input null, so CtfFlagValidation shows no message.
        AbstractButton cancel = find(flag, AbstractButton.class, b -> !b.getText().isEmpty() && b != find(flag, AbstractButton.class, first -> true));
        SwingUtilities.invokeLater(cancel::doClick);
        await(() -> !flag.isShowing());
    }

    @Test
    void theActionsMenuOffersTheReadmeAndDownloadsTheCtfsFiles() throws Exception {
        // The CTF is cloned directly with git, so this test does not rely on the application's
        // clone.
        TestApp.run(CTFS, "git", "clone", "-q", TestApp.REPOSITORY.toString(), "CTF_DOCKER");
        showChallenge();

        JPopupMenu popup = TestApp.popup("Web", 0);
        assertNotNull(find(popup, AbstractButton.class, b -> b.getText().equals(trad("ctf_action_menu.readme"))));
        // The popup is hidden on the event thread before the next menu is opened.
        SwingUtilities.invokeAndWait(() -> popup.setVisible(false));
        // The README of the cloned repository renders to HTML with a first-level heading.
        String html = new Readme().displayReadme(CTFS.resolve("CTF_DOCKER").toString(), "README.md");
        assertTrue(html.contains("<h1>Le CTF</h1>"), html);

        TestApp.menu("Web", 0, trad("ctf_action_menu.download_file") + "data.txt");
        await(() -> Files.exists(CTFS.resolve("CTF_DOCKER/data.txt")));
        // The file can exist before it is fully written, so its content is awaited as well.
        await(() -> call(() -> TestApp.read(CTFS.resolve("CTF_DOCKER/data.txt"))).equals("données"));

        // The server has no absent.txt
        TestApp.menu("Web", 0, trad("ctf_action_menu.download_file") + "absent.txt");
        // A missing file gives an error whose text starts with the translated failure text. The
        // loading bar must then close, and no file is left behind.
        assertTrue(message(trad("msg.title.error")).startsWith(trad("ctf.download_file_failed")));
        await(() -> !TestApp.loading());
        assertFalse(Files.exists(CTFS.resolve("CTF_DOCKER/absent.txt")));
    }

    @Test
    void theVirtualCameraInstallsItsDependenciesThenTheLoadingBarCloses() throws Exception {
        // The tests' PATH finds this pip first; it writes more than a pipe holds
        Path pip = Path.of(System.getProperty("basedir"), "target/test-bin/pip");
        Path done = pip.resolveSibling("pip.done");
        Files.createDirectories(pip.getParent());
        // The marker from an earlier run is removed, so only this run can create it.
        Files.deleteIfExists(done);
        Files.writeString(pip, "#!/bin/sh\nseq 20000\ntouch '" + done + "'\n");
        pip.toFile().setExecutable(true);
        Files.createDirectories(CTFS.resolve("CTF_SSRF_WITHOUT_PHILIPS_HUE"));
        showChallenge();
        try {
            TestApp.menu("IoT", 0, trad("ctf_action_menu.webcam"));
            // pip.done appears only once all of seq's output has been read, so this wait fails if
            // the application stops reading pip's output; the loading bar must then close.
            await(() -> Files.exists(done));
            await(() -> !TestApp.loading());
        } finally {
            // Deleting the script leaves later tests with the next pip on the PATH.
            Files.delete(pip);
        }
    }

    @Test
    void theLanguageFileTranslatesAndFallsBack() {
        assertEquals("Erreur", trad("msg.title.error"));
        // A key with no translation comes back unchanged.
        assertEquals("no.such.key", trad("no.such.key"));
        // CTF 4 has no name or description in the language file, so both come back empty.
        assertEquals("", App.multilingualApp.getCtfName("4"));
        assertEquals("", App.multilingualApp.getCtfDescription("4"));
    }

}
