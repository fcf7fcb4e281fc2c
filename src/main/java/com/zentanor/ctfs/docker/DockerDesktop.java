/*
 * Tells whether the Docker engine answers. When it does not, it launches Docker Desktop on Windows
 * or macOS without waiting for it to come up.
 */
package com.zentanor.ctfs.docker;

import com.zentanor.ctfs.app.GlobalVariables;

import java.io.IOException;

/**
 * Docker Desktop: the Docker engine must answer before a CTF starts.
 */
public class DockerDesktop {

    /**
     * True when the engine answers; otherwise starts Docker Desktop (Windows, macOS) and returns
     * false.
     */
    public boolean open() {
        try {
            // The output is discarded, so the process cannot block on a full pipe; only the exit
            // code of docker info counts.
            Process info = new ProcessBuilder("docker", "info").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (info.waitFor() == 0) {
                return true;
            }
            // The caller gets false even after a launch, since the engine is not up yet; other
            // systems get no launch at all.
            if (GlobalVariables.os.contains("win")) {
                new ProcessBuilder("cmd.exe", "/c", "start", "", "C:\\Program Files\\Docker\\Docker\\Docker Desktop.exe").start();
            } else if (GlobalVariables.os.contains("mac")) {
                new ProcessBuilder("open", "-a", "Docker").start();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
