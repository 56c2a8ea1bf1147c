// Stand-in for the Bukkit API: YAML settings, read and written with SnakeYAML, over the bundled defaults.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Yaml yaml = new Yaml();
    private final File file;
    private final Map<String, Object> defaults;
    private Map<String, Object> values;

    public FileConfiguration(File file, InputStream defaults) {
        this.file = file;
        this.defaults = yaml.load(defaults);
        if (file.exists()) try {
            values = yaml.load(Files.readString(file.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (values == null) values = new LinkedHashMap<>();
    }

    public FileConfiguration options() { return this; }

    public void copyDefaults(boolean copy) {
        if (copy) defaults.forEach(values::putIfAbsent);
    }

    private Object get(String path) {
        for (Object value : new Object[] { values, defaults }) {
            for (String key : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(key) : null;
            if (value != null) return value;
        }
        return null;
    }

    public String getString(String path) { return Objects.toString(get(path), null); }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> items) items.forEach(item -> list.add(String.valueOf(item)));
        return list;
    }

    /**
     * The whole path becomes one top-level key, unlike Bukkit, which splits a dotted path into
     * nested sections.
     */
    public void set(String path, Object value) { values.put(path, value); }

    public void save() {
        try {
            Files.writeString(file.toPath(), yaml.dumpAsMap(values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
