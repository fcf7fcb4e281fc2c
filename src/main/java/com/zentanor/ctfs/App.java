/*
 * Starts the application: it loads the bundled properties, resolves the program root, records the
 * OS and architecture, builds the shared configuration and language map, then starts the optional
 * services and the main window. The steps run in order because later ones read static fields in
 * GlobalVariables that earlier ones fill.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.app.AppPath;
import com.zentanor.ctfs.app.Config;
import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.app.PropertiesLoader;
import com.zentanor.ctfs.discord.RichPresence;
import com.zentanor.ctfs.docker.Docker;
import com.zentanor.ctfs.language.LanguageMap;
import com.zentanor.ctfs.logs.Log;
import com.zentanor.ctfs.modules.webserver.Server;
import com.zentanor.ctfs.ui.MainFrame;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;

public class App {

    /**
     * Assigned only inside main, so trad works only after startup has reached that point.
     */
    public static LanguageMap multilingualApp;

    public RichPresence discord = new RichPresence();
    public Map<String, JScrollPane> listeScrollPanes = new HashMap<>();
    public Map<String, Integer> listeScrollPositions = new HashMap<>();

    /**
     * Looks the key up in the shared language map that main creates.
     */
    public String trad(String key) {
        return multilingualApp.get(key);
    }

    /**
     * Returns the root directory that main stores from AppPath before anything else reads it.
     */
    public String path() {
        return GlobalVariables.rootDirectory;
    }

    public static void main(String[] args) throws Exception {

        Log log = new Log(App.class);
        try {

            PropertiesLoader properties = new PropertiesLoader();

            // Must come first: the Config constructor builds its file path from the
            // app.directory.config property.
            properties.loadProperties();
            log.add("info", "Chargement des paramètres");

            AppPath path = new AppPath();
            // Set before Config is built, because the config file path starts with this directory.
            GlobalVariables.rootDirectory = path.root();

            // Lowercased so the architecture check below can compare against exact lowercase
            // strings.
            GlobalVariables.os = System.getProperty("os.name").toLowerCase();
            GlobalVariables.arch = System.getProperty("os.arch").toLowerCase();

            log.add("info", "Démarrage du programme sur "+GlobalVariables.os+" ("+GlobalVariables.arch+")");
            log.add("info", "Emplacement du programme  "+GlobalVariables.rootDirectory);

            Config config = new Config();
            GlobalVariables.config = config;
            multilingualApp = new LanguageMap();

            // The web server follows the Docker check
            WinMain.start();
            // Read only after WinMain.start() has run, so it picks up the Docker status that call
            // leaves behind.
            GlobalVariables.dockerInstalled = Docker.statusInstalled;

            // Rich Presence is skipped when os.arch reports "arm64" or "aarch64".
            if(!GlobalVariables.arch.equals("arm64")&&!GlobalVariables.arch.equals("aarch64")){
                RichPresence.start();
                log.add("info", "Démarrage de Rich Presence (discord)");
            }
            //Server
            if(GlobalVariables.config._value("server_enable").equals("true")){
                // Built only when the stored value is exactly "true"; any other text leaves the
                // server off.
                Server server = new Server();
                log.add("info", "Démarrage du serveur Web (port:8000)");
            }

            // Created last, once the configuration and language map it can use exist.
            MainFrame main = new MainFrame();


        }catch (Exception e){
            // A startup failure is printed in full and ends the program with an error status.
            log.add("error",e.getMessage());
            e.printStackTrace();
            System.exit(1);
        }
    }
}
