/*
 * Drives GmPlugin through StubServer, which prints every player change, particle and message to
 * standard output, and checks the captured text. Before each test the config file is deleted,
 * output goes to a buffer, the server restarts with Steve and Alex online and Steve is made op, so
 * every test starts from the bundled config with Russian messages. run feeds command lines and
 * returns only what they printed, while configure edits one key on disk and then issues the reload
 * subcommand.
 */
package org.norvilia.gmplugin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.StubServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GmPluginTest {

    private static final File CONFIG = new File("plugins/GmPlugin/config.yml");
    private static final String PREFIX = "§8[§6GM§8] ";
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private String started;

    @BeforeEach
    void start() throws Exception {
        // saveDefaultConfig keeps an existing file, so deleting it lets each test start from the
        // bundled config.
        CONFIG.delete();
        // Every stub reports through System.out.println, so this buffer receives all server
        // output, with section signs and Cyrillic kept as UTF-8.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        StubServer.start("Steve", "Alex");
        // The console and op players pass every permission check in the stub, while Alex stays
        // without any.
        started = run("op Steve");
    }

    private String run(String... lines) {
        for (String line : lines) StubServer.run(line);
        String printed = new String(out.toByteArray(), UTF_8);
        // Emptying the buffer makes the next call return only its own lines.
        out.reset();
        return printed;
    }

    private String config() throws Exception {
        return new String(Files.readAllBytes(CONFIG.toPath()), UTF_8);
    }

    /**
     * Sets a config.yml key on disk, then reloads it.
     */
    private void configure(String key, String value) throws Exception {
        // The key acts as a regex and .* stops at the line end, so only that value changes; a key
        // with no match leaves the file as it was.
        Files.write(CONFIG.toPath(), config().replaceAll(key + ": .*", key + ": " + value).getBytes(UTF_8));
        run("gmplugin reload");
    }

    @Test
    void startWritesConfigOnceLoadsLanguageAndWiresCommands() throws Exception {
        assertTrue(started.contains("[GmPlugin] GmPlugin с кастомной заменой /gamemode успешно запущен!"));
        configure("lang", "en_us");
        // This restart does not delete the file, so the edited lang must survive, since
        // saveDefaultConfig skips an existing file; only Steve is online now.
        StubServer.start("Steve");
        assertTrue(config().contains("lang: en_us"));
        assertTrue(run("gamemode c Steve", "gm s Steve").contains("is now §esurvival"));
        // A trailing TAB asks for completions, and split with -1 keeps the empty last word, so
        // args is one empty string.
        assertTrue(run("gmplugin \t").contains("[reload, lang, help]"));
    }

    @Test
    void ownModeChangesWithHealSoundAndParticles() throws Exception {
        // The exact string fixes the order of effects; 65.0 is the stub location's height of 64
        // raised by 1.
        assertEquals("Steve: game mode CREATIVE\nSteve: health 20.0\nSteve: food 20\nSteve: sound ENTITY_PLAYER_LEVELUP\n"
                + "world: 30 TOTEM at 0.0, 65.0, 0.0\nto Steve: " + PREFIX + "§aВаш режим игры: §eтворчество§a.\n",
                run("Steve: /gm c"));
        assertTrue(run("Steve: GAMEMODE").contains("Использование: /gamemode <"));
        assertTrue(run("Steve: gm x").contains("Неизвестный режим"));
        assertTrue(run("Alex: gm c").contains("to Alex: " + PREFIX + "§cУ вас нет прав."));
        configure("heal-on-creative", "false");
        configure("enable-sound", "false");
        configure("enable-particles", "false");
        assertEquals("Steve: game mode CREATIVE\nto Steve: " + PREFIX + "§aВаш режим игры: §eтворчество§a.\n", run("Steve: gm c"));
    }

    @Test
    void gameModeNames() {
        // Each row lists three accepted spellings, then the GameMode name those three must
        // produce.
        String[][] names = {{"0", "s", "Survival", "SURVIVAL"}, {"1", "C", "creative", "CREATIVE"},
            {"2", "a", "ADVENTURE", "ADVENTURE"}, {"3", "sp", "spectator", "SPECTATOR"}};
        for (String[] mode : names) {
            for (int i = 0; i < 3; i++) assertTrue(run("gm " + mode[i] + " Alex").contains("Alex: game mode " + mode[3]));
        }
        assertTrue(run("gm 4 Alex").contains("Неизвестный режим"));
    }

    @Test
    void otherPlayersMode() {
        // Lower-case alex still finds Alex, since the stub matches player names ignoring case.
        String printed = run("gm a alex");
        assertTrue(printed.contains("Alex: game mode ADVENTURE\n"));
        assertTrue(printed.contains("to Alex: " + PREFIX + "§aВаш режим игры: §eприключение"));
        assertTrue(printed.contains("to CONSOLE: " + PREFIX + "§aРежим игры §eAlex§a: §eприключение"));
        assertTrue(run("gm a Bob").contains("Игрок §eBob§c не в сети."));
        assertTrue(run("gm c").contains("Укажите игрока."));
    }

    @Test
    void burningGuard() throws Exception {
        run("fire Alex 100", "fire Steve 1");
        // Exact equality proves no game mode line was printed, so the change was refused even for
        // one fire tick.
        assertEquals("to Steve: " + PREFIX + "§cИгрок горит.\n", run("Steve: gm c Alex"));
        assertEquals("to Steve: " + PREFIX + "§cВы горите.\n", run("Steve: gm c"));
        configure("block-if-burning", "false");
        assertTrue(run("Steve: gm c").contains("Steve: game mode CREATIVE"));
    }

    @Test
    void welcomeHelpAndErrors() throws Exception {
        assertEquals("to CONSOLE: " + PREFIX + "§aGmPlugin работает. См. §7/gmplugin help\n", run("gmplugin"));
        String help = run("gmplugin HELP");
        assertTrue(help.startsWith("to CONSOLE: §6--- GmPlugin ---\nto CONSOLE: §e/gm <"));
        assertEquals(5, help.split("\n").length);
        assertFalse(help.contains(PREFIX));
        assertTrue(run("gmplugin foo").contains(PREFIX + "§cНет такой подкоманды."));
        assertTrue(run("Alex: gmplugin help").contains("to Alex: " + PREFIX + "§cУ вас нет прав."));
        configure("enable-welcome-message", "false");
        assertEquals(help, run("gmplugin"));
    }

    @Test
    void reloadRereadsConfigThenLanguage() throws Exception {
        configure("lang", "en_us");
        assertEquals("to CONSOLE: " + PREFIX + "§aConfig and language reloaded.\n", run("gmplugin reload"));
        configure("lang", "de_de");
        assertTrue(run("gmplugin reload").contains("Конфиг и язык перечитаны."));
    }

    @Test
    void langSavesAndLoadsLanguage() throws Exception {
        assertTrue(run("gmplugin lang EN_US").contains(PREFIX + "§aLanguage set to §een_us§a."));
        assertTrue(config().contains("lang: en_us"));
        assertTrue(run("gmplugin lang").contains("Usage: /gmplugin lang <ru_ru|en_us>"));
        assertTrue(run("gmplugin lang de_de").contains("Usage: /gmplugin lang"));
    }

    @Test
    void everyMessageFilledInBothLanguages() {
        for (String lang : new String[] {"ru_ru", "en_us"}) {
            // The closing fire Steve 0 puts Steve out, so the second pass reaches the mode changes
            // again.
            String printed = run("gmplugin lang " + lang, "gmplugin", "gmplugin help", "gmplugin reload", "gmplugin lang",
                    "gmplugin x", "Alex: gm c", "gm", "gm x", "gm c", "gm c Bob", "gm 0 Steve", "gm 1 Steve",
                    "gm 2 Steve", "gm 3 Steve", "fire Steve 1", "Steve: gm c", "gm c Steve", "fire Steve 0");
            // (?s) lets . cross line breaks, so output with a line ending right after a colon, or
            // any %, & or {, fails, and the output is shown as the failure message.
            assertFalse(printed.matches("(?s).*(: \n|%|&|\\{).*"), printed);
        }
    }

    @Test
    void tabCompletion() {
        assertEquals("[0, 1, 2, 3, s, c, a, sp]\n[Steve, Alex]\n[reload, lang, help]\n[ru_ru, en_us]\n[]\n[]\n",
                run("gm \t", "Steve: gamemode c \t", "gmplugin \t", "gmplugin lang \t", "Alex: gm \t", "Alex: gmplugin \t"));
        // A version line skips the Name: parsing, so the colon inside it is kept and the text
        // after version is stored whole.
        run("version git-Stub (MC: 1.21.8)");
        assertTrue(run("Steve: gm 0").contains("Steve: sound ENTITY_PLAYER_LEVELUP"));
        run("version git-Stub (MC: 1.8.8)");
        assertEquals("[0, 1, 2, s, c, a]\n", run("gm \t"));
        assertTrue(run("Steve: gm 0").contains("Steve: sound LEVEL_UP"));
    }
}
