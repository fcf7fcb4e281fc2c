/*
 * Loads application.properties from the classpath root into GlobalVariables.appProperties, which
 * Config and other classes read.
 */
package com.zentanor.ctfs.app;

import com.zentanor.ctfs.logs.Log;

import java.io.InputStream;

public class PropertiesLoader {
    public PropertiesLoader() {


    }
    public void loadProperties()
    {
        // Try-with-resources closes the stream once loading ends.
        try (InputStream input = getClass().getResourceAsStream("/application.properties")) {
            if (input != null) {
                GlobalVariables.appProperties.load(input);
            }else{
                Log log = new Log(PropertiesLoader.class);
                log.add("error","FileNotFound Exception application.properties");
            }
        } catch (Exception e) {
            Log log = new Log(PropertiesLoader.class);
            log.add("error", "FileNotFound Exception application.properties");
        }
    }

}
