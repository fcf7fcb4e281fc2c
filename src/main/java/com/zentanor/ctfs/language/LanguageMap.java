/*
 * Loads the translations for the configured language from a UTF-8 properties file and answers
 * lookups. GlobalVariables.rootDirectory and config must be set before construction. If the file
 * is missing or unreadable, the error is logged and the map stays empty, so every lookup falls
 * back to its default.
 */
package com.zentanor.ctfs.language;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.logs.Log;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Translations of resources/lang/<config language>.properties.
 */
public class LanguageMap {

    private final Properties translations = new Properties();

    public LanguageMap(){
        String file = GlobalVariables.rootDirectory + "/resources/lang/" + GlobalVariables.config._value("language") + ".properties";
        // Reading as UTF-8 keeps accented text intact.
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            translations.load(reader);
        } catch (IOException e) {
            Log log = new Log(LanguageMap.class);
            log.add("error", "Fichier de langue illisible : " + file);
        }
    }

    /**
     * Returns the translation, or the key itself where there is none.
     */
    public String get(String param) {
        return translations.getProperty(param, param);
    }

    public String getCtfName(String id) {
        // For example, id "x" reads the key ctf.x.name. Unlike get(), a missing name gives an
        // empty string.
        return translations.getProperty("ctf." + id + ".name", "");
    }

    public String getCtfDescription(String id) {
        return translations.getProperty("ctf." + id + ".description", "");
    }
}
