/*
 * Checks config.xml against the running test application: the defaults written at start, a change
 * on disk read back by a new Config, save recreating a deleted file, and the version taken from
 * the properties.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.app.Config;
import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.app.Version;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigTest {

    /**
     * The config file under the test application's root folder.
     */
    private static final Path FILE = TestApp.ROOT.resolve("resources/config.xml");

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
    }

    @Test
    void theStartCreatedTheFileWithTheDefaultsAndAChangedKeyIsReadAgain() throws Exception {
        assertTrue(Files.exists(FILE));
        String xml = TestApp.read(FILE);
        assertTrue(xml.contains("<language>fr</language>"), xml);
        assertTrue(xml.contains("<port_dvwa>8080</port_dvwa>"), xml);

        // The file is edited on disk, so a fresh Config must read 3100 from it. The global config
        // is then set back and saved, so the other tests find 3000.
        Files.writeString(FILE, xml.replace("<port_juiceshop>3000<", "<port_juiceshop>3100<"));
        assertEquals("3100", new Config()._value("port_juiceshop"));
        GlobalVariables.config.change("port_juiceshop", "3000");
        GlobalVariables.config.save();
    }

    @Test
    void saveCreatesAMissingFile() throws Exception {
        Files.delete(FILE);
        GlobalVariables.config.save();
        // save writes the values held in memory, so server_enable reappears in a file that was
        // gone.
        assertTrue(TestApp.read(FILE).contains("<server_enable>true</server_enable>"));
    }

    @Test
    void theVersionComesFromThePropertiesWhenItHasFourNumbers() {
        String version = GlobalVariables.appProperties.getProperty("app.version");
        assertEquals(version, Version.getVersion());
        try {
            // With three numbers the version fails validation, and getVersion then gives 2.x.y.z.
            // The finally block restores the real version for the other tests.
            GlobalVariables.appProperties.setProperty("app.version", "2.0.1");
            assertEquals("2.x.y.z", Version.getVersion());
        } finally {
            GlobalVariables.appProperties.setProperty("app.version", version);
        }
    }
}
