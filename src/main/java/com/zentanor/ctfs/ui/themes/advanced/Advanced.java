/*
 * Builds the undecorated, translucent main window on the shared GlobalUI.frame. It stores the
 * title bar and menus in GlobalUI, sets size, icon and the light look-and-feel, and places the
 * panels in a BorderLayout, with the main menu on the side named in the config. A component
 * listener reshapes the window on every resize, rounding the corners unless it is maximized. The
 * inner ResizeMouseListener shares initialClick, dragging and startPosRedim with the outer
 * instance to resize the window from its bottom-right corner.
 */
package com.zentanor.ctfs.ui.themes.advanced;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.ui.GlobalUI;
import com.zentanor.ctfs.ui.Theme;
import com.zentanor.ctfs.ui.themes.UiTheme;
import com.zentanor.ctfs.ui.themes.advanced.MainMenu.MainMenu;
import com.zentanor.ctfs.ui.themes.advanced.TitleBar.TitleBar;
import com.zentanor.ctfs.ui.themes.advanced.TopMenu.TopMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontFormatException;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UnsupportedLookAndFeelException;

public class Advanced implements UiTheme {
    /**
     * Pixel unit for the resize hit zone; mouseMoved uses three times it, so 15 px from the right
     * and bottom edges.
     */
    private int border = 5;
    private Point initialClick;
    private boolean dragging = false;
    private final JFrame frame = GlobalUI.frame;
    /**
     * Names the edge or corner being dragged; mouseMoved only ever sets "rb" or null.
     */
    private String startPosRedim = null;

    @Override
    public JFrame globalFrame() throws UnsupportedLookAndFeelException, IOException, FontFormatException {
        // Creation panels (top, titlebar, mainMenu)
        GlobalUI.topMenu = new TopMenu();
        // These are stored in GlobalUI before MainFrame calls their print methods.
        GlobalUI.titleBar = new TitleBar();
        GlobalUI.mainMenu = new MainMenu();

        // config menu principal
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // setUndecorated must run before the frame becomes displayable, which pack below causes,
        // so this order is required.
        frame.setUndecorated(true); // suppression bar windows linux ...
        // Alpha 180 of 255 makes the background partly transparent, which Swing allows only on an
        // undecorated frame.
        frame.setBackground(new Color(0, 0, 0, 180));

        // Rounded
        frame.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (!isFullScreen()) {
                    // The shape is rebuilt from the current size on each resize; for example, a
                    // 1280x700 window gets a 1280x700 rounded rectangle with 20 px arcs.
                    setRoundShape(20, 20); // arrondir le frame avec un arc de 20
                } else {
                    setRoundShape(0, 0);
                }
            }
        });
        // pack makes the frame displayable; the size it computes is replaced by setSize just
        // below.
        frame.pack();


        if(!GlobalVariables.os.contains("win")) {
            frame.setTitle("Les CTFs de Zelvano"); //nom de la bar en haut
        }

        // dimension
        frame.setSize(1280, 700); // dimension fenetre
        // The 1280x700 start size becomes the floor that the drag handler also checks against.
        frame.setMinimumSize(frame.getSize()); // dimension minimal fenetre

        frame.setResizable(true);

        // icon
        ImageIcon icon = new ImageIcon(Objects.requireNonNull(this.getClass().getResource("/img/icon_ctf.png")));
        // The icon path is absolute from the classpath root. requireNonNull above makes a missing
        // file throw NullPointerException rather than build an empty icon.
        frame.setIconImage(icon.getImage());
        // A null argument centers the window on screen; it comes after setSize so the final size
        // is the one centered.
        frame.setLocationRelativeTo(null);

        // button on Quit
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // theme
        Theme theme = new Theme();
        // Applies light through Theme.change, which installs it globally and refreshes the frame's
        // component tree.
        theme.change(frame, "light");

        // panels
            // TOP
            frame.add(GlobalUI.titleBar, BorderLayout.NORTH);
            // Any config value other than "left" puts the main menu on the east side.
            if (GlobalVariables.config._value("main_menu_position").equals("left")) {
                frame.add(GlobalUI.mainMenu, BorderLayout.WEST);
            } else {
                frame.add(GlobalUI.mainMenu, BorderLayout.EAST);
            }
            // MAIN PANEL
            GlobalUI.generalPanel = new DefaultPanel();
            // With no constraint, the panel goes to BorderLayout.CENTER and fills the space left
            // by the title bar and the menu.
            frame.add(GlobalUI.generalPanel);

        return frame;
    }

    /**
     * The rectangle is in frame coordinates starting at 0,0, and arcs of 0 give plain square
     * corners.
     */
    private void setRoundShape(double arcWidth, double arcHeight) {
        // Définissez la forme du JFrame avec des coins arrondis
        frame.setShape(new RoundRectangle2D.Double(0, 0, frame.getWidth(), frame.getHeight(), arcWidth, arcHeight));
    }

    /**
     * Both the horizontal and vertical maximized bits must be set; a window maximized in one
     * direction only counts as not full screen.
     */
    private boolean isFullScreen() {
        // Vérifiez si la fenêtre est en plein écran
        return (frame.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH;
    }

    /**
     * Press records the start point, drag applies the movement since the previous event, and
     * release ends the drag.
     */
    private class ResizeMouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            initialClick = e.getPoint();
            dragging = true;
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            dragging = false;
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (dragging) {
                Point newPosition = null;
                int newWidth = frame.getWidth();
                int newHeight = frame.getHeight();

                // Horizontal resize. For example, at width 1300, a drag from x 1290 to 1250 gives
                // deltaX -40; 1260 is below the 1280 minimum, so the drag stops and the width is
                // kept.
                if (startPosRedim.equals("rb") || startPosRedim.equals("rt") ||
                        startPosRedim.equals("lb") || startPosRedim.equals("lt") ||
                        startPosRedim.equals("r") || startPosRedim.equals("l")) {
                    int deltaX = e.getX() - initialClick.x;
                    if ((newWidth + deltaX) < frame.getMinimumSize().getWidth()) {
                        dragging = false;
                        frame.setCursor(Cursor.getDefaultCursor());
                    } else {
                        newWidth += deltaX;
                    }
                }

                // Vertical resize uses the same floor test against the minimum height.
                if (startPosRedim.equals("rb") || startPosRedim.equals("t") ||
                        startPosRedim.equals("b")) {
                    int deltaY = e.getY() - initialClick.y;
                    if ((newHeight + deltaY) < frame.getMinimumSize().getHeight()) {
                        dragging = false;
                        frame.setCursor(Cursor.getDefaultCursor());
                    } else {
                        newHeight += deltaY;
                    }
                }

                // Applied even when one axis hit its floor, so the other axis still changes on
                // this event.
                frame.setSize(newWidth, newHeight);

                // Resizing from the bottom-right leaves the frame origin fixed, so the new point
                // stays in the same coordinate space for the next delta.
                initialClick = e.getPoint();
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            int x = e.getX();
            int y = e.getY();

            // Check if the mouse is near the bottom-right corner
            if (x > frame.getWidth() - border * 3 && y > frame.getHeight() - border * 3) {
                // On a 1280x700 frame this zone is x above 1265 and y above 685.
                startPosRedim = "rb"; // right-bottom corner
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            } else {
                // Outside the corner zone the resize target is cleared and the normal cursor is
                // restored.
                startPosRedim = null;
                frame.setCursor(Cursor.getDefaultCursor());
            }

        }
    }
}
