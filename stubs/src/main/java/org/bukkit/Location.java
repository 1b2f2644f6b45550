package org.bukkit;

/**
 * Stand-in for the Bukkit server API: a point in a world.
 */
public class Location {

    private double x;
    private double y;
    private double z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    @Override
    public String toString() {
        return x + ", " + y + ", " + z;
    }
}
