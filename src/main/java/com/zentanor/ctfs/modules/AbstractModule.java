/*
 * Base class for the modules shown in the UI. It holds menu text, icon, title, description,
 * priority and display flags, and subclasses supply their page body by overriding
 * printContentPage. onClick, printPage and printFullPage each clear the shared
 * GlobalUI.generalPanel and rebuild it with a title header at the top and the module content in
 * the center. isSelected compares this module's name with GlobalVariables.currentModule.
 */
package com.zentanor.ctfs.modules;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.ui.GlobalUI;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public abstract class AbstractModule {
    /**
     * Higher numbers come first: ModuleLoader sorts modules by priority in descending order.
     */
    protected Integer priority = 1;
    protected Boolean isTool = false;

    protected String name;

    protected String iconMenu;
    protected String textMenu;

    protected Boolean fullPanel = false;

    protected String title;
    protected String description;

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getIconMenu() {
        return iconMenu;
    }

    public void setIconMenu(String iconMenu) {
        this.iconMenu = iconMenu;
    }

    public String getTextMenu() {
        return textMenu;
    }

    public void setTextMenu(String textMenu) {
        this.textMenu = textMenu;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getFullPanel() {
        return fullPanel;
    }

    public void setFullPanel(Boolean fullPanel) {
        this.fullPanel = fullPanel;
    }

    public Boolean isTool(){
        return isTool;
    }

    /**
     * Both menu checks return false by default; a subclass overrides them to be placed in that
     * menu.
     */
    public Boolean isInMenuLeft(){
        return false;
    }

    public Boolean isInMenuTop(){
        return false;
    }

    public void onClick()
    {
        // A true fullPanel leads to printPage and false to printFullPage; the two methods shown
        // here build the same layout.
        if(getFullPanel())
        {
            this.printPage();
        }else {
            this.printFullPage();
        }
    }

    public void printPage()
    {
        // Clearing first discards the previous module's page before the new one is added.
        GlobalUI.generalPanel.removeAll();
        JPanel panel = new JPanel(new BorderLayout());
        // Adds 10 px of padding on the top and left only.
        panel.setBorder(new EmptyBorder(10, 10, 0, 0));
        // A null background makes Swing use the parent container's background.
        panel.setBackground(null);
        panel.add(panelTitleDescription(), BorderLayout.NORTH);
        panel.add(printContentPage(),BorderLayout.CENTER);

        GlobalUI.generalPanel.setLayout(new BorderLayout());
        GlobalUI.generalPanel.add(panel, BorderLayout.CENTER);
        // Appliquer les modifications
        GlobalUI.generalPanel.revalidate();
        // revalidate recomputes the layout after the children change, and repaint then redraws the
        // panel.
        GlobalUI.generalPanel.repaint();
    }

    public void printFullPage()
    {
        GlobalUI.generalPanel.removeAll();
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(10, 10, 0, 0));
        panel.setBackground(null);
        //Titre et description
        panel.add(panelTitleDescription(), BorderLayout.NORTH);

        panel.add(printContentPage(),BorderLayout.CENTER);


        GlobalUI.generalPanel.setLayout(new BorderLayout());
        GlobalUI.generalPanel.add(panel, BorderLayout.CENTER);
        // Appliquer les modifications
        GlobalUI.generalPanel.revalidate();
        GlobalUI.generalPanel.repaint();
    }

    /**
     * By default the content is an empty, transparent panel; subclasses override this to supply
     * their page.
     */
    public JComponent printContentPage(){
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);

        return panel;
    }


    private JPanel panelTitleDescription(){
        JPanel panelTitleDescription = new JPanel(new BorderLayout());
        panelTitleDescription.setOpaque(false);
        // Leaves 50 px between the header and the content below it.
        panelTitleDescription.setBorder(new EmptyBorder(0, 0, 50, 0));

        JLabel title;

        // The header falls back to the menu text when no title is set, e.g. title null and
        // textMenu "Tools" shows "Tools".
        if(getTitle()!=null)
        {
            title = new JLabel(getTitle());
        }else{
            title = new JLabel(getTextMenu());
        }
        title.setFont(new Font("Arial", Font.PLAIN, 24));
        title.setBorder(new EmptyBorder(2, 5, 0, 0));
        title.setOpaque(false);
        title.setHorizontalAlignment(SwingConstants.LEFT);
        panelTitleDescription.add(title,BorderLayout.NORTH);

        // The description block is added only when a description exists, as read-only text that
        // wraps at word boundaries.
        if(getDescription() != null)
        {
            JTextArea descriptionTextArea = new JTextArea(getDescription());
            descriptionTextArea.setWrapStyleWord(true);
            descriptionTextArea.setOpaque(false);
            descriptionTextArea.setLineWrap(true);
            descriptionTextArea.setEditable(false);
            descriptionTextArea.setBackground(panelTitleDescription.getBackground());
            panelTitleDescription.add(descriptionTextArea,BorderLayout.SOUTH);
        }

        return panelTitleDescription;
    }

    public Boolean isSelected()
    {
        // A module with a null name is never selected, because equals(null) returns false.
        return (GlobalVariables.currentModule.equals(name));
    }
}
