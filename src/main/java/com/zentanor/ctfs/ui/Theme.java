/*
 * Maps the names "light" and "dark" to FlatLaf look-and-feel instances and installs them globally
 * through UIManager. load is for startup and only logs a failure, while change also refreshes a
 * frame that already exists.
 */
package com.zentanor.ctfs.ui;

import com.zentanor.ctfs.logs.Log;
import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Theme {

    public Map<String, LookAndFeel> themes;

    public Theme() {
        this.themes = new HashMap<>();
        // These instances are created once and reused each time that theme is applied.
        this.themes.put("light", new FlatLightLaf());
        this.themes.put("dark", new FlatDarkLaf());

    }

    public void load(String theme) throws Exception {
        try {
            UIManager.setLookAndFeel(getLookAndFeelForTheme(theme));
        } catch( Exception ex ) {
            Log log = new Log(Theme.class);
            log.add("error", "Failed to initialize flatlaf");
        }
    }


    public void change(JFrame frame, String theme) throws UnsupportedLookAndFeelException {
        UIManager.setLookAndFeel(getLookAndFeelForTheme(theme));
        // Components that already exist keep their old UI delegates until the tree is updated.
        SwingUtilities.updateComponentTreeUI(frame);
        frame.revalidate();
        frame.repaint();
    }


    private LookAndFeel getLookAndFeelForTheme(String theme) {
        // The lookup is lowercased, so "Dark" matches. Any unknown name falls back to a new light
        // look-and-feel, and a null name throws NullPointerException.
        if(this.themes.containsKey(theme.toLowerCase())) {
            return this.themes.get(theme.toLowerCase());
        }

        return new FlatLightLaf();
    }
}
