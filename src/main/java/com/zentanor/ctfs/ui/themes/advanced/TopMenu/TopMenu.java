/*
 * Keeps the registered modules and shows a 20-pixel icon button for each one flagged for the top
 * menu and not a tool. print rebuilds the buttons from that list; a button runs its module's
 * action on click.
 */
package com.zentanor.ctfs.ui.themes.advanced.TopMenu;

import com.zentanor.ctfs.modules.AbstractModule;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TopMenu extends JPanel  {
    /**
     * Insertion order here is the order the buttons appear in.
     */
    private final List<AbstractModule> modules = new ArrayList<>();

    public TopMenu(){
        // A null background makes the panel use its parent's colour.
        setBackground(null);
        setBorder(new EmptyBorder(0, 0, 0, 30));
    }


    public void addModule(AbstractModule module){
        modules.add(module);
    }


    /**
     * Permet d'afficher les modules sur le bandeaux
     */
    public void print(){
        // Clearing first keeps repeated calls from stacking duplicate buttons; revalidate and
        // repaint then lay out and draw the new set.
        this.removeAll();

        for (AbstractModule module : modules){
            if(module.isInMenuTop() && !module.isTool()){
                this.addMenuTop(module);
            }
        }

        this.revalidate();
        this.repaint();
    }

    /**
     * The module is not recorded, so a button added only through this method disappears at the
     * next print.
     */
    public void addMenuTop(AbstractModule module){
        JButton button = new JButton();
        button.setOpaque(false);

        // A module whose icon name is "flag" loads /img/menu_top/icon_flag_menu.png.
        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/img/menu_top/icon_" + module.getIconMenu() + "_menu.png"));

        Image image = imageIcon.getImage();
        Image scaledImage = image.getScaledInstance(20, 20, Image.SCALE_SMOOTH);
        ImageIcon scaledIcon = new ImageIcon(scaledImage);
        button.setIcon(scaledIcon);

        button.setBorderPainted(false);
        button.setBorder(new EmptyBorder(0,10,0,10));
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);

        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // The cursor is set on the panel; the buttons set none, so they show the panel's
                // cursor.
                setHandCursor();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setDefaultCursor();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                module.onClick();
            }
        });

        add(button);
    }


    private void setHandCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void setDefaultCursor() {
        setCursor(Cursor.getDefaultCursor());
    }
}
