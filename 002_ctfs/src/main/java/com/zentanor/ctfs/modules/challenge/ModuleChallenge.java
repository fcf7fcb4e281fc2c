package com.zentanor.ctfs.modules.challenge;

import com.zentanor.ctfs.modules.AbstractModule;

/**
 * This is the challenge list of the java application, you can launch a challenge through the created module.
 */
public class ModuleChallenge extends AbstractModule {

  public ModuleChallenge() {
    // Display
    priority = 1000;
    name = "challenge";
    description = "Démarrez le challenge que vous souhaitez, puis récuprer le flag, bonne chance !";
    iconMenu = "ctf";
    textMenu = "Les captures de Flag";
  }

  @Override
  public Boolean isInMenuLeft() {
    return true;
  }
}
