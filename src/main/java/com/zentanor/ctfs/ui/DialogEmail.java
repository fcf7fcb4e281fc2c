/*
 * Modal dialog that asks for the user's e-mail address and fills the field in advance from the
 * "user_mail" config value. Clicking the button and pressing Enter in the field both send the text
 * to validEmail. A valid address is stored in the config and saved, the main window texts are
 * refreshed and the dialog closes. An invalid one brings up an error message, and the dialog stays
 * open so the user can correct it.
 */
package com.zentanor.ctfs.ui;

import com.zentanor.ctfs.User;
import com.zentanor.ctfs.WinMain;
import com.zentanor.ctfs.app.GlobalVariables;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DialogEmail extends JDialog {

    public DialogEmail() {
        super(WinMain.frame, WinMain.app.trad("win_ask_email.title"), true);

        JPanel mainPanel = new JPanel(new BorderLayout());

        // Charger l'image à partir du fichier JAR
        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/img/icon_ctf.png"));

        // Redimensionner l'image si nécessaire
        Image image = imageIcon.getImage();
        Image scaledImage = image.getScaledInstance(100, 100, Image.SCALE_SMOOTH);
        imageIcon.setImage(scaledImage);

        // Ajouter l'image à gauche du panneau principal
        JPanel imagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); // Utilisez FlowLayout.LEFT pour aligner à gauche
        // The FlowLayout passed above is replaced at once by a vertical BoxLayout, and the glue
        // above and below the label centres the icon vertically.
        imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.Y_AXIS));
        imagePanel.add(Box.createVerticalGlue());
        imagePanel.add(new JLabel(imageIcon));
        imagePanel.add(Box.createVerticalGlue());
        mainPanel.add(imagePanel, BorderLayout.WEST);

        // Créer un JTextField pour l'adresse e-mail
        JPanel textPanel = new JPanel(new GridBagLayout());
        // Only the width is fixed at 380; the height is the panel's preferred height at this
        // point, before any child has been added.
        textPanel.setPreferredSize(new Dimension(380, textPanel.getPreferredSize().height));

        Font labelFont = new Font("Dialog", Font.BOLD, 14);
        JLabel emailLabel = new JLabel(WinMain.app.trad("win_ask_email.label_email"));
        emailLabel.setHorizontalAlignment(SwingConstants.LEFT);
        emailLabel.setFont(labelFont);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.gridx = 0;
        constraints.gridy = 0;
        textPanel.add(emailLabel, constraints);

        // The field starts with the stored address, so reopening the dialog shows the current
        // value.
        JTextField emailTextField = new JTextField(GlobalVariables.config._value("user_mail"));
        emailTextField.setPreferredSize(new Dimension(380, emailTextField.getPreferredSize().height));
        constraints.gridy = 1;
        // The field takes the rest of its row and stretches horizontally; the same settings are
        // set again for the text area row below.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        textPanel.add(emailTextField, constraints);

        // Ajouter un JTextArea explicatif
        JTextArea explainText = new JTextArea(WinMain.app.trad("win_ask_email.explain_text"));
        explainText.setLineWrap(true);
        explainText.setWrapStyleWord(true);
        explainText.setEditable(false); // Rendre le JTextArea en lecture seule
        explainText.setFocusable(false);
        // With a null background the area takes its parent's background, so it looks like a label
        // and not like an input field.
        explainText.setBackground(null);

        constraints.gridy = 2;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        textPanel.add(explainText, constraints);

        mainPanel.add(textPanel, BorderLayout.CENTER);

        // Ajouter le panneau principal à la boîte de dialogue
        add(mainPanel);

        // Créer le bouton OK
        JButton okButton = new JButton(WinMain.app.trad("win_ask_email.confirm_mail"));
        okButton.setMaximumSize(new java.awt.Dimension(140, 95));
        okButton.setMinimumSize(new java.awt.Dimension(140, 95));
        okButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        okButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        okButton.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 14));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                validEmail(emailTextField.getText());
            }
        });

        // Pressing Enter in the field runs the same check as the button.
        emailTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                validEmail(emailTextField.getText());
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(okButton);
        add(buttonPanel, BorderLayout.PAGE_END);

        pack();
        // Définir la taille de la boîte de dialogue
        this.setSize(480, 200);
        this.setResizable(false); // Empêcher le redimensionnement
        this.setLocationRelativeTo(WinMain.frame); // Centrer la boîte de dialogue
        // Because the dialog is modal, this call blocks the code that created the dialog until
        // dispose runs in validEmail or the window is closed.
        this.setVisible(true);
    }

    /**
     * The config is changed and saved before the main window texts are refreshed and the dialog is
     * disposed.
     */
    private void validEmail(String email) {

        if(User.isValidEmail(email)) {
            GlobalVariables.config.change("user_mail", email);
            GlobalVariables.config.save();

            WinMain.updateComponentTexts();

            this.dispose();
        }
        else {
            // The error message has a null parent, so it is not positioned over this dialog.
            JOptionPane.showMessageDialog(null, WinMain.app.trad("win_ask_email.email_incorrect"), WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
