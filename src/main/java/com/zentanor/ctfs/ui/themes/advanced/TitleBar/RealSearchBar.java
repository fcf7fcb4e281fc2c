/*
 * Builds the content of the search overlay, a white rounded panel holding a text field with a
 * clear button. show() sizes that panel from the overlay's current dimensions and adds it to the
 * overlay. createSearchField() ties the clear button to the field's document, so the button is
 * visible only while the field holds text, and it asks for keyboard focus once the panel is shown.
 */
package com.zentanor.ctfs.ui.themes.advanced.TitleBar;

import com.zentanor.ctfs.ui.themes.advanced.OverlayPanel;
import com.zentanor.ctfs.ui.themes.advanced.RoundedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RealSearchBar extends RoundedPanel {

    public void show(OverlayPanel overlayPanel) {

        RoundedPanel contentPanel = new RoundedPanel();
        // Sizes come from the overlay at call time: a 1200×900 overlay gives a 722×300 panel,
        // capped at 1150×850. The overlay must already be laid out, or these values are zero.
        contentPanel.setMinimumSize(new Dimension((int) (overlayPanel.getWidth() / 1.66), overlayPanel.getHeight() / 3));
        contentPanel.setPreferredSize(new Dimension((int) (overlayPanel.getWidth() / 1.66), overlayPanel.getHeight() / 3));
        contentPanel.setMaximumSize(new Dimension(overlayPanel.getWidth() - 50, overlayPanel.getHeight() - 50));
        contentPanel.setBackground(Color.decode("#FFFFFF"));
        contentPanel.setOpaque(false);

        contentPanel.add(createSearchField());

        contentPanel.setBorder(new EmptyBorder(20, 0, 0, 0));

        // Intercepte les clics pour qu'ils ne ferment pas l'overlay
        contentPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }
        });

        overlayPanel.add(contentPanel, BorderLayout.CENTER);
    }

    private static JPanel createSearchField() {

        JTextField searchField = new JTextField();
        searchField.setBorder(null);
        searchField.setBorder(new EmptyBorder(0,10,0,0));

        ImageIcon imageIcon = new ImageIcon(RealSearchBar.class.getResource("/img/icons8-effacer-24.png"));
        Image image = imageIcon.getImage();
        Image scaledImage = image.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
        JButton clearButton = new JButton(new ImageIcon(scaledImage));
        clearButton.setBorder(null);
        clearButton.setBackground(null);
        // The field starts empty, so the clear button starts hidden.
        clearButton.setVisible(false);

        clearButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Clearing the text fires removeUpdate, which hides the button again.
                searchField.setText("");
            }
        });

        clearButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                searchField.setText("");
            }
        });

        // All three document callbacks call the same visibility check, so typing, deleting or
        // setText all keep the button in step with the text.
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateButtonVisibility();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateButtonVisibility();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateButtonVisibility();
            }

            private void updateButtonVisibility() {
                clearButton.setVisible(!searchField.getText().isEmpty());
            }
        });

        JPanel clearButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 8));
        clearButtonPanel.setBorder(new CompoundBorder(null, new EmptyBorder(0, 10, 0, 10)));
        clearButtonPanel.setBackground(Color.WHITE);
        clearButtonPanel.add(clearButton);

        JPanel searchFieldPanel = new JPanel(new BorderLayout());
        searchFieldPanel.setBorder(new CompoundBorder(null, new LineBorder(Color.decode("#4E4E50"), 2)));
        // The field row is a fixed 720×35 px with a 2 px grey outline, with the field in the
        // centre and the clear button at the right.
        searchFieldPanel.setPreferredSize(new Dimension(720, 35));
        searchFieldPanel.add(searchField, BorderLayout.CENTER);
        searchFieldPanel.add(clearButtonPanel, BorderLayout.EAST);

        // The request is deferred to a later event because focus can only be given once the field
        // is part of a showing window, which happens only after this panel has been added.
        SwingUtilities.invokeLater(searchField::requestFocusInWindow);

        return searchFieldPanel;
    }

    private void notRecentSearchTerms() {

    }

    private void recentSearchTerms() {

    }
}
