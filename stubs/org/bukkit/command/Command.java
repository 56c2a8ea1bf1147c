// Stand-in for the Bukkit API: a command of plugin.yml, labelled by its name.
package org.bukkit.command;

public record Command(String getLabel) {}
