package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stand-in for the Bukkit server API: a plug-in described by the plugin.yml beside its class,
 * keeping its config.yml in plugins/<name>/.
 */
public abstract class JavaPlugin {

    private final Map<String, Command> commands = new HashMap<>();
    private final String name;
    private final File configFile;
    private YamlConfiguration config;

    public JavaPlugin() {
        YamlConfiguration description = YamlConfiguration.loadConfiguration(
                new InputStreamReader(getResource("plugin.yml"), StandardCharsets.UTF_8));
        name = description.getString("name");
        configFile = new File("plugins/" + name, "config.yml");
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Object command : ((Map<?, ?>) declared).keySet()) {
                commands.put(command.toString(), new Command(command.toString()));
            }
        }
    }

    public void onEnable() {}

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    /**
     * Null for a name that plugin.yml does not declare.
     */
    public Command getCommand(String name) {
        return commands.get(name);
    }

    public Logger getLogger() {
        return new Logger(name, null) {
            @Override
            public void info(String msg) {
                System.out.println("[" + getName() + "] " + msg);
            }
        };
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        configFile.getParentFile().mkdirs();
        try {
            // A jar without config.yml fails here with a NullPointerException, whereas Bukkit
            // throws IllegalArgumentException instead.
            Files.copy(getResource("config.yml"), configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public YamlConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, no defaults are taken from the bundled config.yml, so keys missing from
        // the file read as absent.
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
