/*
 * Builds the window through the Advanced theme and shows it. Then it loads modules, lets the
 * module loader, main menu and top menu print their content, and forces a relayout and repaint.
 */
package com.zentanor.ctfs.ui;

import com.zentanor.ctfs.modules.ModuleLoader;
import com.zentanor.ctfs.ui.themes.UiTheme;
import com.zentanor.ctfs.ui.themes.advanced.Advanced;

import java.awt.FontFormatException;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.UnsupportedLookAndFeelException;

public class MainFrame {

    public MainFrame() throws UnsupportedLookAndFeelException, IOException, FontFormatException {

        UiTheme theme = new Advanced();
        JFrame frame = theme.globalFrame();
        frame.setVisible(true);

        ModuleLoader moduleLoader = new ModuleLoader();
        moduleLoader.loadModules();

        moduleLoader.print();
        // mainMenu and topMenu are assigned inside globalFrame, so these calls must come after it.
        GlobalUI.mainMenu.print();
        GlobalUI.topMenu.print();

        // Components added by the print calls above appear only after this relayout and repaint.
        frame.revalidate();
        frame.repaint();

    }
}
