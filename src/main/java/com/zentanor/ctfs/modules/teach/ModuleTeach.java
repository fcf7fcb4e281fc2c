/*
 * Provides the learning page in the left menu. Each time the page is printed, the HTML produced by
 * MarkdownInterpreter is passed to a new HtmlViewer panel.
 */
package com.zentanor.ctfs.modules.teach;

import com.zentanor.ctfs.fs.MarkdownInterpreter;
import com.zentanor.ctfs.modules.AbstractModule;
import com.zentanor.ctfs.ui.Html.HtmlViewer;

import javax.swing.JComponent;

/**
 * This is the teach module, gives course material on cybersecurity.
 */
public class ModuleTeach extends AbstractModule {

  public ModuleTeach() {
    // Display
    priority = 900;
    name = "teach";
    iconMenu = "teach";
    textMenu = "Apprentissage";
    description = "La zone apprentissage vous permettra d'avoir un support de cours en cybersécurité.";
  }

  @Override
  public Boolean isInMenuLeft() {
    return true;
  }

  @Override
  public JComponent printContentPage() {
    // A new interpreter and viewer are made on every call, so no converted text is kept between
    // two prints of the page.
    String html = new MarkdownInterpreter().convert();
    HtmlViewer htmlViewer = new HtmlViewer();
    return htmlViewer.panel(html);
  }

}
