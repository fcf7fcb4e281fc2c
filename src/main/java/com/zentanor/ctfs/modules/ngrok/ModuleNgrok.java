/*
 * Registers a tool entry in the left menu. Its click runs the base click handling and then creates
 * a uiNgrok window.
 */
package com.zentanor.ctfs.modules.ngrok;

import com.zentanor.ctfs.modules.AbstractModule;
import com.zentanor.ctfs.ngrok.uiNgrok;

/**
 * The Ngrok tool module, used to create tunnels without network configuration.
 */
public class ModuleNgrok extends AbstractModule {

  public ModuleNgrok() {
    // Display
    priority = 1000;
    name = "ngrok";
    iconMenu = "ngrok";
    description = "Ngrok permet de créer des tunnels sans nécessiter de configuration réseau.";
    textMenu = "Ngrok";
    isTool = true;
  }

  @Override
  public Boolean isInMenuLeft() {
    return true;
  }

  @Override
  public void onClick() {
    super.onClick();
    // Created only after super.onClick() has returned, so the base page handling always comes
    // first.
    new uiNgrok();
  }
}
