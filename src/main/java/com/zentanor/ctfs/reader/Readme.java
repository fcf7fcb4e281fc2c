/*
 * Finds and renders a CTF's README: exists checks for the file under the configured CTF folder,
 * and displayReadme turns a Markdown file into HTML.
 */
package com.zentanor.ctfs.reader;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.fs.MarkdownInterpreter;
import com.zentanor.ctfs.logs.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README of a CTF.
 */
public class Readme {

    public boolean exists(String dirname, String readme) {
        // The path is rootDirectory, then the app.directory.ctfs property, then dirname and
        // readme. Only a regular file counts, not a folder.
        return new File(GlobalVariables.rootDirectory + "/" + GlobalVariables.appProperties.getProperty("app.directory.ctfs") + "/" + dirname + "/" + readme).isFile();
    }

    /**
     * The HTML of the Markdown file base/readme.
     */
    public String displayReadme(String base, String readme) {
        try {
            return new MarkdownInterpreter(Files.readString(Paths.get(base, readme), StandardCharsets.UTF_8)).convert();
        } catch (IOException e) {
            Log log = new Log(Readme.class);
            log.add("error", "README illisible : " + base + "/" + readme);
            // An unreadable file is logged and gives an empty page instead of an exception.
            return "";
        }
    }
}
