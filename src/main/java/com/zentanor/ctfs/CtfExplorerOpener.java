/*
 * Hands the CTF's folder under resources/CTFs to the desktop file manager; errors from
 * Desktop.open reach the caller.
 */
package com.zentanor.ctfs;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Opens the folder of a CTF in the file manager.
 */
public class CtfExplorerOpener {

    public CtfExplorerOpener(String dirname) throws IOException {
        Desktop.getDesktop().open(new File(WinMain.app.path() + "/resources/CTFs/" + dirname));
    }
}
