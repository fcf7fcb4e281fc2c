/*
 * Removes a CTF's folder under the application path together with everything in it; a folder that
 * does not exist is left alone, with no error.
 */
package com.zentanor.ctfs;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Deletes the folder of a CTF and all it holds.
 */
public class CtfDirectoryDeleter {

    public CtfDirectoryDeleter(String dirname) {
        Path directory = new File(WinMain.app.path() + "/resources/CTFs/" + dirname).toPath();
        if (!Files.exists(directory)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(directory)) {
            // Files.walk lists a folder before its contents, and reversing the order puts children
            // first, as in a/b/c.txt, then a/b, then a, so each folder is already empty when it is
            // deleted.
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
