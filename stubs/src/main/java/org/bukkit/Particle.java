package org.bukkit;

/**
 * Stand-in for the Bukkit server API: the particles GmPlugin names.
 */
public enum Particle { TOTEM }
