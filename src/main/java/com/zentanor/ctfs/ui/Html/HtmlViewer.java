/*
 * Wraps an HTML string in a scrollable, read-only editor pane whose links open in the default
 * browser.
 */
package com.zentanor.ctfs.ui.Html;

import com.zentanor.ctfs.fs.openHttp;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

public class HtmlViewer {

    /**
     * Read-only view of the HTML; a clicked link opens in the browser.
     */
    public JComponent panel(String html) {
        JEditorPane editorPane = new JEditorPane("text/html", html);
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(e -> {
            // Only a click acts; hovering fires ENTERED and EXITED events, which are ignored.
            // getDescription gives the href as it is written.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                openHttp.goToUrl(e.getDescription());
            }
        });
        return new JScrollPane(editorPane);
    }
}
