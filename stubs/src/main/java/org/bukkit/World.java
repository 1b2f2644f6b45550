package org.bukkit;

/**
 * Stand-in for the Bukkit server API: a world that prints what spawns in it.
 */
public class World {

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        System.out.println("world: " + count + " " + particle + " at " + location);
    }
}
