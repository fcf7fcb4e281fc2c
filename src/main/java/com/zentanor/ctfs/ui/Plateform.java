/*
 * Builds a modal Swing dialog for creating, editing and deleting the entries kept in
 * com.zentanor.ctfs.Plateform.plateforms. addPlateform creates the dialog, and dialogContent then
 * rebuilds its content. The west side holds a list of entry keys headed by a create row, and the
 * east side holds a fixed-width panel with the form from formulaireAddUpdate. Picking a list row
 * swaps that form. Its save and delete buttons write through a new com.zentanor.ctfs.Plateform,
 * then call dialogContent and WinMain.updateComponentTexts so the dialog and main window show the
 * change. Each new form overwrites the shared text fields, icon state and selectedIndex, which the
 * button listeners read only when clicked.
 */
package com.zentanor.ctfs.ui;

import com.zentanor.ctfs.WinMain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class Plateform {
    /**
     * Modal dialog owned by WinMain.frame, created by addPlateform and reused by every rebuild, so
     * dialogContent must not run before addPlateform.
     */
    private JDialog dialog;
    /**
     * Replaced each time formulaireAddUpdate runs; the button listeners read these fields at click
     * time, so they act on the form currently shown.
     */
    private JTextField idTextField;
    private JTextField nameTextField;
    /**
     * Icon path sent on save: the edited entry's stored path, "" for a new entry, or the copy
     * target once a file is picked and the form is accepted.
     */
    private String iconValue;
    /**
     * PNG picked in the current form, or null when none was picked or the chooser was cancelled.
     */
    private File fileIcon;
    private JTextField urlTextField;
    /**
     * Row selected in the list; 0 is the create row and turns on the duplicate-id check in the
     * save handler.
     */
    private Integer selectedIndex;

    public void addPlateform () {
        // Every other method reaches the dialog through this field, so this call must come first.
        dialog = new JDialog(WinMain.frame, WinMain.app.trad("win_plateform.title"), true);
        dialogContent();
    }

    public void dialogContent () 
    {
        // Init
        idTextField = null;
        nameTextField = null;
        iconValue = null;
        fileIcon = null;
        urlTextField = null;

        // Refresh window
        dialog.getContentPane().removeAll();
        dialog.revalidate();
        dialog.repaint();

        // main panel
        JPanel mainPanel = new JPanel(new BorderLayout());
        dialog.add(mainPanel);

        // side panels
        JPanel sidePanel = new JPanel();
        // Width is pinned at 350 on preferred, minimum and maximum size so the form column keeps
        // its width from one form to the next.
        Dimension sidePanelSize = new Dimension(350, dialog.getHeight());
        sidePanel.setPreferredSize(sidePanelSize);
        sidePanel.setMinimumSize(sidePanelSize);
        sidePanel.setMaximumSize(sidePanelSize);
        // A rebuild always opens on the create form, matching UI_Listing, which selects row 0.
        sidePanel.add(formulaireAddUpdate("NEW_PLATEFORM"));
        mainPanel.add(sidePanel, BorderLayout.EAST);

        //left listing
        mainPanel.add(UI_Listing(sidePanel), BorderLayout.WEST);
        
        dialog.pack();
        // The fixed size set after pack replaces the packed size, so the window is always 500 by
        // 320.
        dialog.setSize(500, 320);
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(WinMain.frame);
        dialog.setVisible(true);
    }

    /**
     * "NEW_PLATEFORM" gives an empty create form. Any other id loads name, icon and url from the
     * map under that key and adds update and delete buttons. Each call reassigns the shared fields
     * that the button handlers read later.
     */
    public JPanel formulaireAddUpdate (String id) 
    {
        // data
        String idValue = "";
        String nameValue = "";
        // iconValue is a field so that saving without picking a new file sends the stored icon
        // path back unchanged. A file picked in the form shown before is dropped.
        iconValue = "";
        fileIcon = null;
        String urlValue = "";
        if (id != "NEW_PLATEFORM") {
            idValue = id;
            // The id must be a key of the map here; the three values are read under "name", "icon"
            // and "url".
            nameValue = com.zentanor.ctfs.Plateform.plateforms.get(id).get("name");
            iconValue = com.zentanor.ctfs.Plateform.plateforms.get(id).get("icon");
            urlValue = com.zentanor.ctfs.Plateform.plateforms.get(id).get("url");
        }

        JPanel formPanel = new JPanel(new GridBagLayout());
        Font labelFont = new Font("Dialog", Font.BOLD, 14);

        // Champ ID
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel idLabel = new JLabel(WinMain.app.trad("win_plateform.form.ID"));
        idLabel.setHorizontalAlignment(SwingConstants.LEFT);
        idLabel.setFont(labelFont);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        formPanel.add(idLabel, gbc);

        idTextField = new JTextField(20);
        gbc.gridy = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        idTextField.setText(idValue);
        // In edit mode the id is read-only, so the save and delete handlers always act on the
        // loaded key.
        if (id != "NEW_PLATEFORM") {
            idTextField.setEditable(false);
        }
        ((AbstractDocument) idTextField.getDocument()).setDocumentFilter(new DocumentFilter() {
            private final String regex = "[a-zA-Z0-9_]{1,15}";

            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
                // An insert is refused whole, not trimmed. With 14 characters present, pasting
                // "ab" gives 16 > 15 and is dropped. Typing "a-b" fails the pattern because '-' is
                // outside the character class.
                if (fb.getDocument().getLength() + text.length() <= 15 && text.matches(regex)) {
                    super.insertString(fb, offset, text, attrs);
                }
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                // The replaced range leaves the document, so its length is subtracted: 15
                // characters with 3 selected, replaced by "xyz", gives 15 - 3 + 3 = 15, which
                // passes.
                if (fb.getDocument().getLength() - length + text.length() <= 15 && text.matches(regex)) {
                    super.replace(fb, offset, length, text, attrs);
                }
            }
        });
        formPanel.add(idTextField, gbc);

        // Champ Name
        JLabel nameLabel = new JLabel(WinMain.app.trad("win_plateform.form.name"));
        nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        nameLabel.setFont(labelFont);
        gbc.gridy = 2;
        gbc.insets = new Insets(10, 0, 0, 0);
        formPanel.add(nameLabel, gbc);

        nameTextField = new JTextField(20);
        gbc.gridy = 3;
        gbc.insets = new Insets(0, 0, 0, 0);
        nameTextField.setText(nameValue);
        formPanel.add(nameTextField, gbc);

        // Champ Icon
        JLabel iconLabel = new JLabel(WinMain.app.trad("win_plateform.form.icon"));
        iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
        iconLabel.setFont(labelFont);
        gbc.gridy = 4;
        gbc.insets = new Insets(10, 0, 0, 0);
        formPanel.add(iconLabel, gbc);

        JButton iconButton = new JButton(WinMain.app.trad("win_plateform.form.choice_image"));
        // The preview appears only for a non-empty stored path whose file exists on disk;
        // otherwise only the button shows.
        if (iconValue != "") {
            File file = new File(iconValue);
            if (file.exists()) {
                // Créer une icône à partir du fichier
                // Read from the file each time, so that a replaced icon shows its new image
                ImageIcon imageIcon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(iconValue));

                // Redimensionner l'icône si nécessaire
                Image image = imageIcon.getImage();
                // Scaled to 48 by 48 whatever the source proportions.
                Image scaledImage = image.getScaledInstance(48, 48, Image.SCALE_SMOOTH);
                imageIcon.setImage(scaledImage);

                // Créer un JLabel pour afficher l'icône à côté du bouton
                JLabel imageLabel = new JLabel(imageIcon);

                JPanel imagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                imagePanel.add(imageLabel);
                gbc.gridy = 5;
                gbc.gridx = 0;
                // The preview shares grid cell (0,5) with the icon button; the 150-pixel left
                // inset and the -16 top inset move it beside the button.
                gbc.insets = new Insets(-16, 150, 0, 0);
                formPanel.add(imagePanel, gbc);
            }            
        } 
        
        iconButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click replaces the earlier choice; cancelling the chooser stores null and
                // drops a file picked before.
                fileIcon = choiceIcone();
            }
        });
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.insets = new Insets(20, 0, 0, 0);
        formPanel.add(iconButton, gbc);

        // Champ URL
        JLabel urlLabel = new JLabel(WinMain.app.trad("win_plateform.form.url"));
        urlLabel.setHorizontalAlignment(SwingConstants.LEFT);
        urlLabel.setFont(labelFont);
        gbc.gridy = 6;
        gbc.insets = new Insets(10, 0, 0, 0);
        formPanel.add(urlLabel, gbc);

        urlTextField = new JTextField(20);
        gbc.gridy = 7;
        gbc.insets = new Insets(0, 0, 0, 0);
        urlTextField.setText(urlValue);
        formPanel.add(urlTextField, gbc);

        // Bouton (Modifier) ou (Créer)
        if (id != "NEW_PLATEFORM") {
            // Update and delete share row 8 and are set apart by left insets of 20 and 150.
            gbc.gridy = 8;
            gbc.insets = new Insets(20, 20, 0, 0);
            formPanel.add(UI_CreateUpdateButton(WinMain.app.trad("win_plateform.form.btn_update")), gbc);

            // Bouton delete
            gbc.gridy = 8;
            gbc.insets = new Insets(20, 150, 0, 0);
            formPanel.add(UI_DeleteButton(), gbc);
        } else {
            gbc.gridy = 8;
            gbc.insets = new Insets(20, 80, 0, 0);
            formPanel.add(UI_CreateUpdateButton(WinMain.app.trad("win_plateform.form.btn_create")), gbc);
        }

        return formPanel;
    }

    /**
     * Builds the key list with a leading create row and rebuilds the form in sidePanel when the
     * selection changes.
     */
    public JPanel UI_Listing (JPanel sidePanel) 
    {
        int windowHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
        // The list height is 20% of the screen height: a 1080-pixel screen gives (int)(1080 * 0.2)
        // = 216.
        int selectHeight = (int) (windowHeight * 0.2);

        DefaultListModel options = new DefaultListModel();
        options.addElement(WinMain.app.trad("win_plateform.list.new_plateform"));
        // Keys follow the create row in the map's iteration order, so list row n (n ≥ 1) shows the
        // key at position n-1 of that order.
        for (String key : com.zentanor.ctfs.Plateform.plateforms.keySet()) 
        {
            options.addElement(key);
        }
        Dimension sizeListDim = new Dimension(120, selectHeight);
        JList<String> selectField = new JList<String>(options);
        // Reset to the create row on every rebuild, in step with the form that dialogContent
        // shows.
        selectedIndex = 0;
        selectField.setSelectedIndex(selectedIndex);
        JScrollPane scrollPane = new JScrollPane(selectField);
        // The size is the scroll pane's, so that the list scrolls when it has more rows
        scrollPane.setPreferredSize(sizeListDim);
        JPanel listing = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weighty = 1.0;
        // Vertical fill with weight 1 makes the list take the panel's full height, pinned to the
        // top-left corner.
        constraints.fill = GridBagConstraints.VERTICAL;

        listing.add(scrollPane, constraints);

        selectField.addListSelectionListener(new ListSelectionListener() 
        {
            public void valueChanged(ListSelectionEvent e) 
            {
                // Skips events fired while the selection is still changing, so the form is rebuilt
                // once per choice.
                if (!e.getValueIsAdjusting()) 
                {
                    // A deselected list (-1) shows the create form, as row 0 does
                    selectedIndex = Math.max(selectField.getSelectedIndex(), 0);
                    sidePanel.removeAll();
                    if (selectedIndex == 0)
                    {
                        sidePanel.add(formulaireAddUpdate("NEW_PLATEFORM"));
                    } else {
                        // For rows above 0 the selected value is the map key that
                        // formulaireAddUpdate loads.
                        String selectedValue = selectField.getSelectedValue();
                        sidePanel.add(formulaireAddUpdate(selectedValue));
                    }
                    sidePanel.revalidate();
                    sidePanel.repaint();
                }
            }
        });

        return listing;
    }

    /**
     * One button serves both create and update; only the label differs, and the mode comes from
     * selectedIndex at click time.
     */
    public JButton UI_CreateUpdateButton (String text)
    {
        JButton createUpdateButton = new JButton(text);
        createUpdateButton.setHorizontalAlignment(SwingConstants.CENTER);
        createUpdateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) 
            {
                // Read at click time from the shared fields, that is, from the form currently
                // shown.
                String id = idTextField.getText();
                String name = nameTextField.getText();
                String url = urlTextField.getText();

                try {
                    // Validation du formulaire
                    if (id.equals("") || name.equals("") || url.equals("")) {
                        JOptionPane.showMessageDialog(
                            null, 
                            WinMain.app.trad("win_plateform.validation.msg.error.form_incomplet"), 
                            WinMain.app.trad("msg.title.error"), 
                            JOptionPane.ERROR_MESSAGE);
                    } else if (selectedIndex == 0 && com.zentanor.ctfs.Plateform.plateforms.containsKey(id)) {
                        JOptionPane.showMessageDialog(
                            null, 
                            WinMain.app.trad("win_plateform.validation.msg.error.plateform_exists"), 
                            WinMain.app.trad("msg.title.error"), 
                            JOptionPane.ERROR_MESSAGE);
                    } else {
                        // The copy runs once the form is accepted. The target is named after the
                        // id, always ends in .png, and overwrites an existing file.
                        if (fileIcon != null) {
                            // Récupérer le chemin du fichier sélectionné
                            Path sourcePath = fileIcon.toPath();

                            // Destination du fichier à copier
                            iconValue = WinMain.app.path() + "/resources/plateform/"+id+".png";
                            // Example: id "ctf_1" gives path() + "/resources/plateform/ctf_1.png".
                            // iconValue is set before the copy, so the saved entry points at the
                            // copied file.
                            Path destinationPathObj = Paths.get(iconValue);

                            // Copier le fichier
                            Files.copy(sourcePath, destinationPathObj, StandardCopyOption.REPLACE_EXISTING);
                        }

                        // When the copy throws, this save is skipped and the catch shows the
                        // copy-error message instead.
                        com.zentanor.ctfs.Plateform plateform = new com.zentanor.ctfs.Plateform();
                        plateform.addPlateform(id, name, url, iconValue);
                        // The rebuild returns to the create form and reloads the list, so the new
                        // or changed key appears.
                        dialogContent(); // update dialog
                        WinMain.updateComponentTexts(); // update comboBox
                    }  
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(
                        null, 
                        WinMain.app.trad("win_plateform.validation.msg.error.copy_file"), 
                        WinMain.app.trad("msg.title.error"), 
                        JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        return createUpdateButton;
    }

    /**
     * Shown only in edit mode; asks for confirmation, then removes the entry named by the
     * read-only id field.
     */
    public JButton UI_DeleteButton ()
    {
        final JButton deleteButton = new JButton(WinMain.app.trad("win_plateform.form.btn_delete"));
        deleteButton.setBackground(UIManager.getColor("OptionPane.warningDialog.titlePane.background"));
        deleteButton.setHorizontalAlignment(SwingConstants.CENTER);
        Color errorColor = UIManager.getColor("OptionPane.errorDialog.titlePane.background");
        deleteButton.setBackground(errorColor);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // traductions
                String yesButtonText = WinMain.app.trad("text.yes");
                String noButtonText = WinMain.app.trad("text.no");
    
                // The translated yes sits at index 0, so choosing it returns 0, equal to
                // YES_OPTION. No is the default choice, and closing the box returns CLOSED_OPTION,
                // which deletes nothing.
                int option = JOptionPane.showOptionDialog(
                        dialog,
                        WinMain.app.trad("win_plateform.form.dialog.delete.content"),
                        WinMain.app.trad("win_plateform.form.dialog.delete.title"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null, 
                        new String[] { yesButtonText, noButtonText }, 
                        noButtonText
                );
    
                if (option == JOptionPane.YES_OPTION) {
                    com.zentanor.ctfs.Plateform plateform = new com.zentanor.ctfs.Plateform();
                    // The id field is read-only in edit mode, so its text is the loaded key.
                    plateform.delPlateform(idTextField.getText());
                    dialogContent(); // update dialog
                    WinMain.updateComponentTexts(); // update comboBox
                }
            }
        });

        return deleteButton;
    }

    /**
     * Shows a file chooser with a PNG filter and returns the approved file, or null when the
     * chooser closes without approval.
     */
    public File choiceIcone () 
    {
        JFileChooser fileChooser = new JFileChooser();
        // Filtrer uniquement les fichiers PNG
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Images", "png");
        fileChooser.setFileFilter(filter);

        // With a null parent the chooser is centred on the screen instead of over the dialog.
        int result = fileChooser.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            return selectedFile;
        }
        return null;
    }

}
