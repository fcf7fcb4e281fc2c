package com.zentanor.ctfs.modules.juiceshop;

import com.zentanor.ctfs.modules.AbstractModule;

/**
 * This is the JuiceShop tool module of the java application.
 */
public class ModuleJuiceshop extends AbstractModule {

  public ModuleJuiceshop() {
    // Display
    priority = 800;
    name = "juiceshop";
    iconMenu = "juiceshop";
    textMenu = "JuiceShop";
    isTool = true;
  }

  @Override
  public Boolean isInMenuLeft() {
    return true;
  }
}
