package com.zentanor.ctfs.spe;

import com.zentanor.ctfs.WinMain;
import com.zentanor.ctfs.ui.BarreDeChargement;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class StartVirtualCamera {

    public StartVirtualCamera() {

    }

    /**
     * Creates an empty marker file under webcam/src. An existing file is left as is, and I/O
     * errors are ignored.
     */
    public void lightOff(File directory) {

        String fileName = directory+"/webcam/src/light_state_off";
        try {
            File file = new File(fileName);
            file.createNewFile();
        }
        catch (IOException e) {
        }
    }

    /**
     * Runs pip and then start.bat on a background thread while the loading dialog blocks the
     * calling thread.
     */
    public void install(File directory) {

        BarreDeChargement loading = new BarreDeChargement(true);

        // Créer un nouveau thread pour l'installation des dépendances et le lancement
        Thread installThread = new Thread(() -> {
            try {
                // Installer les dépendances Python
                loading.setText(WinMain.app.trad("virtual_camera.installation_depends"));
                ProcessBuilder processBuilder = new ProcessBuilder("pip", "install", "pyvirtualcam", "opencv-python", "python-socketio", "requests");
                // pip's output is read to its end, so that pip never waits on a full pipe
                processBuilder.redirectErrorStream(true);
                Process pipProcess = processBuilder.start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(pipProcess.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    loading.setText(line);
                }
                pipProcess.waitFor();

                // Closes the loading dialog as soon as pip exits, whatever its exit code.
                loading.finish();

                // cmd.exe start only exists on Windows. Its first quoted argument is the window
                // title, so an empty one comes before the path, which is quoted when it holds a space.
                String[] command = { 
                    "cmd.exe", 
                    "/c", 
                    "start", 
                    "\"\"",
                    directory+"/webcam/start.bat"
                };
        
                // Lancer le processus
                Process process = Runtime.getRuntime().exec(command);
                process.waitFor();

            }
            catch (IOException | InterruptedException error) {
                error.printStackTrace();
                loading.finish();
            }
        });

        // Démarrer le thread
        installThread.start();

        // Must follow start(): the dialog is application-modal and blocks here until finish()
        // disposes it.
        loading.show();
    }
}
