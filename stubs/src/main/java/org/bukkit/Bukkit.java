package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit server API: the online players and version of the stand-in server.
 */
public final class Bukkit {

    static final String DEFAULT_VERSION = "git-Stub (MC: 1.20.4)";
    static final List<Player> players = new ArrayList<>();
    static String version = DEFAULT_VERSION;

    private Bukkit() {}

    public static Player getPlayer(String name) {
        for (Player p : players) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return players;
    }

    public static String getVersion() {
        return version;
    }
}
