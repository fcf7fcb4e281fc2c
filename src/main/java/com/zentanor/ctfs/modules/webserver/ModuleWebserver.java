/*
 * Lists the web server entry in the top menu with priority 200 and fullPanel set. It prints the
 * same MarkdownInterpreter HTML through HtmlViewer as the teach module.
 */
package com.zentanor.ctfs.modules.webserver;

import com.zentanor.ctfs.fs.MarkdownInterpreter;
import com.zentanor.ctfs.modules.AbstractModule;
import com.zentanor.ctfs.ui.Html.HtmlViewer;

import javax.swing.JComponent;

/**
 * Web server module, allowing interaction between the browser and the application.
 */
public class ModuleWebserver extends AbstractModule {

  public ModuleWebserver() throws Exception {
    // Display
    priority = 200;
    name = "webserver";
    iconMenu = "webserver";
    textMenu = "ServeurWeb";
    description = "Serveur Web permettant d'avoir une interaction entre le navigateur et l'application";
    fullPanel = true;
  }

  @Override
  public Boolean isInMenuTop() {
    return true;
  }

  @Override
  public JComponent printContentPage () {
    // Nothing in this class creates or starts Server; printing the page only converts and shows
    // the HTML.
    String html = new MarkdownInterpreter().convert();
    HtmlViewer htmlViewer = new HtmlViewer();
    return htmlViewer.panel(html);
  }

}
