/*
 * Opens a web address in the default browser. Any failure, including a malformed address or a
 * platform without browse support, is logged as an error and not thrown.
 */
package com.zentanor.ctfs.fs;

import com.zentanor.ctfs.logs.Log;

import java.awt.Desktop;
import java.net.URI;

public class openHttp {

    /**
     * Opens the URL in the default browser; a failure is only logged.
     */
    public static void goToUrl(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            Log log = new Log(openHttp.class);
            log.add("error", "Impossible d'ouvrir " + url + " : " + e);
        }
    }
}
