package com.zentanor.ctfs.ui;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Pour récuperer une icone cela est rapide et simple via cette méthode:
 * Initialiser la simple avec new Icon();
 * Puis faite Icon.get("nom_du_fichier") afin de récuperer l'icone.
 * 
 * Pour ajouter une icone ça vous suffit de rajouter juste le fichier dans le dossier "img"
 * et ajoutez le nom du fichier sans l'extension du fichier à la liste suivante: String[] icones
 */

public class Icon {

    /**
     * Static map filled by the constructor; get returns null for every name until new Icon() has
     * run once.
     */
    private static Map<String, ImageIcon> iconSet = new HashMap<>();

    public Icon() {

        String[] icones = {
            "start",
            "stop",
            "download",
            "flag",
            "delete",
            "menu",
            "icon_ctf",
            "file_info",
            "webcam",
            "light_off"
        };

        for (String nomFichier : icones) {
            // Each name needs a matching /img/<name>.png on the classpath.
            String cheminImage = "/img/" + nomFichier + ".png";

            // Charger l'icône à partir du fichier JAR
            ImageIcon imageIcon = new ImageIcon(getClass().getResource(cheminImage));

            // Redimensionner l'icône si nécessaire
            Image image = imageIcon.getImage();
            // Every icon is forced to 20x20, whatever the source aspect ratio.
            Image scaledImage = image.getScaledInstance(20, 20, Image.SCALE_SMOOTH);
            imageIcon.setImage(scaledImage);

            // Constructing Icon again replaces the entries that have the same names.
            iconSet.put(nomFichier, imageIcon);
        }
    }

    /**
     * Retourne une instance ImageIcon correspondant au nom de fichier, ou null si la clé n'existe pas.
     *
     * @param name le nom de la clé
     * @return l'instance ImageIcon ou null
     */
    public static ImageIcon get(String name) {

        if (iconSet.containsKey(name)) {
            return iconSet.get(name);
        }
        
        return null;
    }
}
