package com.zentanor.ctfs.ui;

import com.zentanor.ctfs.WinMain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Undecorated, application-modal popup with an indeterminate bar and an optional read-only status
 * line. show() blocks its caller, so the work must run on another thread that calls finish().
 */
public class BarreDeChargement {
    
    private JDialog dialog;
    private JProgressBar progressBar;
    private JTextField textField;

    // Constructeur de la classe BarreDeChargement
    public BarreDeChargement(Boolean withText) {
        dialog = new JDialog();
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE); // Libérer la fenêtre à la fermeture
        dialog.setSize(400, 35); // Ajuster la largeur de la barre de chargement
        dialog.setResizable(false); // Empêcher le redimensionnement

        // This centring is replaced in show(), which centres on the main window.
        dialog.setLocationRelativeTo(null); // Centrer la boîte de dialogue
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL); // Rendre la boîte de dialogue modale
        dialog.setUndecorated(true); // Enlever la bordure de la boîte de dialogue

        JPanel panel = new JPanel(new BorderLayout()); // Créer un panneau avec un gestionnaire de disposition BorderLayout

        // Créer une nouvelle barre de progression indéterminée avec une valeur maximale de 20
        progressBar = new JProgressBar(0, 20);

        progressBar.setIndeterminate(true); // Rendre la barre de progression indéterminée
        progressBar.setStringPainted(false); // Ne pas afficher de texte sur la barre de progression

        // Obtenir la couleur de la bordure de la barre de progression en utilisant la couleur par défaut du thème
        Color borderColor = UIManager.getColor("ProgressBar.border");

        // Créer une bordure simple (une ligne) avec la couleur de la bordure et une largeur de 1
        Border border = BorderFactory.createLineBorder(borderColor, 1);

        // Ajouter la bordure à la barre de progression
        progressBar.setBorder(border);

        if(withText) {
            // Créer un JTextField pour afficher le texte
            textField = new JTextField();
            // BorderLayout resizes the field to the panel width, so this size does not last. The
            // bar and the field share the 35 px dialog height.
            textField.setSize(new Dimension(200,20));
            textField.setEditable(false); // Rendre le JTextField en lecture seule
            textField.setFocusable(false);

            panel.add(progressBar, BorderLayout.CENTER); // Ajouter la barre de progression au centre du panneau
            panel.add(textField, BorderLayout.SOUTH); // Ajouter le JTextField en bas du panneau
            dialog.add(panel, BorderLayout.CENTER); // Ajouter le panneau au centre du dialog
        }
        else {
            dialog.add(progressBar, BorderLayout.CENTER); // Sinon, ajouter la barre de progression au centre du dialog
        }

    }

    // Méthode pour définir le texte du JTextField
    public void setText(String text) {
        // textField is null when built without text; instanceof is false for null, so the call
        // does nothing.
        if(textField instanceof JTextField) {
            textField.setText(text); // Changer le texte du JTextField
        }
    }

    // Méthode pour afficher la boîte de dialogue
    public void show() {
        dialog.setLocationRelativeTo(WinMain.frame); // Centrer la boîte de dialogue par rapport à la fenêtre principale
        dialog.setVisible(true); // Rendre la boîte de dialogue visible
    }

    // Méthode pour terminer la tâche et fermer la boîte de dialogue de chargement
    public void finish() {
        // Disposing ends the modal show() call, letting the thread blocked in show() continue.
        dialog.dispose(); // Fermer la boîte de dialogue
    }
}
