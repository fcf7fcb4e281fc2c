/*
 * Draws the title-bar search box: a 380×28 rounded, non-opaque panel showing a search icon and
 * white placeholder text. It accepts no typing and has no click handler of its own. On hover it
 * switches to a hand cursor and a lighter background, and on exit it goes back to the darker grey.
 * paintComponent fills a rounded rectangle in the current background colour, so these background
 * changes repaint as the box shape.
 */
package com.zentanor.ctfs.ui.themes.advanced.TitleBar;

import com.zentanor.ctfs.ui.themes.advanced.RoundedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class SearchBar extends RoundedPanel {

    public SearchBar(){
        // Being non-opaque lets the parent show through at the corners outside the rounded shape
        // that paintComponent fills.
        setOpaque(false);
        setPreferredSize(new Dimension(380, 28));
        setBorder(null);
        setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));

        JPanel contentPanel = new JPanel();
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/img/icons8-search-32.png"));
        Image image = imageIcon.getImage();
        Image scaledImage = image.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
        ImageIcon iconSearch = new ImageIcon(scaledImage);
        JLabel textLabel = new JLabel("Rechercher challenge, outil, documentation, vidéo, ...");
        textLabel.setForeground(Color.WHITE);
        textLabel.setBorder(new EmptyBorder(0, 10, 0, 0));
        textLabel.setFont(new Font("Segoe UI", Font.PLAIN, 14));

        contentPanel.add(new JLabel(iconSearch));
        contentPanel.add(textLabel);

        add(contentPanel, BorderLayout.WEST);

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                setHandCursor();
                // Hover uses #5E5E60 and exit restores #4E4E50, a slightly lighter and a darker
                // grey of the same shade.
                setBackground(Color.decode("#5E5E60"));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setDefaultCursor();
                setBackground(Color.decode("#4E4E50"));
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Drawing on a copy of the Graphics keeps the antialiasing hint and colour from carrying
        // over to children painted later; dispose() releases that copy.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int width = getWidth();
        int height = getHeight();

        // An arc of 8 gives corners rounded with about a 4 px radius, over the full current width
        // and height.
        RoundRectangle2D roundedRectangle = new RoundRectangle2D.Double(0, 0, width, height, 8, 8);
        g2d.setColor(getBackground());
        g2d.fill(roundedRectangle);

        g2d.dispose();
    }

    private void setHandCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void setDefaultCursor() {
        setCursor(Cursor.getDefaultCursor());
    }
}
