package com.zentanor.ctfs.app;

/**
 * \file Version.java
 * <p>
 *     Permet d'obtenir la version du programme (depuis le fichier application.properties)
 * </p>
 */
public class Version {
    public static String getVersion()
    {
        String version = GlobalVariables.appProperties.getProperty("app.version");

        // Falls back to the placeholder "2.x.y.z" when the property is missing or
        // Validator.validateVersion rejects it.
        return (Validator.validateVersion(version)) ? version : "2.x.y.z";
    }
}
