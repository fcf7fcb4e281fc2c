/*
 * Unpacks a zip archive entry by entry into a folder, creating folders as needed and overwriting
 * files that already exist.
 */
package com.zentanor.ctfs.fs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {

    /**
     * Extracts every entry of the zip file into destinationDir.
     */
    public void decompress(String zipFile, String destinationDir) throws IOException {
        // The canonical form resolves "..", links and relative parts, so the containment test
        // below compares real paths.
        File destination = new File(destinationDir).getCanonicalFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(destination, entry.getName()).getCanonicalFile();
                // An entry whose name leads out of the folder, such as "../x.txt", resolves
                // outside destination and stops the extraction with IOException; entries already
                // written stay on disk.
                if (!file.toPath().startsWith(destination.toPath())) {
                    throw new IOException("Entrée hors du dossier : " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    // ZipInputStream reports end of stream at the end of the current entry, so
                    // Files.copy writes only that entry.
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
