package com.zentanor.ctfs.modules.dvwa;

import com.zentanor.ctfs.WinMain;
import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.modules.AbstractModule;

/**
 * This is the DVWA tool module of the java application.
 */
public class ModuleDvwa extends AbstractModule {

  public ModuleDvwa() {
    // Display
    priority = 900;
    name = "dvwa";
    iconMenu = "dvwa";
    textMenu = "DVWA";
    title = "Damn Vulnerable Web Application (DVWA)";
    description = "Damn Vulnerable Web Application (DVWA) est une application Web PHP/MySQL qui est volontairement vulnérable.";
    // Marks this module as a tool, like ModuleJuiceshop and ModuleNgrok, besides its left-menu
    // entry.
    isTool = true;
  }

  @Override
  public Boolean isInMenuLeft() {
    return true;
  }

  /**
   * Shows the page, then runs DVWA on the configured port.
   */
  @Override
  public void onClick() {
    super.onClick();
    WinMain.docker.run("vulnerables/web-dvwa", "-d -p " + GlobalVariables.config._value("port_dvwa") + ":80 --label ho.ctf.zentanor=ho_zentanor_dvwa --name ho_zentanor_dvwa vulnerables/web-dvwa");
  }
}
