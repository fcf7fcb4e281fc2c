/*
 * Translucent panel that darkens the whole window while it is shown.
 */
package com.zentanor.ctfs.ui.themes.advanced;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Glass pane of the frame: a translucent dark veil over the whole window.
 */
public class OverlayPanel extends JPanel {

    public OverlayPanel(JFrame frame) {
        setOpaque(false);
        // The size is taken once, at construction; a later resize of the frame does not change it.
        setSize(frame.getContentPane().getSize());
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Alpha 150 of 255 darkens what lies beneath, which shows through because the panel is not
        // opaque.
        g.setColor(new Color(0, 0, 0, 150));
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public void showOverlay() {
        setVisible(true);
    }

    public void hideOverlay() {
        setVisible(false);
    }
}
