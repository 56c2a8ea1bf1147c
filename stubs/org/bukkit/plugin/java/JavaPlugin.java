// Stand-in for the Bukkit API: a plugin with its config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private File file;
    private FileConfiguration config;

    public final void init(File dataFolder) { file = new File(dataFolder, "config.yml"); }

    public void onEnable() {}

    public void onDisable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration(file, getClass().getResourceAsStream("/config.yml"));
    }

    /**
     * A write failure throws here, whereas Bukkit's saveConfig logs the error and carries on.
     */
    public void saveConfig() { getConfig().save(); }

    public void saveDefaultConfig() {
        if (file.exists()) return;
        file.getParentFile().mkdirs();
        try {
            Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
