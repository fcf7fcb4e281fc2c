/*
 * Opens the search overlay as soon as it is constructed. The constructor installs an OverlayPanel
 * as the frame's glass pane, shows it, and fills it with RealSearchBar content. It then registers
 * two ways to hide it: a mouse release on the overlay outside the content panel, and the Escape
 * key anywhere in the window.
 */
package com.zentanor.ctfs.ui.themes.advanced.TitleBar;

import com.zentanor.ctfs.ui.themes.advanced.OverlayPanel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class SearchBarOverlay {

    private RealSearchBar realSearchBar = new RealSearchBar();

    public SearchBarOverlay(JFrame frame) {
        OverlayPanel overlayPanel = new OverlayPanel(frame);
        overlayPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 10));
        // Each new instance replaces the frame's glass pane with a fresh overlay.
        frame.setGlassPane(overlayPanel);
        overlayPanel.showOverlay();

        // The overlay is shown before show() because that method sizes its content from the
        // overlay's current width and height.
        realSearchBar.show(overlayPanel);

        overlayPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                overlayPanel.hideOverlay();
            }
        });

        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component has focus, including the
        // search field. Putting the same "escapeAction" key again replaces the previous binding,
        // so it always targets the newest overlay.
        InputMap inputMap = frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = frame.getRootPane().getActionMap();
        inputMap.put(escapeKeyStroke, "escapeAction");
        actionMap.put("escapeAction", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                overlayPanel.hideOverlay();
            }
        });
    }
}
