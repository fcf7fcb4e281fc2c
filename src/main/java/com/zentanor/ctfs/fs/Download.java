/*
 * Copies whatever the URL serves into a local file, replacing any file already there; a failed
 * connection or write reaches the caller as IOException.
 */
package com.zentanor.ctfs.fs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class Download {

    /**
     * Downloads the URL into the file fileName.
     */
    public Download(String url, String fileName) throws IOException {
        try (InputStream input = new URL(url).openStream()) {
            Files.copy(input, Paths.get(fileName), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
