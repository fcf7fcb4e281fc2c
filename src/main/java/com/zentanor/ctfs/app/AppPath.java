package com.zentanor.ctfs.app;

import java.io.File;
import java.net.URI;
import java.nio.file.Paths;

/**
 * Resolves the program's base directory, where the resources folder is expected to sit.
 */
public class AppPath {
    // Chemin de l'exécution du programme
    public String root()
    {
        // Chemin de l'exécution du programme selon le répoertoire du lanceur par défaut
        String path = Paths.get("").toAbsolutePath().toString()+ File.separator;
        // Le dossier ressources doit se trouver la ou se trouve le fichier jar
        File resources = new File(path+"resources");

        // The working directory is returned with a trailing separator; the fallback is the folder
        // holding the code source (the jar) and ends without one.
        if(!resources.exists())
        {
            // The location URL is decoded, so a space stays a space
            path = Paths.get(URI.create(this.getClass().getProtectionDomain().getCodeSource().getLocation().toString()))+File.separator;
            File jar = new File(path);
            //path = current application jar maybe:"/root/app/ctf-starter/ctfs.jar"
            path = jar.getParent();
            //path = current application ctf-starter:"/root/app/ctf-starter"
        }
        return path;
    }
}
