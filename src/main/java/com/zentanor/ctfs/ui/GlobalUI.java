/*
 * The frame is created when the class loads, but the panel fields stay null until
 * Advanced.globalFrame assigns them, so readers must run after that call.
 */
package com.zentanor.ctfs.ui;

import com.zentanor.ctfs.ui.themes.advanced.DefaultPanel;
import com.zentanor.ctfs.ui.themes.advanced.MainMenu.MainMenu;
import com.zentanor.ctfs.ui.themes.advanced.TitleBar.TitleBar;
import com.zentanor.ctfs.ui.themes.advanced.TopMenu.TopMenu;

import javax.swing.JFrame;

/**
 *  Holds the shared JFrame and its main panels in static fields
 * */
public class GlobalUI {

    public static JFrame frame = new JFrame();
    public static TitleBar titleBar;
    public static TopMenu topMenu;
    public static MainMenu mainMenu;
    public static DefaultPanel generalPanel;
}
