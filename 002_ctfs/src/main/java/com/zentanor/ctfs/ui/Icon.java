package com.zentanor.ctfs.ui;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class Icon {
  private static Map<String, ImageIcon> iconSet = new HashMap<>();

  public Icon() {
    String[] icones = {
        "start", // 1
        "stop", // 2
        "download", // 3
        "flag", // 4
        "delete", // 5
        "menu", // 6
        "icon_ctf", // 7
        "file_info", // 8
        "webcam", // 9
        "light_off", // 10
    };

    for(String nomFichier : icones) {
      // resource paths always use '/', whatever the platform
      String cheminImage = "/img/" + nomFichier + ".png";
      ImageIcon imageIcon = new ImageIcon(getClass().getResource(cheminImage));

      Image image = imageIcon.getImage();
      Image scaledImage = image.getScaledInstance(20, 20, Image.SCALE_SMOOTH);

      imageIcon.setImage(scaledImage);
      iconSet.put(nomFichier, imageIcon);
    }
  }

  public static ImageIcon get(String name) {
    if(iconSet.containsKey(name)) {
      return iconSet.get(name);
    }
    return null;
  }

}
