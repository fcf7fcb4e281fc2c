/*
 * Defines the settings module, listed in the top menu with priority 100; its page is a panel with
 * two buttons, one calling addPlateform on a new Plateform and one opening an AboutDialog owned by
 * GlobalUI.frame.
 */
package com.zentanor.ctfs.modules.settings;

import com.zentanor.ctfs.WinMain;
import com.zentanor.ctfs.modules.AbstractModule;
import com.zentanor.ctfs.ui.AboutDialog;
import com.zentanor.ctfs.ui.GlobalUI;
import com.zentanor.ctfs.ui.Plateform;

import javax.swing.JButton;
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
    // Asks for the full panel; printContentPage below holds the platforms and about buttons.
    fullPanel = true;
  }

  @Override
  public Boolean isInMenuTop() {
    return true;
  }

  @Override
  public JComponent printContentPage() {
    // Button labels come from trad keys, and each click builds a fresh Plateform or AboutDialog,
    // so nothing is kept between clicks.
    JPanel panel = new JPanel();
    JButton plateformButton = new JButton(WinMain.app.trad("win_plateform.title"));
    plateformButton.addActionListener(e -> new Plateform().addPlateform());
    panel.add(plateformButton);
    JButton aboutButton = new JButton(WinMain.app.trad("win_about.title"));
    aboutButton.addActionListener(e -> new AboutDialog(GlobalUI.frame));
    panel.add(aboutButton);
    return panel;
  }
}
