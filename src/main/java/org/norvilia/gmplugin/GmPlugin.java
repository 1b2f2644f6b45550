/*
 * A Bukkit plugin that handles /gm and /gamemode as gamemode changers and /gmplugin as an admin
 * command, all through one executor and tab completer registered in onEnable. Player-facing text
 * comes from a language YAML bundled in the jar and picked by the config key "lang". The reload
 * and lang subcommands reread that file, so the next message already uses the new language. A
 * gamemode change resolves the mode and the target, may refuse a burning target, may heal on
 * creative, plays optional sound and particles, and reports back through getMsg. getMsg adds the
 * language prefix and translates & color codes.
 */
package org.norvilia.gmplugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class GmPlugin extends JavaPlugin implements CommandExecutor, TabCompleter {

    /**
     * Stays null when neither the chosen nor the ru_ru resource exists; getMsg then returns empty
     * strings.
     */
    private YamlConfiguration langConfig;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists, and has to run before loadLanguage
        // because that method reads the "lang" key.
        saveDefaultConfig();
        loadLanguage();

        // getCommand returns null for a command not declared in plugin.yml, so each registration
        // is guarded to avoid a NullPointerException.
        if (getCommand("gm") != null) {
            getCommand("gm").setExecutor(this);
            getCommand("gm").setTabCompleter(this);
        }
        if (getCommand("gamemode") != null) {
            getCommand("gamemode").setExecutor(this);
            getCommand("gamemode").setTabCompleter(this);
        }
        if (getCommand("gmplugin") != null) {
            getCommand("gmplugin").setExecutor(this);
            getCommand("gmplugin").setTabCompleter(this);
        }

        getLogger().info("GmPlugin с кастомной заменой /gamemode успешно запущен!");
    }

    private void loadLanguage() {
        // The value is lowercased so that "EN_US" in the config still finds the resource
        // "lang/en_us.yml"; an unknown code falls back to ru_ru on the next line.
        String lang = getConfig().getString("lang", "ru_ru").toLowerCase();
        InputStream langStream = getResource("lang/" + lang + ".yml");
        if (langStream == null) langStream = getResource("lang/ru_ru.yml");
        if (langStream != null) {
            langConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(langStream, StandardCharsets.UTF_8));
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Uses the label the player actually typed, so usage hints echo the alias: typing "/GM"
        // yields "/gm".
        String currentCmd = "/" + label.toLowerCase();

        // ==========================================
        // ОБРАБОТКА КОМАНДЫ /gmplugin
        // ==========================================
        if (command.getName().equalsIgnoreCase("gmplugin")) {
            String permAdmin = getConfig().getString("permissions.admin-reload", "gmplugin.admin");
            if (!sender.hasPermission(permAdmin)) {
                sender.sendMessage(getMsg("no-permission"));
                return true;
            }

            // With no arguments, the admin sees either the welcome text or the help menu,
            // depending on the feature flag.
            if (args.length == 0) {
                if (getConfig().getBoolean("features.enable-welcome-message", true)) {
                    sender.sendMessage(getMsg("welcome-msg"));
                } else {
                    showHelpMenu(sender);
                }
                return true;
            }

            if (args[0].equalsIgnoreCase("help")) {
                showHelpMenu(sender);
                return true;
            }

            if (args[0].equalsIgnoreCase("reload")) {
                reloadConfig();
                loadLanguage();
                sender.sendMessage(getMsg("reload-success"));
                return true;
            }

            if (args[0].equalsIgnoreCase("lang")) {
                if (args.length < 2) {
                    sender.sendMessage(getMsg("lang-usage").replace("%cmd%", currentCmd));
                    return true;
                }

                // Only ru_ru and en_us are accepted. The choice is saved into config.yml, which
                // keeps it across restarts, and is reloaded before the confirmation so that reply
                // already uses the new language.
                String targetLang = args[1].toLowerCase();
                if (!targetLang.equals("ru_ru") && !targetLang.equals("en_us")) {
                    sender.sendMessage(getMsg("lang-usage").replace("%cmd%", currentCmd));
                } else {
                    getConfig().set("lang", targetLang);
                    saveConfig();
                    loadLanguage();
                    sender.sendMessage(getMsg("lang-changed").replace("%lang%", targetLang));
                }
                return true;
            }

            sender.sendMessage(getMsg("unknown-subcommand"));
            return true;
        }

        // ==========================================
        // ОБРАБОТКА КОМАНД /gm И /gamemode
        // ==========================================
        if (command.getName().equalsIgnoreCase("gm") || command.getName().equalsIgnoreCase("gamemode")) {
            String permUse = getConfig().getString("permissions.use-command", "gmplugin.use");
            if (!sender.hasPermission(permUse)) {
                sender.sendMessage(getMsg("no-permission"));
                return true;
            }

            // A mode argument is required; the player name is optional.
            if (args.length == 0) {
                sender.sendMessage(getMsg("usage-format").replace("%cmd%", currentCmd));
                return true;
            }

            executeGamemodeLogic(sender, args);
            return true;
        }

        return false;
    }

    /**
     * getMsg skips the automatic prefix for "help-" paths, so these lines print without it unless
     * a message embeds {prefix} itself.
     */
    private void showHelpMenu(CommandSender sender) {
        sender.sendMessage(getMsg("help-header"));
        sender.sendMessage(getMsg("help-gm"));
        sender.sendMessage(getMsg("help-reload"));
        sender.sendMessage(getMsg("help-lang"));
        sender.sendMessage(getMsg("help-help"));
    }

    private void executeGamemodeLogic(CommandSender sender, String[] args) {
        // The mode is checked before the target, so a bad mode is reported even when the player
        // name is also wrong.
        GameMode gameMode = getGameMode(args[0]);
        if (gameMode == null) {
            sender.sendMessage(getMsg("unknown-mode"));
            return;
        }

        Player target;
        // A second argument names the target; without it the sender is the target, which only
        // works for a player, so the console must name one.
        if (args.length >= 2) {
            target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(getMsg("player-not-found").replace("%player%", args[1]));
                return;
            }
        } else if (sender instanceof Player) {
            target = (Player) sender;
        } else {
            sender.sendMessage(getMsg("only-players"));
            return;
        }

        // --- ФУНКЦИЯ: БЛОК ИЗМЕНЕНИЯ, ЕСЛИ ИГРОК ГОРИТ ---
        if (getConfig().getBoolean("features.block-if-burning", true) && target.getFireTicks() > 0) {
            sender.sendMessage(target == sender ? getMsg("block-burning") : getMsg("block-burning-other"));
            return;
        }

        // Установка режима
        target.setGameMode(gameMode);

        // --- ФУНКЦИЯ: ЛЕЧЕНИЕ ПРИ СМЕНЕ В КРЕАТИВ ---
        if (getConfig().getBoolean("features.heal-on-creative", true) && gameMode == GameMode.CREATIVE) {
            // Only a switch into creative heals; 20 is a full hunger bar.
            healPlayer(target);
            target.setFoodLevel(20);
        }

        // --- ЭФФЕКТ: ЗВУК ---
        if (getConfig().getBoolean("effects.enable-sound", true)) {
            try {
                // A server on Minecraft 1.7 or 1.8 gets the older constant name. Any
                // unknown name makes valueOf throw, and the sound is silently skipped.
                String soundName = getConfig().getString("effects.sound-type", "ENTITY_PLAYER_LEVELUP").toUpperCase();
                // The server version string carries an "MC: 1.x" segment, which is what these
                // contains checks match.
                if (soundName.equals("ENTITY_PLAYER_LEVELUP") && (Bukkit.getVersion().contains("MC: 1.7") || Bukkit.getVersion().contains("MC: 1.8"))) {
                    soundName = "LEVEL_UP";
                }
                target.playSound(target.getLocation(), Sound.valueOf(soundName), 1.0f, 1.0f);
            } catch (Exception ignored) {}
        }

        // --- ЭФФЕКТ: ЧАСТИЦЫ (ошибки и отсутствие класса или метода игнорируются) ---
        if (getConfig().getBoolean("effects.enable-particles", true)) {
            try {
                String partName = getConfig().getString("effects.particle-type", "TOTEM").toUpperCase();
                // valueOf throws IllegalArgumentException for an unknown name, and servers without
                // the Particle class raise NoClassDefFoundError. Both are caught below.
                Particle particle = Particle.valueOf(partName);
                // The spawn point is one block above the feet, roughly chest height, with 0.5
                // spread on each axis and 0.1 as the extra speed value.
                target.getWorld().spawnParticle(
                        particle,
                        target.getLocation().add(0, 1.0, 0),
                        getConfig().getInt("effects.particle-count", 30),
                        0.5, 0.5, 0.5, 0.1
                );
            } catch (Exception | NoSuchMethodError | NoClassDefFoundError ignored) {}
        }

        // Перевод режима
        String translatedMode = langConfig.getString("mode-" + gameMode.name().toLowerCase(), gameMode.name().toLowerCase());
        target.sendMessage(getMsg("mode-changed-self").replace("%mode%", translatedMode));
        // A reference comparison: a player changing their own mode gets one message, not two.
        if (target != sender) {
            sender.sendMessage(getMsg("mode-changed-other")
                    .replace("%player%", target.getName())
                    .replace("%mode%", translatedMode));
        }
    }

    // --- ЛЕЧЕНИЕ (через Рефлексию) ---
    private void healPlayer(Player player) {
        // Reflection lets the same jar run on APIs with and without the attribute system. Any
        // missing class, field or method throws, and control drops to the getMaxHealth fallback.
        try {
            // Пытаемся получить максимальное здоровье через атрибут
            Method getAttributeMethod = player.getClass().getMethod("getAttribute", Class.forName("org.bukkit.attribute.Attribute"));
            // GENERIC_MAX_HEALTH is a static field, so it is read with get(null).
            Object attribute = getAttributeMethod.invoke(player, Class.forName("org.bukkit.attribute.Attribute").getField("GENERIC_MAX_HEALTH").get(null));
            Method getValueMethod = attribute.getClass().getMethod("getValue");
            // invoke returns a boxed Double, which this cast unboxes.
            double maxHealth = (double) getValueMethod.invoke(attribute);
            player.setHealth(maxHealth);
        } catch (Exception e) {
            // Если атрибутов нет, используем getMaxHealth
            try {
                Method getMaxHealthMethod = player.getClass().getMethod("getMaxHealth");
                double maxHealth = (double) getMaxHealthMethod.invoke(player);
                player.setHealth(maxHealth);
            } catch (Exception ex) {
                // Если и это не удалось, ничего не делаем
            }
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (command.getName().equalsIgnoreCase("gmplugin")) {
            // Without the admin permission, nothing is suggested, matching the check in onCommand.
            if (!sender.hasPermission(getConfig().getString("permissions.admin-reload", "gmplugin.admin"))) return Collections.emptyList();
            // The full list is returned whatever the player has already typed for the current
            // argument.
            if (args.length == 1) return Arrays.asList("reload", "lang", "help");
            if (args.length == 2 && args[0].equalsIgnoreCase("lang")) return Arrays.asList("ru_ru", "en_us");
        }
        if (command.getName().equalsIgnoreCase("gm") || command.getName().equalsIgnoreCase("gamemode")) {
            if (!sender.hasPermission(getConfig().getString("permissions.use-command", "gmplugin.use"))) return Collections.emptyList();
            if (args.length == 1) {
                // Spectator values are left out on Minecraft 1.7 or 1.8.
                if (Bukkit.getVersion().contains("MC: 1.7") || Bukkit.getVersion().contains("MC: 1.8")) {
                    return Arrays.asList("0", "1", "2", "s", "c", "a");
                }
                // These are exactly the tokens getGameMode accepts in short or numeric form.
                return Arrays.asList("0", "1", "2", "3", "s", "c", "a", "sp");
            }
            if (args.length == 2) {
                List<String> names = new ArrayList<>();
                // The second argument of /gm suggests every online player name.
                for (Player p : Bukkit.getOnlinePlayers()) names.add(p.getName());
                return names;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Matching is case-insensitive through numbers, letters or full names: "SP" becomes "sp" and
     * then SPECTATOR. Spectator is looked up by name so APIs without that constant fall back to
     * SURVIVAL. Anything unrecognised returns null, which the caller reports as an unknown mode.
     */
    private GameMode getGameMode(String mode) {
        switch (mode.toLowerCase()) {
            case "0": case "s": case "survival": return GameMode.SURVIVAL;
            case "1": case "c": case "creative": return GameMode.CREATIVE;
            case "2": case "a": case "adventure": return GameMode.ADVENTURE;
            case "3": case "sp": case "spectator":
                try { return GameMode.valueOf("SPECTATOR"); }
                catch (IllegalArgumentException e) { return GameMode.SURVIVAL; }
            default: return null;
        }
    }

    /**
     * Missing messages become "", so callers can always chain replace without null checks.
     */
    private String getMsg(String path) {
        if (langConfig == null) return "";
        String message = langConfig.getString(path);
        if (message == null) return "";
        String prefix = langConfig.getString("prefix", "");
        // A message containing {prefix} places the prefix itself. Otherwise the prefix is
        // prepended, except for help lines and the welcome text. For example, prefix "&6[GM] "
        // with "&aDone" gives "&6[GM] &aDone" before color translation.
        if (message.contains("{prefix}")) message = message.replace("{prefix}", prefix);
        else if (!path.startsWith("help-") && !path.equals("welcome-msg")) message = prefix + message;
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
