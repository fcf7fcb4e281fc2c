package com.zentanor.ctfs.modules.activity;

import com.zentanor.ctfs.modules.AbstractModule;

/**
 * This is the activity module class in the application menu.
 */
public class ModuleActivity extends AbstractModule {

  public ModuleActivity() {
    // Display
    priority = 100;
    name = "activity";
    iconMenu = "activity";
    // Label for the left menu entry, which isInMenuLeft below turns on.
    textMenu = "Journal d'activité";
  }

  @Override
  public Boolean isInMenuLeft() {
    return true;
  }
}
