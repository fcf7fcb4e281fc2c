package com.zentanor.ctfs.modules.bot;

import com.zentanor.ctfs.modules.AbstractModule;

/**
 * This is the bot module of the java application, shown in the top menu.
 */
public class ModuleBot extends AbstractModule {

  public ModuleBot() {
    // Display
    priority = 300;
    name = "bot";
    iconMenu = "bot";
  }

  /**
   * Places this module in the top menu instead of the left one.
   */
  @Override
  public Boolean isInMenuTop() {
    return true;
  }
}
