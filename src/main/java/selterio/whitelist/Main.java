/*
 * Bukkit plugin that keeps a list of player names under "Whitelisted" and a string flag
 * "WhitelistOn" in the plugin config. The commands change both values and write them to disk right
 * away, and the join listener reads them to decide whether a player may stay. The shared config is
 * the only state. Messages come from "Messages.*" keys, with & turned into § colour codes before
 * sending.
 */
package selterio.whitelist;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener
{

	@Override
    public void onEnable () 
    {
		// Registering this object as a listener is what makes onPlayerJoin run; without it, joins
		// are never checked.
		Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getConsoleSender().sendMessage("§7[§a§lWhite§e§lList§7] Plugin Loaded!");
        Bukkit.getConsoleSender().sendMessage("§7[§a§lWhite§e§lList§7] Contact me on §e§lSpigot §7or §b§lTwitter §7to report bugs!");
		Bukkit.getConsoleSender().sendMessage("§7[§a§lWhite§e§lList§7] Whitelist Loaded!");
		// copyDefaults(true) fills in missing keys from the bundled config in memory, and
		// saveDefaultConfig writes the file only when none exists yet.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
    }


    @Override
    public void onDisable ()
    {
	    Bukkit.getConsoleSender().sendMessage("§7[§a§lWhite§e§lList§7] Contact me on §e§lSpigot §7or §b§lTwitter §7to report bugs!");
		Bukkit.getConsoleSender().sendMessage("§7[§a§lWhite§e§lList§7] Whitelist Saved!");
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
    }
    
    @Override
    public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
		// add and remove change this list and then store it back with set before saveConfig writes
		// it, so the edit lasts past a restart.
		List<String> whitelisted = this.getConfig().getStringList("Whitelisted");
			// Commands are matched on the registered command label, ignoring case, and every path
			// returns true, so Bukkit never shows its own usage text.
			if (cmd.getLabel().equalsIgnoreCase("whitelist-on")) {
				if (sender.hasPermission("whitelist.enable")) {
					// The flag is stored as the text "true", which the join check matches with
					// contains.
					getConfig().set("WhitelistOn","true");
					saveConfig();
					sender.sendMessage(getConfig().getString("Messages.Turnedonmsg").replaceAll("&", "§"));
				} else { sender.sendMessage(getConfig().getString("Messages.NoPermission").replaceAll("&", "§")); }
			
			return true; }

			if (cmd.getLabel().equalsIgnoreCase("whitelist-off")) {
				if (sender.hasPermission("whitelist.disable")) {
					getConfig().set("WhitelistOn","false");
					saveConfig();
					sender.sendMessage(getConfig().getString("Messages.Turnedoffmsg").replaceAll("&", "§"));
				} else { sender.sendMessage(getConfig().getString("Messages.NoPermission").replaceAll("&", "§")); }
				return true; }

			if (cmd.getLabel().equalsIgnoreCase("whitelist-add")) {
				if (sender.hasPermission("whitelist.add")) {
					// With exactly one argument, as in "/whitelist-add Steve", "Steve" is appended
					// as typed; the join check compares names with exact case.
					if(args.length == 1)
					{
					 String usertoadd = args[0];
						// Nothing checks for duplicates, so adding a listed name stores it again,
						// and remove drops every matching entry.
						whitelisted.add(usertoadd);
						getConfig().set("Whitelisted", whitelisted);
						saveConfig();
						sender.sendMessage(usertoadd +"§a Added!");
					}
						// Any other count, zero or two or more, gets the usage line instead.
						if(args.length != 1)
						{
							sender.sendMessage("§7[§a§&lWhite§e§lList§7] §cNot enough arguments! /wl-add <player>");
						}
						else 
							if(args.length != 1)
							{
								sender.sendMessage("§7[§a§&lWhite§e§lList§7] §cNot enough arguments! /wl-add <player>");
							}
						return true;
				} else { sender.sendMessage(getConfig().getString("Messages.NoPermission").replaceAll("&", "§")); }
				return true; }
			if (cmd.getLabel().equalsIgnoreCase("whitelist-remove")) {
				if (sender.hasPermission("whitelist.remove")) {
					if (args.length == 1) {
					 String usertoremove = args[0];
						// removeAll with a one-item list drops each equal entry; for a name not on
						// the list, nothing changes but "Removed!" is still sent.
						whitelisted.removeAll(List.of(usertoremove));
						getConfig().set("Whitelisted", whitelisted);
						saveConfig();
						sender.sendMessage(usertoremove +"§c Removed!");
					}
						if(args.length != 1)
						{
							sender.sendMessage("§7[§a§&lWhite§e§lList§7] §cNot enough arguments! /wl-remove <player>");
						}
						else 
							if(args.length != 1)
							{
								sender.sendMessage("§7[§a§&lWhite§e§lList§7] §cNot enough arguments! /wl-remove <player>");
							}
						return true;
				} else { 
					sender.sendMessage(getConfig().getString("Messages.NoPermission").replaceAll("&", "§")); }
				return true; }

			if (cmd.getLabel().equalsIgnoreCase("whitelist-list")) {
				if (sender.hasPermission("whitelist.list")) {
					// Reads the list from config at this moment; if the list is empty, nothing is
					// sent.
					for (String name : getConfig().getStringList("Whitelisted")) 
						sender.sendMessage(name);
					return true;
						} else {
				sender.sendMessage(getConfig().getString("Messages.NoPermission").replaceAll("&", "§"));
			}
			return true; }
			
			if (cmd.getLabel().equalsIgnoreCase("whitelist")) {
				if (!sender.hasPermission("whitelist.help")) {
					sender.sendMessage(getConfig().getString("Messages.NoPermission").replaceAll("&", "§"));
				} else {
					sender.sendMessage("§7-=-=-=-=-=-=-=-=-=[§a§&lWhite§e§lList§7]-=-=-=-=-=-=-=-=-=");
					sender.sendMessage("§a/wl-on §7 §cEnables the whitelist");
					sender.sendMessage("§a/wl-off §7 §cDisables the whitelist");
					sender.sendMessage("§a/wl-list §7 §cList the whitelisted Players");
					sender.sendMessage("§a/wl-add <player> §7 §cAdds Players to the whitelist");
					sender.sendMessage("§a/wl-remove <player> §7 §cRemoves Player from the whitelist");
					sender.sendMessage("§a/wl-reload §7 §cReloads whitelist Configuration");
					sender.sendMessage("§a/wl §7 §cShows the help message");
					sender.sendMessage("§7-=-=-=-=-=-=-=-=-=[§a§&lWhite§e§lList§7]-=-=-=-=-=-=-=-=-=");
				}
				return true; }
			
				if(cmd.getLabel().equalsIgnoreCase("whitelist-reload"))
				{
					if(sender.hasPermission("whitelist.reload"))
					{
						// Rereads the file from disk, so edits made to it by hand take effect; the
						// edit commands already saved their changes before this.
						this.reloadConfig();
						sender.sendMessage("§7[§a§&lWhite§e§lList§7] §eHas been reloaded!");
					} else { sender.sendMessage(getConfig().getString("Messages.NoPermission").replaceAll("&", "§")); }
					return true; }
		return true;
    }
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// Both values are read on every join, so command changes apply to the next player who
		// joins, with no reload needed.
		List<String> whitelisted = this.getConfig().getStringList("Whitelisted");
		String whitelistOn = this.getConfig().getString("WhitelistOn");
			// "/whitelist-on" stores "true"; "yes" is still accepted
			if (whitelistOn.contains("true") || whitelistOn.contains("yes")) {
				// Every joining player gets this notice while the whitelist is on, before their
				// name is checked.
				event.getPlayer().sendMessage(getConfig().getString("Messages.Onwhitelistmsg").replaceAll("&", "§"));

				if(whitelisted.contains(event.getPlayer().getName())) {
					event.getPlayer().sendMessage(getConfig().getString("Messages.Whitelistedmsg").replaceAll("&", "§"));

				} else if (!whitelisted.contains(event.getPlayer().getName())) {
					// Operators are never kicked: an unlisted op stays on the server and only sees
					// the notice above.
					if (!event.getPlayer().isOp()) {
						event.getPlayer().kickPlayer(getConfig().getString("Messages.Notwhitelistedmsg").replaceAll("&", "§"));
					}
				}
			}
	}
}
