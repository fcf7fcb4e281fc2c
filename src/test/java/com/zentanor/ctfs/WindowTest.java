package com.zentanor.ctfs;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.modules.AbstractModule;
import com.zentanor.ctfs.modules.ModuleLoader;
import com.zentanor.ctfs.ui.GlobalUI;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
        return onEdt(() -> find(GlobalUI.generalPanel, JLabel.class, label -> true).getText());
    }

    @Test
    void modulesAreLoadedSortedAndFillBothMenus() throws Exception {
        // Every folder of the modules package: activity, bot, bug, challenge, discord, dvwa,
        // juiceshop, ngrok, score, settings, teach, webserver
        assertEquals(12, GlobalVariables.modules.size());
        List<Integer> priorities = new ArrayList<>();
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
        Component score = onEdt(() -> GlobalUI.mainMenu.getComponent(2));
        SwingUtilities.invokeAndWait(() -> TestApp.click(score));
        assertEquals("Classement", pageTitle());
        assertEquals("score", GlobalVariables.currentModule);
    }

    @Test
    void theTeachPageShowsTheDocumentAsHtml() throws Exception {
        AbstractModule teach = GlobalVariables.modules.get("teach");
        onEdt(() -> {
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
