// Stand-in for the Bukkit API (stubs/): a YAML configuration read by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<?, ?> root;

    private FileConfiguration(Map<?, ?> root) {
        this.root = root == null ? Map.of() : root;
    }

    /** The file's settings; none when it does not exist. */
    public static FileConfiguration load(File file) throws IOException {
        if (!file.exists()) {
            return new FileConfiguration(null);
        }
        try (Reader reader = new FileReader(file)) {
            return new FileConfiguration(new Yaml().load(reader));
        }
    }

    /** The number at a path such as "gear.tool-cooldown-seconds", or def when there is none. */
    public int getInt(String path, int def) {
        Object value = root;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) {
                return def;
            }
            value = section.get(part);
        }
        return value instanceof Number number ? number.intValue() : def;
    }
}
