/*
 * Static state shared by the CTF list classes. app and git are built when WinMain is first used,
 * and frame takes GlobalUI.frame at that moment. docker stays null until start runs.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.docker.Docker;
import com.zentanor.ctfs.git.Git;
import com.zentanor.ctfs.ui.GlobalUI;
import com.zentanor.ctfs.ui.Icon;

import javax.swing.JFrame;

/**
 * What the CTF list shares with the main window: the application, its frame, Docker and git.
 */
public class WinMain {

    public static App app = new App();
    public static JFrame frame = GlobalUI.frame;
    public static Docker docker;
    public static Git git = new Git();

    /**
     * Checks Docker, loads the icons and reads the CTF running at start.
     */
    public static void start() {
        // docker must exist before getInfosDockerCtfs is called on it.
        docker = new Docker();
        new Icon();
        docker.getInfosDockerCtfs();
    }

    /**
     * Prints the current module's page again, so that it shows the new state.
     */
    public static void updateComponentTexts() {
        // currentModule must name an entry of modules for its page to be printed.
        GlobalVariables.modules.get(GlobalVariables.currentModule).printPage();
    }
}
