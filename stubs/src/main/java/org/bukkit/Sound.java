package org.bukkit;

/**
 * Stand-in for the Bukkit server API: the sounds GmPlugin names.
 */
public enum Sound { ENTITY_PLAYER_LEVELUP, LEVEL_UP }
