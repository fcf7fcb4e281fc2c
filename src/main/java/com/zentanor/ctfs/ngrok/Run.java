/*
 * Launches ngrok in a new terminal window: the constructor builds the command line from the
 * install kind and the ngrok arguments, and exec hands that line to a launcher chosen by operating
 * system. With "global" the bare ngrok name is run, so it has to be found on the PATH; with
 * "dirbin" the application path and the configured bin directory are put in front, so the
 * arguments "http 80 --region=eu" become <app path>/<bin dir>ngrok http 80 --region=eu.
 */
package com.zentanor.ctfs.ngrok;

import com.zentanor.ctfs.WinMain;
import com.zentanor.ctfs.app.GlobalVariables;

import java.io.IOException;

public class Run {

    private String command;

    public Run(String typeInstall, String command) {

        if(typeInstall.equals("global")) {
            this.command = "ngrok " + command;
        }

        else if (typeInstall.equals("dirbin")) {
            // The bin directory property is joined directly before "ngrok", so its value has to
            // end with a separator.
            this.command = WinMain.app.path()+"/"+GlobalVariables.appProperties.getProperty("app.directory.bin")+"ngrok " + command;
        }
    }

    public void exec() {
        String os = System.getProperty("os.name").toLowerCase();
        Process process = null;
        try {
            if (os.contains("win")) {
                // The single-string form of exec splits on whitespace, and start opens the command
                // in a new console window.
                process = Runtime.getRuntime().exec("cmd.exe /c start " + this.command);
            } 
            else if (os.contains("mac")) {
                // AppleScript asks Terminal to run the command in a new window, with the command
                // placed inside double quotes.
                process = Runtime.getRuntime().exec(new String[]{"osascript", "-e", "tell app \"Terminal\" to do script \"" + this.command + "\""});
            } 
            else if (os.contains("nix") || os.contains("nux") || os.contains("bsd")) {
                String terminalCommand = "";
                // When DESKTOP_SESSION is unset, the default terminal emulator is used.
                String desktopEnvironment = System.getenv().getOrDefault("DESKTOP_SESSION", "");
                if (desktopEnvironment != null) {
                    if (desktopEnvironment.contains("gnome")) {
                        terminalCommand = "gnome-terminal -e \"" + this.command + "\"";
                    } 
                    else if (desktopEnvironment.contains("xterm")) {
                        terminalCommand = "xterm -e \"" + this.command + "\"";
                    } 
                    else {
                        terminalCommand = "x-terminal-emulator -e \"" + this.command + "\"";
                    }
                }
                // bash -c makes the shell parse the quotes that wrap the command handed to the
                // terminal emulator.
                process = Runtime.getRuntime().exec(new String[]{"bash", "-c", terminalCommand});
            } 
            else {
                // This unchecked exception is not caught below, so it reaches the caller of exec.
                throw new UnsupportedOperationException("Système d'exploitation non pris en charge : " + os);
            }
        } 
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
