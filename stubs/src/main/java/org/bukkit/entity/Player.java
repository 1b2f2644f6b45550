package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit server API: an online player, standing at the spawn, who prints each
 * change of state.
 */
public class Player extends CommandSender {

    private final World world = new World();
    private int fireTicks;

    public Player(String name) {
        super(name, false);
    }

    private void print(String change) {
        System.out.println(getName() + ": " + change);
    }

    public void setGameMode(GameMode mode) {
        print("game mode " + mode);
    }

    public double getMaxHealth() {
        return 20.0;
    }

    /**
     * There is no range check here, whereas Bukkit throws for health below 0 or above the maximum.
     */
    public void setHealth(double health) {
        print("health " + health);
    }

    public void setFoodLevel(int food) {
        print("food " + food);
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int ticks) {
        fireTicks = ticks;
        print("fire ticks " + ticks);
    }

    /**
     * This is always a fresh, fixed point here, not the player's position.
     */
    public Location getLocation() {
        return new Location(0, 64, 0);
    }

    public World getWorld() {
        return world;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        print("sound " + sound);
    }
}
