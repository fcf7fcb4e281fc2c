/*
 * Panel that fills its background colour as a rounded rectangle, leaving the corners transparent.
 */
package com.zentanor.ctfs.ui.themes.advanced;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Panel whose background is painted as a rounded rectangle; the corners stay see-through.
 */
public class RoundedPanel extends JPanel {

    public RoundedPanel() {
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // A copy of the Graphics is used and then disposed, so the antialiasing hint does not
        // reach later painting.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(getBackground());
        // 20 is the width and height of each corner arc.
        g2d.fillRoundRect(0, 0, getWidth(), getHeight(), 20, 20);
        g2d.dispose();
    }
}
