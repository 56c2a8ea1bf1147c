// Stand-in for the Bukkit server: loads the plugin that plugin.yml names and runs a console on standard input.
package org.bukkit;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
    private static PrintStream out;
    private static PluginManager pluginManager;
    private static final Map<String, Player> players = new HashMap<>();
    private static final Sender console = new Sender(null, true);

    // The console has no name; it and operators hold every permission.
    private record Sender(String getName, boolean isOp) implements Player {
        /**
         * The permission name is ignored here. Bukkit instead checks the player's permission
         * attachments and each permission's default from plugin.yml, so there a non-op can hold
         * one.
         */
        public boolean hasPermission(String permission) { return isOp; }

        public void sendMessage(String message) { out.println(getName == null ? message : "[to " + getName + "] " + message); }

        public void kickPlayer(String message) {
            players.remove(getName);
            out.println(getName + " was kicked: " + message);
        }
    }

    public static PluginManager getPluginManager() { return pluginManager; }

    public static CommandSender getConsoleSender() { return console; }

    // args[0], if given, is the plugins folder.
    public static void main(String[] args) throws Exception {
        out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        pluginManager = new PluginManager();
        players.clear();
        Map<String, Object> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        var commands = (Map<String, Map<String, List<String>>>) description.get("commands");
        var plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(args.length > 0 ? args[0] : "plugins", (String) description.get("name")));
        plugin.onEnable();
        var in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            String[] parts = line.split(": *", 2), words = parts[parts.length - 1].split(" +");
            CommandSender sender = parts.length > 1 ? players.get(parts[0]) : console;
            String name = null;
            for (var command : commands.entrySet())
                if (command.getKey().equals(words[0]) || command.getValue().get("aliases").contains(words[0])) name = command.getKey();
            if (words[0].equals("join") && words.length > 1) {
                var player = new Sender(words[1], words.length > 2 && words[2].equals("op"));
                players.put(words[1], player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            } else if (name == null || sender == null) out.println("Unknown command or player: " + line);
            else plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        plugin.onDisable();
    }
}
