/*
 * Runs the Docker actions of the Web CTF against the docker and docker-compose commands on the
 * tests' PATH. It covers start and stop, errors from a missing compose file or an unusable
 * docker-compose, a container already holding port 80, deletion with its images, and the DVWA
 * entry of the left menu. Each test begins with the sample repository cloned as CTF_DOCKER and the
 * page printed again. Results are checked through docker's own output and Docker.currentCtfID.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.docker.Docker;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.zentanor.ctfs.TestApp.CTFS;
import static com.zentanor.ctfs.TestApp.await;
import static com.zentanor.ctfs.TestApp.call;
import static com.zentanor.ctfs.TestApp.codes;
import static com.zentanor.ctfs.TestApp.menu;
import static com.zentanor.ctfs.TestApp.showChallenge;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Docker jobs, through the Docker stand-in that the tests have on their PATH.
 */
class DockerTest {

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
    }

    @BeforeEach
    void aDownloadedDockerCtf() throws Exception {
        // A fresh clone each time, so a test that deletes or edits the CTF does not affect the
        // next one.
        TestApp.deleteTree(CTFS);
        Files.createDirectories(CTFS);
        TestApp.run(CTFS, "git", "clone", "-q", TestApp.REPOSITORY.toString(), "CTF_DOCKER");
        showChallenge();
    }

    /**
     * Runs docker with the given arguments and returns its standard output trimmed, so a command
     * with no output compares equal to an empty string; docker("ps", "-q") runs docker ps -q.
     */
    private static String docker(String... args) throws IOException, InterruptedException {
        String[] command = new String[args.length + 1];
        command[0] = "docker";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).start();
        // The output is read to the end before waitFor, so a long listing cannot fill the pipe and
        // stall the process.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        process.waitFor();
        return output;
    }


    /**
     * The row must first show the stopped codes. The test then waits until Docker holds CTF 1 as
     * current and the row shows the running codes.
     */
    private static void startCtf() throws Exception {
        assertEquals("1/2", codes("Web", 0));
        menu("Web", 0, WinMain.app.trad("ctf_action_menu.start"));
        await(() -> Integer.valueOf(1).equals(Docker.currentCtfID));
        await(() -> call(() -> codes("Web", 0)).equals("2/2"));
    }

    @Test
    void aCtfStartsThenStopsAndLeavesTheOtherComposeProjects() throws Exception {
        // A compose project of its own, in a folder of the working directory, which stopping the
        // CTF must leave running.
        Path other = Paths.get("other-project");
        Files.createDirectories(other);
        Files.writeString(other.resolve("docker-compose.yml"), "services:\n  web:\n    ports:\n      - \"8081:80\"\n");
        TestApp.run(other, "docker-compose", "-p", "other", "-f", "docker-compose.yml", "up", "-d");
        startCtf();
        // The CTF's containers carry the compose project label ctf_zentanor_1, and the CTF
        // publishes port 80.
        String running = docker("ps", "-q", "--filter", "label=com.docker.compose.project=ctf_zentanor_1");
        assertFalse(running.isEmpty());
        assertTrue(docker("ps").contains("0.0.0.0:80->80/tcp"));

        menu("Web", 0, WinMain.app.trad("ctf_action_menu.stop"));
        await(() -> Docker.currentCtfID == null);
        await(() -> call(() -> codes("Web", 0)).equals("1/2"));
        // After the stop no container of the project is left, not even a stopped one (-a), and its
        // default network is gone, while the other project still runs.
        assertEquals("", docker("ps", "-a", "-q", "--filter", "label=com.docker.compose.project=ctf_zentanor_1"));
        assertFalse(docker("network", "ls").contains("ctf_zentanor_1_default"));
        assertFalse(docker("ps", "-q", "--filter", "label=com.docker.compose.project=other").isEmpty());
        // The other project's container and image are removed by name.
        docker("rm", "other-web-1");
        docker("rmi", "other-web");
    }

    @Test
    void aCtfWithoutItsComposeFileOrWithoutDockerComposeGivesAnError() throws Exception {
        // Without the compose file the start fails with could_not_be_started, and the loading bar
        // closes.
        Files.delete(CTFS.resolve("CTF_DOCKER/docker-compose.yml"));
        menu("Web", 0, WinMain.app.trad("ctf_action_menu.start"));
        assertEquals(WinMain.app.trad("docker.ctf_could_not_be_started"), TestApp.message(WinMain.app.trad("msg.title.error")));
        await(() -> !TestApp.loading());

        // git checkout restores the compose file from the clone.
        TestApp.run(CTFS.resolve("CTF_DOCKER"), "git", "checkout", "-q", "docker-compose.yml");
        File compose = Paths.get(System.getProperty("basedir"), "stubs/bin/docker-compose").toFile();
        // docker-compose under stubs/bin is made non-executable for every user, so the start fails
        // with msg_error_ctf_failed; the finally block makes it executable again.
        compose.setExecutable(false, false);
        try {
            menu("Web", 0, WinMain.app.trad("ctf_action_menu.start"));
            assertEquals(WinMain.app.trad("docker.msg_error_ctf_failed"), TestApp.message(WinMain.app.trad("msg.title.error")));
        } finally {
            compose.setExecutable(true, false);
        }
        await(() -> !TestApp.loading());
        // Neither failure leaves a current CTF.
        assertEquals(null, Docker.currentCtfID);
    }

    @Test
    void aContainerOnPort80IsStoppedOnlyWhenTheUserSaysYes() throws Exception {
        // A container named web_server holds port 80, which the CTF also publishes, so each start
        // asks a question first.
        docker("run", "-d", "-p", "80:80", "--name", "web_server", "nginx");
        // First No, which must refuse the start, then Yes, which must stop the container and start
        // the CTF.
        for (String answer : new String[] {"text.no", "text.yes"}) {
            menu("Web", 0, WinMain.app.trad("ctf_action_menu.start"));
            Dialog question = TestApp.dialog(WinMain.app.trad("msg.title.question"));
            JOptionPane pane = TestApp.find(question, JOptionPane.class, p -> true);
            // Yes and No are the first and second buttons
            AbstractButton button = TestApp.findAll(pane, AbstractButton.class).get(answer.equals("text.yes") ? 0 : 1);
            SwingUtilities.invokeLater(button::doClick);
            if (answer.equals("text.no")) {
                assertEquals(WinMain.app.trad("docker.ctf_could_not_be_started"), TestApp.message(WinMain.app.trad("msg.title.error")));
                assertEquals(null, Docker.currentCtfID);
            }
        }
        // After Yes the CTF becomes current, and web_server is listed as exited.
        await(() -> Integer.valueOf(1).equals(Docker.currentCtfID));
        assertTrue(docker("ps", "-a").contains("exited"));
        menu("Web", 0, WinMain.app.trad("ctf_action_menu.stop"));
        await(() -> Docker.currentCtfID == null);
        // Removed by name so later tests find port 80 free.
        docker("rm", "web_server");
    }

    @Test
    void deleteRemovesTheCtfTheImagesOfTheCtfsOnlyAndTheFolder() throws Exception {
        // An image built without the compose label, which deletion must keep.
        Files.createDirectories(Paths.get("other-image"));
        docker("build", "-t", "other", "other-image");
        startCtf();
        // Once the CTF is started, images with the compose project label exist.
        assertFalse(docker("images", "--filter", "label=com.docker.compose.project", "--quiet").isEmpty());

        menu("Web", 0, WinMain.app.trad("ctf_action_menu.delete"));
        await(() -> !Files.exists(CTFS.resolve("CTF_DOCKER")));
        // Deleting removes the folder and every image with that label, but keeps the image named
        // other.
        await(() -> call(() -> docker("images", "--filter", "label=com.docker.compose.project", "--quiet")).isEmpty());
        assertFalse(docker("image", "ls", "other", "--quiet").isEmpty());
        assertEquals(null, Docker.currentCtfID);
        await(() -> call(() -> codes("Web", 0)).equals("0/0"));
    }

    @Test
    void theDvwaEntryRunsOneContainerOnTheConfiguredPort() throws Exception {
        try {
            // The second click replaces the container of the first, on the port now configured
            for (String port : new String[] {"8080", "8081"}) {
                GlobalVariables.config.change("port_dvwa", port);
                // Item 6 of the left menu is clicked on the event thread, and invokeAndWait
                // returns once the click has been handled.
                Component dvwa = TestApp.leftMenu(6);
                SwingUtilities.invokeAndWait(() -> TestApp.click(dvwa));
                // Exactly one container must carry the DVWA label, published on the port set for
                // this round.
                String container = docker("ps", "-q", "--filter", "label=ho.ctf.zentanor=ho_zentanor_dvwa");
                assertEquals(1, container.lines().count(), container);
                assertTrue(docker("ps").contains("0.0.0.0:" + port + "->80/tcp"));
            }
        } finally {
            // The port is set back to 8080 for the other tests.
            GlobalVariables.config.change("port_dvwa", "8080");
        }
        // Clicking the entry also makes dvwa the current module.
        assertEquals("dvwa", GlobalVariables.currentModule);
    }
}
