package com.zentanor.ctfs.modules.bug;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.fs.openHttp;
import com.zentanor.ctfs.modules.AbstractModule;

/**
 * This is the link to the bug report page, you can give us the error or bug that you found in this Java application.
 */
public class ModuleBug extends AbstractModule {

  public ModuleBug() {
    // Display
    priority = 500;
    name = "bug";
    iconMenu = "bug";
  }

  @Override
  public Boolean isInMenuTop() {
    return true;
  }

  /**
   * Clicking passes the value of the app.url.bogue application property to openHttp.goToUrl.
   */
  @Override
  public void onClick() {
    openHttp.goToUrl(GlobalVariables.appProperties.getProperty("app.url.bogue"));
  }
}
