/*
 * Runs git clone for a CTF's repository on a worker thread, while a loading bar shows git's
 * progress lines. A clone that fails is then reported in an error dialog.
 */
package com.zentanor.ctfs.git;

import com.zentanor.ctfs.WinMain;
import com.zentanor.ctfs.ui.BarreDeChargement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

/**
 * Downloads CTFs with the git command.
 */
public class Git {

    /**
     * Clones the repository into resources/CTFs/dirname behind the loading bar; a failed clone
     * shows an error.
     */
    public void cloneCtfRepo(String dirname, String repository) {
        BarreDeChargement loading = new BarreDeChargement(true);
        // A one-element array lets the lambda store the result, because a captured local must be
        // effectively final.
        boolean[] cloned = {false};
        Thread cloningThread = new Thread(() -> {
            try {
                loading.setText(WinMain.app.trad("loading_text.download_git") + " : " + repository);
                // --progress makes git print progress even though its output goes to a pipe, and
                // merging stderr into stdout lets one reader take every line.
                ProcessBuilder processBuilder = new ProcessBuilder("git", "clone", "--progress", repository, WinMain.app.path() + "/resources/CTFs/" + dirname);
                processBuilder.redirectErrorStream(true);
                Process process = processBuilder.start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                // Reading to the end also keeps git from blocking on a full pipe before waitFor.
                while ((line = reader.readLine()) != null) {
                    loading.setText(line);
                }
                // Only exit code 0 counts as cloned; an exception leaves the result false.
                cloned[0] = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
            // finish is reached whatever happened, so the bar is always told to close.
            loading.finish();
        });
        cloningThread.start();
        loading.show();

        // Read once show returns; the thread sets cloned[0] before it calls finish.
        if (!cloned[0]) {
            JOptionPane.showMessageDialog(null, WinMain.app.trad("git.clone_failed") + " " + repository, WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
