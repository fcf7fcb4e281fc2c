/*
 * Loads the platform table from plateforms.json under the root directory into a shared static map
 * on first use of the class, and rewrites the whole file after each add or delete. A read or parse
 * failure throws IllegalStateException during class initialisation.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.app.GlobalVariables;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The platforms of resources/plateform/plateforms.json: id -> name, url and icon.
 */
public class Plateform {

    public static Map<String, Map<String, String>> plateforms = read();

    private static Path file() {
        return Paths.get(GlobalVariables.rootDirectory, "resources", "plateform", "plateforms.json");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> read() {
        // A TreeMap keeps ids sorted, so the dialog list shows them in key order.
        Map<String, Map<String, String>> read = new TreeMap<>();
        try (Reader reader = Files.newBufferedReader(file(), StandardCharsets.UTF_8)) {
            JSONObject json = (JSONObject) new JSONParser().parse(reader);
            // Each inner object is copied into a HashMap; the casts assume every value is an
            // object of strings.
            json.forEach((id, values) -> read.put((String) id, new HashMap<>((Map<String, String>) values)));
        } catch (IOException | ParseException e) {
            throw new IllegalStateException("plateforms.json illisible", e);
        }
        return read;
    }

    public void addPlateform(String id, String name, String url, String icon) {
        Map<String, String> values = new HashMap<>();
        values.put("name", name);
        values.put("url", url);
        values.put("icon", icon);
        // An existing id is replaced, which is how updates work.
        plateforms.put(id, values);
        save();
    }

    public void delPlateform(String id) {
        // An absent id changes nothing but still rewrites the file.
        plateforms.remove(id);
        save();
    }

    private void save() {
        try (Writer writer = Files.newBufferedWriter(file(), StandardCharsets.UTF_8)) {
            // The map is already changed if this write fails.
            writer.write(JSONObject.toJSONString(plateforms));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
