/*
 * Registers a TrueType font, bundled as a resource next to this class, with the local graphics
 * environment so Swing can later use it by family name; a missing file or a bad font is only
 * logged.
 */
package com.zentanor.ctfs.ui;

import com.zentanor.ctfs.logs.Log;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;

public class FontLoader {

    public static void loadFont(String name) {
        // The name has no leading slash, so it resolves relative to this class's package, and
        // try-with-resources closes the stream.
        try (InputStream fontStream = FontLoader.class.getResourceAsStream("./fonts/" + name + ".ttf")) {
            if (fontStream == null) {
                Log log = new Log(FontLoader.class);
                log.add("error", "Le fichier de police " + name + ".ttf n'a pas pu \u00eatre charg\u00e9.");
                return;
            }

            Font customFont = Font.createFont(Font.TRUETYPE_FONT, fontStream);
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            ge.registerFont(customFont);
        } catch (IOException | FontFormatException e) {
            Log log = new Log(FontLoader.class);
            log.add("info", "probleme de chargement de la font " + name);
        }
    }
}
