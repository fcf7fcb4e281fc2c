package com.zentanor.ctfs.ngrok;

import com.zentanor.ctfs.WinMain;
import com.zentanor.ctfs.ui.JTextPort;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal dialog that collects protocol, region and port, then launches ngrok through Run with the
 * detected install type.
 */
public class uiNgrok {

    public uiNgrok() {

        // isInstalled runs before the dialog is built, and install.type is read later by the
        // start handler.
        Install install = new Install();
        install.isInstalled();

        // Création d'une boîte de dialogue modale
        JDialog dialog = new JDialog(WinMain.frame, "Ngrok", true);
        dialog.setLayout(new FlowLayout());

        // Ajustement de la taille de la boîte de dialogue
        dialog.setSize(280, 220);
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(WinMain.frame);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE); // Libérer la fenêtre à la fermeture
        ImageIcon icon = new ImageIcon(getClass().getResource("/img/tools/ngrok.png"));
        dialog.setIconImage(icon.getImage());

        JPanel formPanel = new JPanel(new GridBagLayout());

        Font labelFont = new Font("Dialog", Font.BOLD, 14);

        // One constraints object is reused for every cell. Each add copies its current values, so
        // gridx, gridy, anchor and insets must be set before each add.
        GridBagConstraints gbc = new GridBagConstraints();

        // Créer le premier JComboBox
        JLabel protocolLabel = new JLabel(WinMain.app.trad("win_ngrok.form.protocol")+":");
        
        protocolLabel.setFont(labelFont);
        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0,50,0,0);

        formPanel.add(protocolLabel, gbc);

        JComboBox<String> protocolComboBox = new JComboBox<String>();
        protocolComboBox.addItem("HTTP");
        protocolComboBox.addItem("TCP");

        gbc.gridx = 1;
        // EAST is never reset, so every later component is anchored EAST as well.
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(0,0,0,20);
        formPanel.add(protocolComboBox, gbc);

        // Créer le deuxième JComboBox
        JLabel regionLabel = new JLabel(WinMain.app.trad("win_ngrok.form.region")+":");
        regionLabel.setHorizontalAlignment(SwingConstants.LEFT);
        regionLabel.setFont(labelFont);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(20,10,0,40);
        formPanel.add(regionLabel, gbc);

        JComboBox<String> regionComboBox = new JComboBox<String>();
        regionComboBox.addItem("us");
        regionComboBox.addItem("eu");
        regionComboBox.addItem("ap");
        regionComboBox.addItem("au");
        regionComboBox.addItem("sa");
        regionComboBox.addItem("jp");
        regionComboBox.addItem("in");
        // Index 1 makes "eu" the default region.
        regionComboBox.setSelectedIndex(1);

        gbc.gridx = 1;
        gbc.insets = new Insets(20,0,0,20);
        formPanel.add(regionComboBox, gbc);

        // Créer le libellé pour la configuration de port
        JLabel portLabel = new JLabel(WinMain.app.trad("win_ngrok.form.port")+":");
        portLabel.setHorizontalAlignment(SwingConstants.LEFT);
        portLabel.setFont(labelFont);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets = new Insets(20,10,0,40);
        formPanel.add(portLabel, gbc);

        JTextPort valueTextField = new JTextPort(5); // Champ de texte pour la valeur de port
        // 80 matches the default HTTP selection.
        valueTextField.setText("80");
        gbc.gridx = 1;
        gbc.insets = new Insets(20,0,0,20);
        formPanel.add(valueTextField, gbc);

        // Ajouter un écouteur d'événements pour mettre à jour le champ de texte des ports
        protocolComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (protocolComboBox.getSelectedItem().equals("TLS")) {
                    valueTextField.setText("443");
                }
                else {
                    valueTextField.setText("80");
                }
            }
        });
        
        // Créer un bouton "OK"
        JButton okButton = new JButton(WinMain.app.trad("win_ngrok.form.start"));
        gbc.gridy = 3;
        gbc.gridx = 0;
        gbc.insets = new Insets(20,80,0,0);
        formPanel.add(okButton, gbc);

        // Ajouter un écouteur d'événements au bouton "OK"
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Récupérer les valeurs sélectionnées dans les JComboBox
                String region = (String) regionComboBox.getSelectedItem();

                // Récupérer la valeur du champ de texte et la convertir en entier
                String value = valueTextField.getText();
                try {
                    // Empty or non-numeric text goes to the catch below and keeps the dialog open.
                    int port = Integer.parseInt(value);
                    String command;

                    if (protocolComboBox.getSelectedItem().equals("TLS")) {
                        // With TCP, port 8080 and region eu, the tcp branch below gives "tcp 8080
                        // --region=eu".
                        command = "tls " + port + " --region="+region;
                    }
                    else if(protocolComboBox.getSelectedItem().equals("TCP")) {
                        command = "tcp " + port + " --region="+region;
                    }
                    else {
                        command = "http " + port + " --region="+region;
                    }
                    
                    Run runNgrok = new Run(install.type, command);
                    runNgrok.exec();
                    // The dialog closes once exec returns; exec starts the process but does not
                    // wait for it.
                    dialog.dispose();
                }
                catch (NumberFormatException ex) {
                    // Afficher un message d'erreur
                    JOptionPane.showMessageDialog(null, "La valeur doit être un entier.", "Erreur", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        dialog.add(formPanel);
        // Modal, so this call blocks until dispose.
        dialog.show();

    }
}
