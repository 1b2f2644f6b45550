package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server API: a YAML file read and written by SnakeYAML. A dotted path
 * reaches into nested sections.
 */
public class YamlConfiguration {

    private Map<String, Object> root = new LinkedHashMap<>();

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // Malformed YAML or a top level that is not a map throws here, whereas Bukkit logs the
        // error and returns an empty configuration.
        Map<String, Object> loaded = new Yaml().load(reader);
        if (loaded != null) config.root = loaded;
        return config;
    }

    /**
     * A file that cannot be read gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<String, Object>) value).get(key);
        }
        return value;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) section.put(keys[i], child = new LinkedHashMap<String, Object>());
            section = (Map<String, Object>) child;
        }
        // A null value is stored as a key here, whereas Bukkit removes the key instead.
        section.put(keys[keys.length - 1], value);
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // No parent folders are created here, unlike Bukkit's save.
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(root, writer);
        }
    }
}
