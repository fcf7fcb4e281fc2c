/*
 * Builds the custom title bar of the shared application frame: logo, application name, a search
 * bar that takes all spare width, the shared top menu and the window buttons, in one row. Presses
 * and drags on the bar move the frame or toggle its maximized state, using the press point and
 * double-click flag kept in fields between events.
 */
package com.zentanor.ctfs.ui.themes.advanced.TitleBar;

import com.zentanor.ctfs.ui.GlobalUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TitleBar extends JPanel {
    /**
     * Taken from GlobalUI when the bar is built, so GlobalUI.frame must already be set; every
     * move, resize and minimize acts on it.
     */
    private final JFrame frame;
    private int mouseX;
    private int mouseY;
    /**
     * Set by a double-click press so the drags that follow it leave the frame in place; cleared by
     * the next single press.
     */
    private boolean isDoubleClicked = false;


    public TitleBar() throws IOException, FontFormatException {
        this.frame = GlobalUI.frame;

        setLayout(new GridBagLayout());
        setBackground(Color.decode("#3C3F41"));
        // Only the 40-pixel height is a real preference: a panel that has not been laid out yet
        // has width 0.
        setPreferredSize(new Dimension(getWidth(), 40));

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        add(appLogo(), gbc);

        gbc.gridx = 1;
        add(appName(), gbc);

        gbc.gridx = 2;
        // Only the search bar has horizontal weight, so it takes all extra width; the weight is
        // reset below because the same constraints object is reused.
        gbc.weightx = 1.0;
        add(searchField(), gbc);

        gbc.gridx = 3;
        gbc.weightx = 0.0;
        add(GlobalUI.topMenu, gbc);

        gbc.gridx = 4;
        add(actionsWindows(), gbc);
    }


    /**
     * Déplace la fenêtre selon le glissement de la souris, en la restaurant d'abord si elle est maximisée
     */
    private void MovedState(MouseEvent e) {
        if (!isDoubleClicked) {
            // A maximized window is restored to normal size before it can be dragged.
            if (frame.getExtendedState() == Frame.MAXIMIZED_BOTH) {
                frame.setExtendedState(Frame.NORMAL);
            }

            // The bar moves with the frame, so the offset is taken from the fixed press point: a
            // press at (100, 20) dragged to (110, 25) shifts the frame by (10, 5), and the pointer
            // is then back at (100, 20) on the bar.
            int deltaX = e.getX() - mouseX;
            int deltaY = e.getY() - mouseY;

            frame.setLocation(frame.getLocation().x + deltaX, frame.getLocation().y + deltaY);
        }
    }

    private void toggleMaximizedState() {
        if (frame.getExtendedState() == Frame.MAXIMIZED_BOTH) {
            frame.setExtendedState(Frame.NORMAL);
        } else {
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
        }
    }


    public JLabel appName() {
        JLabel textLabel = new JLabel("Les CTFs de Nolvaren");
        textLabel.setForeground(Color.WHITE);
        textLabel.setFont(new Font("Segoe UI", Font.PLAIN, 16));

        return textLabel;
    }

    public JLabel appLogo(){
        // A missing image fails here with a NullPointerException.
        ImageIcon imageIcon = new ImageIcon(Objects.requireNonNull(getClass().getResource("/img/icon_ctf_full_white.png")));
        Image image = imageIcon.getImage();
        Image scaledImage = image.getScaledInstance(20, 20, Image.SCALE_SMOOTH);
        ImageIcon scaledImageIcon = new ImageIcon(scaledImage);

        int leftMargin = 15;
        int rightMargin = 10;

        JLabel logoLabel = new JLabel(scaledImageIcon);
        logoLabel.setBorder(new EmptyBorder(0, leftMargin, 0, rightMargin));

        return logoLabel;
    }


    public JPanel searchField(){
        JPanel searchField = new SearchBar();
        searchField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Each release on the search bar opens a new overlay over the frame.
                new SearchBarOverlay(frame);
            }
        });
        searchField.setBackground(Color.decode("#4E4E50"));
        return searchField;
    }


    /**
     * Crée les boutons de la fenêtre et gère le déplacement / double-clic sur la barre de titre
     */
    public JPanel actionsWindows() {

        JPanel actionButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        actionButtons.setOpaque(false);

        MinButton minimizeButton = new MinButton();
        minimizeButton.addActionListener(e -> frame.setExtendedState(JFrame.ICONIFIED));
        actionButtons.add(minimizeButton);

        RedimButton maximizeButton = new RedimButton();
        maximizeButton.addActionListener(e -> toggleMaximizedState());
        actionButtons.add(maximizeButton);

        // These listeners go on the whole title bar, not the button panel, so the bar is the drag
        // handle; each call of this method adds another pair.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A double-click toggles maximize; a single press records the drag origin.
                if (e.getClickCount() == 2) {
                    isDoubleClicked = true;
                    toggleMaximizedState();
                } else {
                    mouseX = e.getX();
                    mouseY = e.getY();
                    isDoubleClicked = false;
                }
            }
        });

        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                MovedState(e);
            }
        });

        CloseButton close = new CloseButton();
        actionButtons.add(close);

        return actionButtons;

    }
}
