/*
 * Contract for a theme that builds and returns the main window without showing it; MainFrame calls
 * setVisible itself.
 */
package com.zentanor.ctfs.ui.themes;

import java.awt.FontFormatException;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Interface pour la construction du Theme/view global
 * */
public interface UiTheme {
    JFrame globalFrame() throws UnsupportedLookAndFeelException, IOException, FontFormatException;
}
