// Stand-in for the Bukkit server API, not the server: reads YAML settings.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> root) {
        super(root);
    }

    /** A missing or unreadable file loads as empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration(null);
        }
    }

    // Closes the reader once it is read, as Bukkit does.
    public static YamlConfiguration loadConfiguration(Reader reader) {
        try (Reader input = reader) {
            return new YamlConfiguration(new Yaml().load(input));
        } catch (IOException e) {
            return new YamlConfiguration(null);
        }
    }
}
