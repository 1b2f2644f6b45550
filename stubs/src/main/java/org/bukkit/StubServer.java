package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Minecraft server: loads the plug-in that plugin.yml names, with the players
 * named by its arguments online, then runs each line of standard input. See README.md.
 */
public final class StubServer {

    private static final CommandSender CONSOLE = new CommandSender("CONSOLE", true);
    private static JavaPlugin plugin;

    private StubServer() {}

    public static void main(String[] args) throws Exception {
        start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                run(line);
            } catch (RuntimeException e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Starts the server anew: the players online, the default version, the plug-in enabled.
     */
    public static void start(String... names) throws Exception {
        Bukkit.players.clear();
        for (String name : names) Bukkit.players.add(new Player(name));
        Bukkit.version = Bukkit.DEFAULT_VERSION;
        YamlConfiguration description = YamlConfiguration.loadConfiguration(
                new InputStreamReader(StubServer.class.getResourceAsStream("/plugin.yml")));
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    /**
     * Runs one line: a command as the console, or as a player after "Name:"; completions when it
     * ends in a TAB; or "op Name", "fire Name ticks", "version text".
     */
    public static void run(String line) {
        CommandSender sender = CONSOLE;
        int colon = line.startsWith("version ") ? -1 : line.indexOf(':');
        if (colon > 0) {
            sender = Bukkit.getPlayer(line.substring(0, colon).trim());
            line = line.substring(colon + 1).replaceFirst("^ +", "");
        }
        boolean complete = line.endsWith("\t");
        String[] words = (complete ? line.substring(0, line.length() - 1) : line.trim()).split(" ", -1);
        String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (label.equals("op")) {
            Bukkit.getPlayer(args[0]).setOp(true);
        } else if (label.equals("fire")) {
            Bukkit.getPlayer(args[0]).setFireTicks(Integer.parseInt(args[1]));
        } else if (label.equals("version")) {
            Bukkit.version = line.substring(line.indexOf(' ') + 1);
        } else {
            Command command = plugin.getCommand(label.toLowerCase());
            if (command == null) System.out.println("Unknown command");
            else if (complete) System.out.println(command.tabComplete(sender, label, args));
            else command.execute(sender, label, args);
        }
    }
}
