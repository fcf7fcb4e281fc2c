/*
 * Defines the borderless 16×16 minimise icon button for the title bar. It switches to a hand
 * cursor while hovered, and any click action is added by the code that creates it, because none is
 * registered here.
 */
package com.zentanor.ctfs.ui.themes.advanced.TitleBar;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class MinButton extends JButton {
    public MinButton() {

        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/img/icons8-min-32.png"));
        Image image = imageIcon.getImage();
        Image scaledImage = image.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
        ImageIcon iconMin = new ImageIcon(scaledImage);
        setIcon(iconMin);

        setBorderPainted(false);
        setBorder(new EmptyBorder(0, 10, 0, 10));
        setFocusPainted(false);
        // Disabling border, focus painting and content fill leaves only the icon visible on the
        // custom title bar.
        setContentAreaFilled(false);

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                setHandCursor();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setDefaultCursor();
            }
        });
    }

    private void setHandCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void setDefaultCursor() {
        setCursor(Cursor.getDefaultCursor());
    }
}
