/*
 * Boots the program once per JVM for the GUI tests and gives them helpers to drive its Swing
 * windows. start builds the working tree under ROOT before calling App.main: a local HTTP server
 * that serves one file, an empty platforms file, the French language file with two extra names, a
 * CTF list in three categories, and a git repository that every CTF points to. The other helpers
 * either run on the event thread and wait (onEdt, table, codes), or post clicks with invokeLater
 * and then poll from the test thread (await, dialog, message). Posting is needed because a click
 * may open a modal dialog that would block a caller waiting on the event thread.
 */
package com.zentanor.ctfs;

import com.sun.net.httpserver.HttpServer;
import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.ui.GlobalUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the program once, through App.main, in target/test-root (the tests' working directory)
 * with a CTF list of its own, and drives its windows as a user does.
 */
public final class TestApp {

    /**
     * Paths.get("") resolves against the JVM's working directory, and every path the tests write
     * or delete is derived from this one.
     */
    public static final Path ROOT = Paths.get("").toAbsolutePath();
    /**
     * Lies under resources, which start deletes and rebuilds on every run.
     */
    public static final Path CTFS = ROOT.resolve("resources/CTFs");
    /** A git repository the CTFs are cloned from. */
    public static final Path REPOSITORY = ROOT.resolve("repository");
    /** A web server on this machine that serves /data.txt, the file of CTF 1. */
    public static String files;
    /**
     * Lets every test class call start while the program is launched only once; it is read and
     * written only under the class lock.
     */
    private static boolean started;

    private TestApp() {
    }

    /**
     * Synchronized, so a second test class calling at the same time waits for the first call and
     * then returns at once.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        // The basedir property must be set: Paths.get(null) throws a NullPointerException.
        Path repo = Paths.get(System.getProperty("basedir"));
        // Port 0 makes the system pick a free port, which is read back from the server address
        // once it has started.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Only /data.txt has a context, so HttpServer answers 404 to /absent.txt and /missing. The
        // length sent is the UTF-8 byte count, 8 for "données" because é takes two bytes, not the
        // 7 characters.
        server.createContext("/data.txt", exchange -> {
            byte[] body = "données".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // The server runs on the default executor and is never stopped, so it serves for the whole
        // test JVM.
        server.start();
        files = "http://localhost:" + server.getAddress().getPort();
        // Clears what earlier runs left so every run starts from the same files; the
        // DOCKER_STUB_DIR environment variable must be set, or Paths.get receives null.
        deleteTree(ROOT.resolve("resources"));
        deleteTree(REPOSITORY);
        deleteTree(Paths.get(System.getenv("DOCKER_STUB_DIR")));
        Files.createDirectories(ROOT.resolve("resources/plateform"));
        Files.createDirectories(ROOT.resolve("resources/bin"));
        // ToolsTest expects this file to read exactly "{}" again after it has deleted its
        // platforms.
        Files.writeString(ROOT.resolve("resources/plateform/plateforms.json"), "{}");
        Files.createDirectories(ROOT.resolve("resources/lang"));
        Files.copy(repo.resolve("resources/lang/fr.properties"), ROOT.resolve("resources/lang/fr.properties"));
        // Appends names for CTFs 3 and 5 after the copy; CTF 4 gets none. The leading newline
        // keeps the first key off the copied file's last line.
        Files.writeString(ROOT.resolve("resources/lang/fr.properties"), "\nctf.3.name=Futur\nctf.5.name=Caméra\n", StandardOpenOption.APPEND);
        // The JSON is written with single quotes that are all turned into double quotes, so no
        // value may contain an apostrophe. CTF 1 lists one file the server serves and one it does
        // not, and CTF 3 has a release date in the future.
        Files.writeString(ROOT.resolve("resources/ctfs.json"), ("{'Web': ["
                + ctf(1, "CTF_DOCKER", "docker", "2024-01-15", "{'data.txt': '" + files + "/data.txt', 'absent.txt': '" + files + "/absent.txt'}") + ","
                + ctf(3, "CTF_FUTURE", "docker", "2999-01-01", "{}") + "],"
                + "'Forensic': [" + ctf(2, "CTF_FILE", "file", "2024-03-01", "{}") + ","
                + ctf(4, "CTF_UNNAMED", "file", "2024-03-01", "{}") + "],"
                + "'IoT': [" + ctf(5, "CTF_SSRF_WITHOUT_PHILIPS_HUE", "file", "2024-03-01", "{}") + "]}").replace('\'', '"'));

        // The README and compose file are committed so the CTFs can be cloned from this folder.
        // The identity is passed with -c, so the commit does not depend on the machine's git
        // configuration.
        Files.createDirectories(REPOSITORY);
        Files.writeString(REPOSITORY.resolve("README.md"), "# Le CTF\n\nTrouvez le flag.\n");
        Files.writeString(REPOSITORY.resolve("docker-compose.yml"), "services:\n  web:\n    build: .\n    ports:\n      - \"80:80\"\n");
        run(REPOSITORY, "git", "init", "-q");
        run(REPOSITORY, "git", "add", ".");
        run(REPOSITORY, "git", "-c", "user.name=test", "-c", "user.email=test@example.org", "commit", "-qm", "CTF");

        // Runs with the tree prepared above; the tests carry on once it returns.
        App.main(new String[0]);
    }

    /**
     * Builds one CTF entry in single-quoted JSON. dirname serves as both name and dirname, and
     * every entry shares the repository, level, techno, the 'Web' category and the flag hash,
     * whatever list it goes in. The files argument is inserted raw, so callers pass an object
     * literal; it shadows the static field of the same name.
     */
    private static String ctf(int id, String dirname, String type, String date, String files) {
        return "{'id': " + id + ", 'name': '" + dirname + "', 'author': 'Zentanor', 'dirname': '" + dirname
                + "', 'type': '" + type + "', 'repository': '" + REPOSITORY + "', 'level': 1, 'techno': 'PHP',"
                + " 'category': 'Web', 'date_release': '" + date + "', 'readme': 'README.md',"
                // SHA-256 of FLAG{ok}
                + " 'flag_validation': 'a25a729cd57d668edb9f0a8c2253b02a10c38f24083f5610abd836d67fbf1f45',"
                + " 'description': '', 'files': " + files + "}";
    }

    public static void run(Path directory, String... command) throws IOException, InterruptedException {
        // Blocks until the process ends. inheritIO puts the command's output in the test log, and
        // a non-zero exit fails the test with the command line as the message.
        if (new ProcessBuilder(command).directory(directory.toFile()).inheritIO().start().waitFor() != 0) {
            fail(String.join(" ", command));
        }
    }

    /**
     * Does nothing when the path is missing. Reverse order sorts a child before its parent, so
     * each directory is already empty when it is deleted; File.delete returns false rather than
     * throwing, so leftovers go unreported.
     */
    public static void deleteTree(Path path) throws IOException {
        if (Files.exists(path)) {
            try (Stream<Path> paths = Files.walk(path)) {
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    /** Shows the CTF list again, as the window does after each action. */
    public static void showChallenge() throws Exception {
        // The module is set before the texts are updated so that the challenge page is the one
        // redrawn; onEdt returns only once the redraw is done.
        onEdt(() -> {
            GlobalVariables.currentModule = "challenge";
            WinMain.updateComponentTexts();
            return null;
        });
    }

    /** The table of a category, its tab selected as a user does before clicking in it. */
    public static JTable table(String category) throws Exception {
        return onEdt(() -> {
            // An unknown category gives null and then a NullPointerException; the cast requires
            // the scroll pane to sit directly in the tabbed pane.
            JScrollPane scrollPane = WinMain.app.listeScrollPanes.get(category);
            ((JTabbedPane) scrollPane.getParent()).setSelectedComponent(scrollPane);
            return (JTable) scrollPane.getViewport().getView();
        });
    }

    /** Whether the page shows the tab of that category, which it leaves as it is. */
    public static boolean shown(String category) throws Exception {
        return onEdt(() -> {
            JScrollPane scrollPane = WinMain.app.listeScrollPanes.get(category);
            return ((JTabbedPane) scrollPane.getParent()).getSelectedComponent() == scrollPane;
        });
    }

    /** The codes of a row: column 0 (status) and column 8 (actions menu). */
    public static String codes(String category, int row) throws Exception {
        // Calls table, so it also selects that category's tab. An empty cell prints as "null" in
        // the "status/menu" result.
        JTable table = table(category);
        return onEdt(() -> table.getValueAt(row, 0) + "/" + table.getValueAt(row, 8));
    }

    /** Clicks a cell as the mouse does; a modal dialog it opens does not block the test. */
    public static void click(JTable table, int row, int column) {
        // Posted rather than run and waited for, so a modal dialog opened by the click leaves the
        // test thread free to find it with dialog or message. The event lands at the cell's
        // centre: a cell at x 200 that is 100 wide is clicked at x 250. It carries no modifiers
        // and a click count of 1.
        SwingUtilities.invokeLater(() -> {
            Rectangle cell = table.getCellRect(row, column, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false));
        });
    }

    /** Clicks a menu entry as the mouse does; call it on the event thread. */
    public static void click(Component entry) {
        // dispatchEvent runs the listeners before it returns; callers whose entry may open a modal
        // dialog post this call with invokeLater.
        entry.dispatchEvent(new MouseEvent(entry, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
    }

    /**
     * An entry of the left menu, printed again from the challenge page: challenge, teach, score,
     * activity, the separator, then ngrok, dvwa, juiceshop.
     */
    public static Component leftMenu(int index) throws Exception {
        // Set from the test thread before printing, so the menu is built as the challenge page
        // shows it.
        GlobalVariables.currentModule = "challenge";
        return onEdt(() -> {
            GlobalUI.mainMenu.print();
            return GlobalUI.mainMenu.getComponent(index);
        });
    }

    /** Clicks the actions menu of a row. */
    public static JPopupMenu popup(String category, int row) throws Exception {
        click(table(category), row, 8);
        // Polls the menu selection until its path starts with a popup, which means the click
        // opened one; after about twenty seconds the test fails.
        return await(() -> {
            var path = MenuSelectionManager.defaultManager().getSelectedPath();
            return path.length > 0 && path[0] instanceof JPopupMenu ? (JPopupMenu) path[0] : null;
        });
    }

    /** Clicks the actions menu of a row, then the entry of that text. */
    public static void menu(String category, int row, String entry) throws Exception {
        JPopupMenu popup = popup(category, row);
        // find returns null when no entry has that text, and the failure then shows up on the
        // event thread rather than here.
        AbstractButton item = find(popup, AbstractButton.class, b -> b.getText().equals(entry));
        SwingUtilities.invokeLater(() -> {
            // Hides the popup before clicking. Both steps are posted, so a dialog opened by the
            // entry does not block the test.
            popup.setVisible(false);
            item.doClick();
        });
    }

    /**
     * Runs the callable on the event thread and waits for it. The one-element arrays carry the
     * result and any Exception out of the lambda, and the exception is rethrown on the test
     * thread. An Error is not caught here, so invokeAndWait reports it wrapped in an
     * InvocationTargetException. Calling this on the event thread itself makes invokeAndWait
     * throw.
     */
    public static <T> T onEdt(Callable<T> callable) throws Exception {
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = callable.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        // The cast is unchecked, so a wrong T fails with a ClassCastException where the caller
        // uses the value.
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /**
     * Polls up to 400 times, 50 ms apart, about 20 seconds. Null and Boolean.FALSE mean "not yet"
     * and any other value is returned, so await(() -> !dialog.isShowing()) returns TRUE once the
     * dialog has closed.
     */
    public static <T> T await(Supplier<T> supplier) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            T value = supplier.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        // fail always throws; its generic return type lets this line type as T.
        return fail("waited in vain");
    }

    /** The value of a call that may throw, for await's conditions. */
    public static <T> T call(Callable<T> callable) {
        // Lets Supplier lambdas use calls that throw checked exceptions. A wrapped exception ends
        // the await at once instead of being retried.
        try {
            return callable.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Dialog dialog(String title) throws InterruptedException {
        // Polls for the first showing dialog whose title equals the argument exactly; a null title
        // throws.
        return await(() -> Stream.of(Window.getWindows())
                .filter(w -> w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
                .map(w -> (Dialog) w).findFirst().orElse(null));
    }

    /** Whether a loading bar is shown. */
    public static boolean loading() {
        // Searches every showing window at any depth for a progress bar, of whatever state.
        return Stream.of(Window.getWindows()).anyMatch(w -> w.isShowing() && find(w, JProgressBar.class, bar -> true) != null);
    }

    /** Waits for the message box of that title, closes it with its first button and returns its text. */
    public static String message(String title) throws Exception {
        // Takes the first option pane in the dialog and the first button in its tree, then posts
        // the click. It waits until the dialog is hidden and returns the message through
        // String.valueOf, so a null message reads "null".
        Dialog dialog = dialog(title);
        JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
        AbstractButton button = find(pane, AbstractButton.class, b -> true);
        SwingUtilities.invokeLater(button::doClick);
        await(() -> !dialog.isShowing());
        return String.valueOf(pane.getMessage());
    }

    /**
     * Depth-first and pre-order: a component is tested before its children, and the first match is
     * returned. The result is null when nothing matches.
     */
    public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> predicate) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && predicate.test(type.cast(component))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every component of that type in the container, in order. */
    public static <T extends Component> List<T> findAll(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The predicate adds each match and returns !true, which is false, so find never stops
        // early. It visits every component, including the children of matches, and the list
        // follows that traversal order.
        find(container, type, component -> !found.add(component));
        return found;
    }

    public static String read(Path file) throws IOException {
        // Reads the whole file as UTF-8, the charset the tests and the local server use.
        return Files.readString(file, StandardCharsets.UTF_8);
    }
}
