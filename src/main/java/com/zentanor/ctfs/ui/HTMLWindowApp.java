package com.zentanor.ctfs.ui;

import com.zentanor.ctfs.WinMain;
import com.zentanor.ctfs.app.GlobalVariables;

import java.awt.Desktop;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

/**
 * Wraps an HTML fragment in a full page and opens it in the default browser through a temporary
 * file. Nothing happens when Desktop is unsupported.
 */
public class HTMLWindowApp  {
    public HTMLWindowApp(String base, String content) {

        // Feuille de style CSS minifiée
        String style = "body{font-family:Arial,sans-serif;font-size:16px;line-height:1.5}h1,h2,h3,h4{margin-top:5px;}p{margin:0 0 1em}h1{font-size:24px;font-weight:bold;margin:1.5em 0 .5em}h2{font-size:20px;font-weight:bold;margin:1.25em 0 .5em}blockquote{margin:0;padding:0 1em;border-left:3px solid #ccc;color:#777}strong{font-weight:bold}a{color:#007bff;text-decoration:underline}a:hover{color:#0056b3;text-decoration:none}";            


        // base href makes relative links and images in content resolve against base. Backslashes
        // become slashes and a trailing slash is added, e.g. "C:\ctfs\demo" gives "C:/ctfs/demo/".
        content = "<html>"+
        "<head>"+
        "<title>Présentation du CTF</title>" +
        "<base href=\""+base.replace("\\","/")+"/\">" +
        "<style>" + style + "</style>" +
        "</head>"+
        "<body>"+
        content +
        "</body>"+
        "</html>";

        // Vérifier si le Desktop est supporté
        if (Desktop.isDesktopSupported()) {
            Desktop desktop = Desktop.getDesktop();

            String filename = WinMain.app.path()+"/"+GlobalVariables.appProperties.getProperty("app.directory.ctfs")+"tmp_ctf_infos.html";

            // Écrire le contenu HTML dans un fichier temporaire
            try (FileWriter writer = new FileWriter(filename)) {
                writer.write(content);
            }
            catch (IOException ex) {
                JOptionPane.showMessageDialog(null, ex.getMessage(), WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Ouvrir le fichier HTML dans le navigateur par défaut
            File file = new File(filename);
            if (file.exists()) {
                try {

                    // Ouvrir le fichier dans le navigateur avec la commande open
                    desktop.open(file);

                    // Supprimer le fichier une seconde plus tard, afin de laisser au navigateur le temps de le charger
                    ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
                    executorService.schedule(() -> {
                        file.delete();
                    }, 1, TimeUnit.SECONDS);
                    // The deletion still runs, then the executor's thread ends
                    executorService.shutdown();

                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
