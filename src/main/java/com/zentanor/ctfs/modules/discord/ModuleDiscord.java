package com.zentanor.ctfs.modules.discord;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.fs.openHttp;
import com.zentanor.ctfs.modules.AbstractModule;

/**
 * This is the Discord link of the community, click and join to discuss with us.
 */
public class ModuleDiscord extends AbstractModule {

  public ModuleDiscord() {
    // Display
    priority = 400;
    name = "discord";
    iconMenu = "discord";
  }

  @Override
  public Boolean isInMenuTop() {
    return true;
  }

  /**
   * Clicking passes the value of the app.discord.link application property to openHttp.goToUrl.
   */
  @Override
  public void onClick() {
    openHttp.goToUrl(GlobalVariables.appProperties.getProperty("app.discord.link"));
  }
}
