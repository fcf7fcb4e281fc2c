package com.zentanor.ctfs.ui;

import com.zentanor.ctfs.WinMain;
import com.zentanor.ctfs.app.Version;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.text.StringEscapeUtils;

public class AboutDialog extends JDialog {
    public AboutDialog(JFrame parent) {
        super(parent, WinMain.app.trad("win_about.title"), true);

        JPanel mainPanel = new JPanel(new BorderLayout());

        // Charger l'image à partir du fichier JAR
        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/img/icon_ctf.png"));

        // Redimensionner l'image si nécessaire
        Image image = imageIcon.getImage();
        Image scaledImage = image.getScaledInstance(100, 100, Image.SCALE_SMOOTH);
        imageIcon.setImage(scaledImage);

        // Ajouter l'image à gauche du panneau principal
        JPanel imagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); // Utilisez FlowLayout.LEFT pour aligner à gauche
        imagePanel.add(new JLabel(imageIcon));
        mainPanel.add(imagePanel, BorderLayout.WEST);

        // Créer le texte
        String author = WinMain.app.trad("win_about.author");
        String version = WinMain.app.trad("win_about.version");
        String copyright = WinMain.app.trad("win_about.copyright");
        // Translated strings and the version are HTML-escaped because a JLabel text starting with
        // "<html>" is rendered as HTML. The &reg; entity stays as markup and renders as the
        // registered sign.
        String labelText = "<html><br/>" +
        StringEscapeUtils.escapeHtml4(author) +": MARTIN Paul" +  
        "<br/>" + StringEscapeUtils.escapeHtml4(version) +" "+ StringEscapeUtils.escapeHtml4(Version.getVersion()) + 
        "<br/><br/>" + StringEscapeUtils.escapeHtml4(copyright) +" &reg; 2023</html>";

        JLabel content = new JLabel(labelText);
        content.setHorizontalAlignment(SwingConstants.LEFT);
        content.setVerticalAlignment(SwingConstants.TOP);
        content.setBorder(BorderFactory.createEmptyBorder(0, 50, 0, 20)); // Marge de 50 pixels à gauche et 20 à droite

        JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); // Utilisez FlowLayout.LEFT pour aligner à gauche
        textPanel.add(content);
        mainPanel.add(textPanel, BorderLayout.EAST);

        // Ajouter le panneau principal à la boîte de dialogue
        add(mainPanel);

        // Créer le bouton OK
        JButton okButton = new JButton("OK");
        // FlowLayout sizes children by their preferred size, so these max and min sizes do not
        // affect the button here.
        okButton.setMaximumSize(new java.awt.Dimension(140, 95));
        okButton.setMinimumSize(new java.awt.Dimension(140, 95));
        okButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        okButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        okButton.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 14));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // The main panel sits in the content pane's CENTER, and the button row goes to PAGE_END
        // below it.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(okButton);
        add(buttonPanel, BorderLayout.PAGE_END);

        // pack lays out the components first, then the fixed 340x170 size replaces the packed
        // size. Text beyond that area is clipped.
        pack();
        // Définir la taille de la boîte de dialogue
        this.setSize(340, 170);
        this.setResizable(false); // Empêcher le redimensionnement
        this.setLocationRelativeTo(WinMain.frame); // Centrer la boîte de dialogue
        // Modal, so the constructor blocks here until OK disposes the dialog. Callers get the
        // instance only after it has closed.
        this.setVisible(true);
    }
}
