/*
 * Checks the main window that the shared program opens: module loading and order, the left and top
 * menus, page switching, the teach page and the web server listening on port 8000. Components are
 * read on the event thread with onEdt, and menu clicks run through invokeAndWait because these
 * pages open no modal dialog. Two tests start a separate JVM through java(), which reuses the
 * tests' class path with the program's classes swapped for another folder. They check the
 * program's root when started from a path with a space, and its exit status when the configuration
 * cannot be parsed.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.modules.AbstractModule;
import com.zentanor.ctfs.modules.ModuleLoader;
import com.zentanor.ctfs.ui.GlobalUI;
import com.zentanor.ctfs.ui.themes.advanced.MainMenu.MainMenu;
import com.zentanor.ctfs.ui.themes.advanced.TopMenu.TopMenu;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.zentanor.ctfs.TestApp.find;
import static com.zentanor.ctfs.TestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The main window as App.main opens it: modules, menus, pages and the web server.
 */
class WindowTest {

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
    }

    private static String pageTitle() throws Exception {
        // The first label in the general panel, in tree order, is taken as the page title.
        return onEdt(() -> find(GlobalUI.generalPanel, JLabel.class, label -> true).getText());
    }

    @Test
    void modulesAreLoadedSortedAndFillBothMenus() throws Exception {
        // Every folder of the modules package: activity, bot, bug, challenge, discord, dvwa,
        // juiceshop, ngrok, score, settings, teach, webserver
        assertEquals(12, GlobalVariables.modules.size());
        List<Integer> priorities = new ArrayList<>();
        // The sorted map must list priorities from highest to lowest; equal priorities are
        // allowed.
        ModuleLoader.sortModulesByPriority().values().forEach(module -> priorities.add(module.getPriority()));
        for (int i = 1; i < priorities.size(); i++) {
            assertTrue(priorities.get(i - 1) >= priorities.get(i));
        }
        // Left menu: challenge, teach, score, activity, the separator, then ngrok, dvwa, juiceshop
        assertEquals(8, onEdt(() -> GlobalUI.mainMenu.getComponentCount()));
        // Top menu: bug, discord, bot, webserver, settings
        assertEquals(5, onEdt(() -> GlobalUI.topMenu.getComponentCount()));
    }

    @Test
    void aLeftMenuClickShowsThatModulesPage() throws Exception {
        // Index 2 of the left menu is score, and its French title is "Classement".
        Component score = onEdt(() -> GlobalUI.mainMenu.getComponent(2));
        SwingUtilities.invokeAndWait(() -> TestApp.click(score));
        assertEquals("Classement", pageTitle());
        assertEquals("score", GlobalVariables.currentModule);
    }

    @Test
    void theRememberedModuleIsTheOneShownAtStartEvenWhenItComesFirst() throws Exception {
        // The first key of the sorted map is the module with the highest priority.
        String first = ModuleLoader.sortModulesByPriority().keySet().iterator().next();
        AbstractModule module = GlobalVariables.modules.get(first);
        MainMenu mainMenu = GlobalUI.mainMenu;
        TopMenu topMenu = GlobalUI.topMenu;
        // Stored as the last module so that rebuilding both menus and printing the loader must
        // show that module's page. The expected title falls back to the menu text when the module
        // has no title. The finally block restores the menus and clears the setting for the other
        // tests.
        GlobalVariables.config.change("last_module", first);
        try {
            onEdt(() -> {
                GlobalUI.mainMenu = new MainMenu();
                GlobalUI.topMenu = new TopMenu();
                new ModuleLoader().print();
                return null;
            });
            assertEquals(module.getTitle() != null ? module.getTitle() : module.getTextMenu(), pageTitle());
        } finally {
            GlobalUI.mainMenu = mainMenu;
            GlobalUI.topMenu = topMenu;
            GlobalVariables.config.change("last_module", "");
        }
    }

    /** Runs a main class in a JVM of its own, in that folder, with the tests' class path where classes is. */
    private static String java(Path folder, Path classes, String mainClass, int status) throws Exception {
        // Only the program's target/classes entry is replaced; every other entry of the class path
        // is kept. The java binary comes from java.home, so the child runs on the same JVM
        // installation.
        String classPath = System.getProperty("java.class.path").replace(Path.of(System.getProperty("basedir"), "target/classes").toString(), classes.toString());
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin/java").toString(), "-cp", classPath, mainClass)
                .directory(folder.toFile()).redirectErrorStream(true).start();
        // Output and errors are merged and read to the end before waitFor, so the child cannot
        // block on a full pipe. A wrong exit status fails with that output as the message.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(status, process.waitFor(), output);
        return output;
    }

    /** Starts the program, then prints where it runs and how many modules it loaded. */
    public static class Start {
        /**
         * System.exit ends the child JVM even though the program's windows keep AWT running; the
         * printed line is what the test looks for.
         */
        public static void main(String[] args) throws Exception {
            App.main(args);
            System.out.println("root " + GlobalVariables.rootDirectory + ", modules " + GlobalVariables.modules.size());
            System.exit(0);
        }
    }

    @Test
    void theProgramStartsFromAFolderWhosePathHasASpace() throws Exception {
        // The program's classes in "dossier avec espace/classes", its resources beside them, and
        // a working folder without resources
        Path folder = TestApp.ROOT.resolve("dossier avec espace");
        // Files.walk yields a directory before its contents, so copying a directory creates it
        // empty before its files arrive.
        TestApp.deleteTree(folder);
        Files.createDirectories(folder);
        Path classes = folder.resolve("classes");
        Path built = Path.of(System.getProperty("basedir"), "target/classes");
        try (Stream<Path> paths = Files.walk(built)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, classes.resolve(built.relativize(path).toString()));
            }
        }
        // Only these three resources are copied; the config file written next disables the web
        // server.
        for (String file : new String[] {"lang/fr.properties", "ctfs.json", "plateform/plateforms.json"}) {
            Files.createDirectories(folder.resolve("resources/" + file).getParent());
            Files.copy(TestApp.ROOT.resolve("resources/" + file), folder.resolve("resources/" + file));
        }
        // The tests' program already serves port 8000
        Files.writeString(folder.resolve("resources/config.xml"), "<config><server_enable>false</server_enable><language>fr</language></config>");

        // The working directory is the classes folder, yet the expected root is the folder above
        // it, whose path contains spaces; so the root must follow where the classes are, not the
        // working directory.
        String output = java(classes, classes, Start.class.getName(), 0);
        assertTrue(output.contains("root " + folder + ", modules 12"), output);
    }

    @Test
    void aStartThatFailsEndsWithAnErrorStatus() throws Exception {
        Path folder = TestApp.ROOT.resolve("broken");
        Files.createDirectories(folder.resolve("resources"));
        // A config element that is never closed must stop the start with exit status 1 and a
        // SAXParseException in the output.
        Files.writeString(folder.resolve("resources/config.xml"), "<config>");
        String output = java(folder, Path.of(System.getProperty("basedir"), "target/classes"), App.class.getName(), 1);
        assertTrue(output.contains("SAXParseException"), output);
    }

    @Test
    void theTeachPageShowsTheDocumentAsHtml() throws Exception {
        AbstractModule teach = GlobalVariables.modules.get("teach");
        onEdt(() -> {
            // onClick builds the teach page; the document must be shown as HTML with a heading.
            teach.onClick();
            return null;
        });
        String html = onEdt(() -> find(GlobalUI.generalPanel, JEditorPane.class, pane -> true).getText());
        assertTrue(html.contains("<h1>"), html);
        assertTrue(html.contains("Les CTFs"), html);
    }

    @Test
    void theTopMenuButtonOpensTheWebserverPage() throws Exception {
        // Top menu by priority: bug, discord, bot, webserver, settings
        JButton webserver = onEdt(() -> (JButton) GlobalUI.topMenu.getComponent(3));
        SwingUtilities.invokeAndWait(() -> TestApp.click(webserver));
        assertEquals("ServeurWeb", pageTitle());
    }

    private static String get(String path, String host) throws Exception {
        // Sends a raw HTTP/1.1 request with the caller's Host header. Connection: close makes the
        // server end the stream, which ends the readLine loop. Lines come back joined with '\n',
        // so the body's last line ends in '\n'.
        try (Socket socket = new Socket("localhost", 8000)) {
            OutputStream out = socket.getOutputStream();
            out.write(("GET " + path + " HTTP/1.1\r\nHost: " + host + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder response = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                response.append(line).append('\n');
            }
            return response.toString();
        }
    }

    @Test
    void theWebServerRoutesOnTheExpectedHostAndRedirectsTheOthers() throws Exception {
        // The Docker stand-in is on the PATH, so the server expects Docker's host name
        assertTrue(GlobalVariables.dockerInstalled);
        // On the expected host, an id of digits is served with 200, "4a" gets 400, /search gets
        // 200 and any other path gets 404. The same request with another host is answered 302 to
        // the same path on the expected host.
        String host = "host.docker.internal:8000";
        String ctf = get("/ctf?id=42", host);
        assertTrue(ctf.startsWith("HTTP/1.1 200"), ctf);
        assertTrue(ctf.endsWith("Lancement du CTF \"42\" !\n"), ctf);
        assertTrue(get("/ctf?id=4a", host).startsWith("HTTP/1.1 400"));
        assertTrue(get("/search?keyword=x", host).startsWith("HTTP/1.1 200"));
        assertTrue(get("/other", host).startsWith("HTTP/1.1 404"));
        String redirect = get("/ctf?id=42", "localhost:8000");
        assertTrue(redirect.startsWith("HTTP/1.1 302"), redirect);
        assertTrue(redirect.toLowerCase().contains("location: http://host.docker.internal:8000/ctf?id=42"), redirect);
    }
}
