package com.zentanor.ctfs.ui.themes.advanced.TitleBar;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class RedimButton extends JButton {
    public RedimButton() {

        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/img/icons8-redim-32.png"));
        Image image = imageIcon.getImage();
        Image scaledImage = image.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
        ImageIcon iconRedim = new ImageIcon(scaledImage);
        setIcon(iconRedim);

        setBorderPainted(false);
        setBorder(new EmptyBorder(0, 10, 0, 10));
        setFocusPainted(false);
        setContentAreaFilled(false);

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                setHandCursor();
            }

            // Désactive le curseur personnalisé sur RedimButton lors de la sortie de la souris
            @Override
            public void mouseExited(MouseEvent e) {
                setDefaultCursor();
            }
        });
    }

    // Définit le curseur de la souris à utiliser lorsque la souris est sur RedimButton
    private void setHandCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    // Rétablit le curseur par défaut lorsque la souris quitte RedimButton
    private void setDefaultCursor() {
        setCursor(Cursor.getDefaultCursor());
    }
}
