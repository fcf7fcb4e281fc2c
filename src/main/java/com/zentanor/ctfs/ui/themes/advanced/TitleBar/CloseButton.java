/*
 * Defines the title-bar close button: a borderless 16×16 icon button that shows a hand cursor on
 * hover and, when clicked, saves the configuration and ends the application.
 */
package com.zentanor.ctfs.ui.themes.advanced.TitleBar;

import com.zentanor.ctfs.app.GlobalVariables;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class CloseButton extends JButton {

    public CloseButton() {

        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/img/icons8-close-32.png"));
        Image image = imageIcon.getImage();
        Image scaledImage = image.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
        ImageIcon iconClose = new ImageIcon(scaledImage);
        setIcon(iconClose);

        setBorderPainted(false);
        setBorder(new EmptyBorder(0, 10, 0, 10));
        setFocusPainted(false);
        setContentAreaFilled(false);

        // The config is saved before System.exit(0) because the exit stops the JVM at once, so any
        // changes not saved by then are lost.
        addActionListener(e -> {
            GlobalVariables.config.save();
            System.exit(0);
        });
        // Hover only switches the cursor; the button's look stays the same.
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
