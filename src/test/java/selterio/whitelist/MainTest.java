/*
 * Runs the whitelist plugin end to end through Bukkit.main in a fresh temporary plugins folder for
 * each test, then checks what it printed and the config.yml it saved. run turns the given lines
 * into standard input, swaps System.in and System.out for one server run, and returns the captured
 * output. config and saved find and read the file the plugin writes. A line of the form "Name:
 * command" is typed by that joined player, and "join Name [op]" makes a player join.
 */
package selterio.whitelist;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test runs the stand-in server on a fresh folder, fed console lines.
class MainTest {
    /**
     * KICKED is the text Bukkit.main prints after a player's name when the plugin kicks that
     * player, including the plugin's kick reason.
     */
    static final String PREFIX = "§7[§a§&lWhite§e§lList§7] ", KICKED = " was kicked: §cYou are not whitelisted.";
    /**
     * STOP is what onDisable prints, so output that ends with it shows the console loop finished,
     * either at a stop line or at the end of input.
     */
    static final String STOP = "§7[§a§lWhite§e§lList§7] Contact me on §e§lSpigot §7or §b§lTwitter §7to report bugs!\n§7[§a§lWhite§e§lList§7] Whitelist Saved!\n";

    @TempDir
    File plugins;

    // A Runnable among the lines runs once the line before it has been handled.
    String run(Object... lines) throws Exception {
        var in = new Vector<InputStream>();
        // Each line becomes its own stream, and SequenceInputStream reads from one stream at a
        // time. The reader therefore reaches a Runnable's stream only after the earlier lines have
        // been read and handled. That stream runs the edit and reports end at once, so reading
        // moves on to the next line.
        for (Object line : lines)
            in.add(line instanceof Runnable edit ? new InputStream() { public int read() { edit.run(); return -1; } } : new ByteArrayInputStream((line + "\n").getBytes(UTF_8)));
        var out = new ByteArrayOutputStream();
        var stdout = System.out;
        System.setIn(new SequenceInputStream(in.elements()));
        System.setOut(new PrintStream(out));
        Bukkit.main(new String[] { plugins.getPath() });
        System.setOut(stdout);
        return out.toString(UTF_8);
    }

    File config() { return new File(plugins, "WhiteList/config.yml"); }

    String saved() throws IOException { return Files.readString(config().toPath()); }

    @Test
    void startWritesTheDefaultConfigOrKeepsOneAndStopEnds() throws Exception {
        run();
        assertEquals(new String(Main.class.getResourceAsStream("/config.yml").readAllBytes(), UTF_8), saved());
        Files.writeString(config().toPath(), "WhitelistOn: 'yes'\n");
        // The stop line ends the console loop, so wl-on is never read and the hand-written 'yes'
        // is still there after the save on shutdown.
        assertTrue(run("stop", "wl-on").endsWith("Whitelist Loaded!\n" + STOP));
        assertEquals("WhitelistOn: 'yes'\n", saved());
    }

    @Test
    void onAndOff() throws Exception {
        assertTrue(run("wl-on").contains("§aWhitelist on."));
        assertTrue(saved().contains("WhitelistOn: 'true'"));
        assertTrue(run("wl-off").contains("§cWhitelist off."));
        assertTrue(saved().contains("WhitelistOn: 'false'"));
    }

    @Test
    void add() throws Exception {
        assertTrue(run("wl-add Alex").contains("Alex§a Added!"));
        assertTrue(saved().contains("Whitelisted:\n- Alex"));
    }

    @Test
    void removeTakesOffEveryCopy() throws Exception {
        String out = run("wl-on", "wl-add Alex", "wl-add Alex", "wl-add Bob", "wl-remove Alex", "wl-list", "join Alex");
        assertTrue(out.contains("Alex§c Removed!\nBob\n[to Alex] §7The whitelist is on.\nAlex" + KICKED));
    }

    @Test
    void list() throws Exception {
        assertTrue(run("wl-add Alex", "wl-add Bob", "wl-list").endsWith("Added!\nAlex\nBob\n" + STOP));
    }

    @Test
    void help() throws Exception {
        assertTrue(run("wl").contains("§cRemoves Player from the whitelist\n§a/wl-reload"));
    }

    @Test
    void reloadTakesUpAHandEdit() throws Exception {
        var edited = new File(plugins, "edited.yml");
        Files.writeString(edited.toPath(), "Whitelisted:\n- Dave\n");
        Runnable edit = () -> edited.renameTo(config());
        // The first wl-list after the file is replaced still prints Alex, so the running plugin
        // does not reread the file until wl-reload, which then lists Dave.
        assertTrue(run("wl-add Alex", edit, "wl-list", "wl-reload", "wl-list").endsWith("Alex\n" + PREFIX + "§eHas been reloaded!\nDave\n" + STOP));
    }

    @Test
    void joinKicksUnlistedPlayersOnlyWhileOn() throws Exception {
        String out = run("wl-add Alex", "wl-on", "join Alex", "join Bob", "join Carl op", "wl-off", "join Dave");
        assertTrue(out.contains("[to Alex] §aWelcome!\n[to Bob] §7The whitelist is on.\nBob" + KICKED + "\n[to Carl]"));
        // Two pieces mean exactly one kick, Bob's. Carl joins as an op and Dave joins after
        // wl-off, so neither is kicked.
        assertEquals(2, out.split("kicked").length);
    }

    @Test
    void playerWithoutPermissionIsRefused() throws Exception {
        String refused = "[to Bob] §cNo permission.\n";
        assertTrue(run("join Bob", "Bob: wl-add Bob", "Bob: wl").endsWith(refused + refused + STOP));
    }

    @Test
    void addAndRemoveNeedOneName() throws Exception {
        String add = PREFIX + "§cNot enough arguments! /wl-add <player>\n", remove = add.replace("add", "remove");
        // wl-add with no name and wl-remove with two names both get the not-enough-arguments
        // message, so the list still holds only Alex.
        assertTrue(run("wl-add Alex", "wl-add", "wl-remove Alex Bob", "wl-list").endsWith("Added!\n" + add + remove + "Alex\n" + STOP));
    }
}
