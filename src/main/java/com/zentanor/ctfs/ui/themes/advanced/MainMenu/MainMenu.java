/*
 * Builds the left navigation menu from a list of registered modules and rebuilds it whenever the
 * selection changes. Modules must be registered through addModule before print() is called.
 * print() lays out three groups in order: the non-tool modules shown in the menu, a thin
 * separator, then the tool modules. Clicking an unselected entry goes through changeCurrent, which
 * stores the module name in GlobalVariables.currentModule, redraws the menu and then runs the
 * module's onClick. The "main_menu_size" config value sets the panel width and whether entry
 * labels appear.
 */
package com.zentanor.ctfs.ui.themes.advanced.MainMenu;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.modules.AbstractModule;
import com.zentanor.ctfs.ui.GlobalUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MainMenu extends JPanel {

    /**
     * Modules in registration order; within each group, print() shows them in the order addModule
     * was called.
     */
    private final List<AbstractModule> modules = new ArrayList<>();

    public void addModule(AbstractModule module) {
        modules.add(module);
    }

    /**
     * Reads GlobalUI.frame's height once, so the frame must already exist and be sized; this code
     * does not update the height later.
     */
    public MainMenu() {
        JFrame frame = GlobalUI.frame;
        setBackground(Color.decode("#F4F4F6"));
        // Any value other than "min" gives the wide 240 px menu, and "min" gives a 65 px icon-only
        // strip.
        if (GlobalVariables.config._value("main_menu_size").equals("min")) {
            setSize(new Dimension(65, frame.getHeight()));
            setPreferredSize(new Dimension(65, frame.getHeight()));
        } else {
            setSize(new Dimension(240, frame.getHeight()));
            setPreferredSize(new Dimension(240, frame.getHeight()));
        }
    }

    public void print() {
        // Clearing first stops repeated print() calls from stacking duplicate entries.
        this.removeAll();

        // Parcours de la liste des éléments et appelle la fonction addMenuLeft() appropriée selon le type de l'élément
        for (AbstractModule module : modules) {
            // Modules whose isInMenuLeft() is false are skipped by both loops and never appear.
            if (module.isInMenuLeft() && !module.isTool()) {
                addMenuLeft(module);
            }
        }

        // Ajout du séparateur (barre)
        JPanel separatorPanel = new JPanel();
        separatorPanel.setPreferredSize(new Dimension(200, 1));
        separatorPanel.setBackground(Color.decode("#E8E8E9"));
        JPanel separatorContainer = new JPanel(new FlowLayout());
        separatorContainer.setBorder(new EmptyBorder(0, 0, 5, 0));
        separatorContainer.add(separatorPanel);
        add(separatorContainer);

        // Parcours de la liste des éléments et appelle la fonction addMenuLeft() appropriée selon le type de l'élément
        for (AbstractModule module : modules) {
            if (module.isInMenuLeft() && module.isTool()) {
                addMenuLeft(module);
            }
        }

        // Children were removed and added at runtime, so layout and painting must be refreshed or
        // the old entries stay on screen.
        this.revalidate();
        this.repaint();
    }

    /**
     * The name is stored before print() rebuilds the entries, and onClick runs only after the menu
     * has been redrawn.
     */
    public void changeCurrent(AbstractModule module) {
        GlobalVariables.currentModule = module.getName();
        print();
        module.onClick();
    }

    public void addMenuLeft(AbstractModule module) {

        JPanel linkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Each row is as wide as the panel is at this moment, for example 65 px in min mode.
        linkPanel.setPreferredSize(new Dimension(this.getWidth(), 40));
        linkPanel.setBackground(null);
        linkPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // The path comes from getIconMenu(): "search" gives "/img/menu_left/icon_search_menu.png".
        // requireNonNull throws a NullPointerException at once if that resource is missing.
        ImageIcon imageIcon = new ImageIcon(
                Objects.requireNonNull(getClass().getResource(
                        "/img/menu_left/icon_" + module.getIconMenu() + "_menu.png"
                )));
        Image image = imageIcon.getImage();
        image = image.getScaledInstance(26, 26, Image.SCALE_SMOOTH);
        ImageIcon scaledIcon = new ImageIcon(image);

        JLabel textLabel = new JLabel(module.getTextMenu());
        JLabel iconLabel;

        // The selected entry is drawn in full colour with black text and gets no listener, so
        // hovering or clicking it does nothing.
        if (module.isSelected()) {
            iconLabel = new JLabel(scaledIcon);
            textLabel.setForeground(Color.BLACK);
        } else {
            iconLabel = new JLabel(createGrayedIcon(scaledIcon));

            textLabel.setForeground(Color.GRAY);

            // Hovering shows the coloured icon and black text; leaving restores the grey look and
            // builds a new greyed icon each time.
            linkPanel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    textLabel.setForeground(Color.BLACK);
                    iconLabel.setIcon(scaledIcon);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    textLabel.setForeground(Color.GRAY);
                    iconLabel.setIcon(createGrayedIcon(scaledIcon));
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    // changeCurrent rebuilds the whole menu, so this row panel is replaced by a
                    // new one.
                    changeCurrent(module);
                }

            });
        }

        iconLabel.setBorder(new EmptyBorder(0, 15, 0, 5));
        textLabel.setFont(new Font("Segoe UI", Font.PLAIN, 16));

        linkPanel.add(iconLabel);
        // In min mode the text label is built but never added, so only the icon shows.
        if (!GlobalVariables.config._value("main_menu_size").equals("min")) {
            linkPanel.add(textLabel);
        }

        this.add(linkPanel);
    }

    private ImageIcon createGrayedIcon(ImageIcon originalIcon) {
        Image originalImage = originalIcon.getImage();
        Image grayedImage = createGrayedImage(originalImage);
        return new ImageIcon(grayedImage);
    }

    private Image createGrayedImage(Image image) {
        // The first argument brightens the grey version, and 50 is the percentage of greying
        // applied.
        ImageFilter filter = new GrayFilter(true, 50);  // Gris éclairci de 50 % (0 = gris simple, 100 = blanc)
        ImageProducer producer = new FilteredImageSource(image.getSource(), filter);
        return Toolkit.getDefaultToolkit().createImage(producer);
    }
}
