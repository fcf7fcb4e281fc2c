package com.zentanor.ctfs.ui.themes.advanced;

import javax.swing.JPanel;

/**
 * The main page area, where each module prints its page.
 */
public class DefaultPanel extends JPanel {
}
