package com.zentanor.ctfs.modules.settings;

import com.zentanor.ctfs.modules.AbstractModule;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Application settings module.
 */
public class ModuleSettings extends AbstractModule {

  public ModuleSettings() {
    // Display
    priority = 100;
    name = "settings";
    iconMenu = "settings";
    // Asks for the full panel; printContentPage below returns an empty JPanel.
    fullPanel = true;
  }

  @Override
  public Boolean isInMenuTop() {
    return true;
  }

  @Override
  public JComponent printContentPage() {
    JPanel panel = new JPanel();
    return panel;
  }
}
