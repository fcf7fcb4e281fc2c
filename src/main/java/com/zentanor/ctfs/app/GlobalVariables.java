/*
 * Process-wide shared state kept in static fields: startup code fills the OS, architecture, root
 * directory, properties and configuration, and other classes read them later.
 */
package com.zentanor.ctfs.app;

import com.zentanor.ctfs.modules.AbstractModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GlobalVariables {

    /**
     * Gates all output of Log.add; while true every message is passed to Log4j.
     */
    public static Boolean isDebug = true;

    // Système d'exploitation
    public static String os = "";
    // Type de processeur
    public static String arch = "";

    // Path du programme
    public static String rootDirectory = "";

    public static Properties appProperties = new Properties();

    // Nomme du module actuel
    public static String currentModule = "challenge";

    // Configuration
    public static Config config;

    /**
     * Stays true until App copies the Docker status into it.
     */
    public static Boolean dockerInstalled = true;

    /**
     * Loaded modules, keyed by the name of the folder each module's class was found in.
     */
    public static Map<String, AbstractModule> modules = new HashMap<>();
    public GlobalVariables(){

    }
}
