package org.bukkit.command;

/**
 * Stand-in for the Bukkit server API: the console or a player. An op holds every permission,
 * others none.
 */
public class CommandSender {

    private final String name;
    private boolean op;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        System.out.println("to " + name + ": " + message);
    }
}
