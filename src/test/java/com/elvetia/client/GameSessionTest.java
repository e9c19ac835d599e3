package com.elvetia.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job played through the start, as a player would, in a game of its own. */
class GameSessionTest {

    @TempDir
    Path gameDir;

    /** Runs the start in the game dir with these typed lines and returns what it printed. */
    private String play(String... lines) throws Exception {
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dorg.slf4j.simpleLogger.defaultLogLevel=warn", "-cp", System.getProperty("java.class.path"),
                "host.Launcher", gameDir.toString())
            .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        game.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(UTF_8));
        game.getOutputStream().close();
        String out = new String(game.getInputStream().readAllBytes(), UTF_8);
        assertEquals(0, game.waitFor());
        return out;
    }

    /** The texts of each frame drawn, those at one height joined: "Chance: 2.5%". */
    private static List<List<String>> frames(String out) {
        List<List<String>> frames = new ArrayList<>();
        String[] parts = out.split("\\[frame]\n", -1);
        for (int i = 1; i < parts.length; i++) {
            Map<Integer, String> rows = new TreeMap<>();
            for (String line : parts[i].split("\n")) {
                String[] draw = line.split(" ", 5);
                if (draw[0].equals("text")) rows.merge(Integer.parseInt(draw[2]), draw[4], String::concat);
            }
            frames.add(new ArrayList<>(rows.values()));
        }
        return frames;
    }

    private static List<String> lastFrame(String out) {
        List<List<String>> frames = frames(out);
        return frames.get(frames.size() - 1);
    }

    private static int count(String out, String line) {
        Matcher m = Pattern.compile("^" + Pattern.quote(line) + "$", Pattern.MULTILINE).matcher(out);
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    private String file(String path) throws Exception {
        return Files.readString(gameDir.resolve(path));
    }

    private void config(String json) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/wanderingtraderdetector.json"), json);
    }

    // ── The start: mod loading, sightings, countdowns, session ──────────────

    @Test
    void modLoadsFromFabricModJson() throws Exception {
        assertTrue(play().contains("[start] keys: [key.wanderingtraderdetector.locate_trader, "
            + "key.wanderingtraderdetector.toggle_hud, key.wanderingtraderdetector.open_config]; "
            + "commands: [wtdconfig]; HUD elements: [wanderingtraderdetector:main_hud]"));
    }

    @Test
    void newTraderIsCountedOncePerUuidRecordedForItsWorldAndNotified() throws Exception {
        String out = play("join singleplayer Plains", "trader add 1 64 1", "trader remove 1", "trader load 1",
            "trader add 2 64 2", "render");
        assertTrue(lastFrame(out).contains("Seen:   2"));
        assertEquals(2, count(out, "[action bar] §6[WTD] §fWandering Trader spotted nearby!"));
        assertEquals(2, file("saves/Plains/wandering_trader_history.json").split("\"worldName\": \"Plains\"").length - 1);

        config("{\"notifyStyle\": \"TITLE\"}");
        out = play("join multiplayer mc.example.net:25565", "trader add 1 64 1");
        assertTrue(out.contains("[title] §6! Wandering Trader\n[subtitle] §fA trader has spawned nearby!"));
        assertFalse(out.contains("[action bar]"));
        assertTrue(file("config/wtd_history_mc.example.net_25565.json").contains("\"worldName\": \"mc.example.net:25565\""));
    }

    @Test
    void singleplayerCountdownFollowsTheSpawnerAndIsSavedForTheNextJoin() throws Exception {
        List<String> hud = lastFrame(play("join singleplayer Test", "tick 2400", "render", "disconnect"));
        assertTrue(hud.contains("Chance: 2.5%"));
        assertTrue(hud.contains("Next:   18m 0s"));
        assertEquals("21600", file("saves/Test/wandering_trader_hud.dat"));

        assertTrue(lastFrame(play("join singleplayer Test", "render")).contains("Next:   18m 0s"));
    }

    @Test
    void multiplayerWindowAnchorChanceTiersAndReanchoringOnASighting() throws Exception {
        String out = play("join multiplayer mc.example.net 50000", "tick", "render", "tick 24000", "render",
            "trader add 5 64 5", "render", "trader remove 1", "render");
        List<List<String>> frames = frames(out);
        assertTrue(frames.get(0).containsAll(List.of("Chance: ~2.5%", "Next:   ~18m 19s")));
        assertTrue(frames.get(1).containsAll(List.of("Chance: ~5.0%", "Next:   ~18m 19s")));
        assertTrue(frames.get(2).containsAll(List.of("Chance: ~0.0%", "Next:   Active")));
        assertTrue(frames.get(3).containsAll(List.of("Chance: ~2.5%", "Next:   ~20m 0s")));
        // A singleplayer world before the server: its countdown stays with it and comes back on its rejoin
        frames = frames(play("join singleplayer Alpha", "tick 100", "join multiplayer mc.example.net 50000", "tick",
            "render", "tick 24000", "render", "trader add 5 64 5", "render", "join singleplayer Alpha", "render"));
        assertEquals(List.of("Next:   ~18m 19s", "Next:   ~18m 19s", "Next:   Active", "Next:   19m 55s"),
            frames.stream().map(frame -> frame.get(2)).toList());
    }

    @Test
    void despawnEstimateCountsFromTheFirstSightingAcrossReloads() throws Exception {
        List<String> hud = lastFrame(play("join singleplayer D", "trader add 5 64 5", "tick 1200", "trader remove 1",
            "tick 1200", "trader load 1", "render"));
        assertTrue(hud.contains("Despawn:~38m 0s"));
    }

    @Test
    void disconnectResetsTheSession() throws Exception {
        List<String> hud = lastFrame(play("join singleplayer R", "trader add 5 64 5", "disconnect",
            "join singleplayer R", "render"));
        assertTrue(hud.containsAll(List.of("Seen:   0", "Last:   Never")));
        assertFalse(hud.stream().anyMatch(row -> row.startsWith("Despawn") || row.startsWith("!")));
    }

    // ── The player's side: HUD, keys, settings screen ───────────────────────

    @Test
    void hudIsHiddenByF1AndByAnOpenScreen() throws Exception {
        String out = play("join singleplayer H", "render", "f1", "render", "f1", "chat /wtdconfig", "tick", "render");
        List<List<String>> frames = frames(out);
        assertTrue(frames.get(0).contains("Seen:   0"));
        assertTrue(frames.get(1).isEmpty());
        assertFalse(frames.get(2).contains("Seen:   0"));
    }

    @Test
    void hudKeyTogglesTheHudSavesItAndSaysSo() throws Exception {
        String out = play("join singleplayer H", "press toggle_hud", "tick", "render");
        assertTrue(out.contains("[action bar] [WTD] HUD: OFF"));
        assertTrue(lastFrame(out).isEmpty());
        assertTrue(file("config/wanderingtraderdetector.json").contains("\"hudVisible\": false"));
    }

    @Test
    void locateMarksTheNearestTraderThenTheNextAndTheAlertGoesWhenAllAreLocated() throws Exception {
        String alert = "! TRADER NEARBY [L to locate]";
        String out = play("join singleplayer L", "trader add 100 64 0", "trader add 10 64 0", "trader add 1000 64 0",
            "trader remove 3", "press locate_trader", "tick", "render",
            "trader remove 1", "render", "trader load 1", "press locate_trader", "tick", "render");
        List<List<String>> frames = frames(out);
        assertTrue(frames.get(0).contains(alert));
        assertFalse(frames.get(1).contains(alert));
        assertFalse(frames.get(2).contains(alert));

        out = play("join singleplayer Far", "trader add 1000 64 0", "press locate_trader", "tick", "render");
        assertTrue(lastFrame(out).contains(alert));
    }

    @Test
    void settingsScreenOpensFromTheCommandTheKeyAndModMenuAndDoneReturnsToItsOpener() throws Exception {
        String settings = "[screen] Wandering Trader Detector – Settings";
        String out = play("join singleplayer S", "chat /wtdconfig", "tick", "click Done",
            "press open_config", "tick", "esc", "modmenu", "press open_config", "tick", "click Done", "chat /wtd");
        assertEquals(List.of("[screen] Chat", "[screen] none", settings, "[screen] none", settings, "[screen] none",
                "[screen] Mods", settings, "[screen] Mods", "[screen] Chat", "[screen] none"),
            out.lines().filter(line -> line.startsWith("[screen]")).toList());
        assertTrue(out.contains("[chat] Unknown or incomplete command: wtd"));
    }

    @Test
    void eachSettingsButtonSavesItsSetting() throws Exception {
        config("{\"historyMaxEntries\": 150}");
        play("chat /wtdconfig", "tick", "click HUD", "click Sound", "click Spawn Notifications", "click Notify Style",
            "click Max History Entries");
        String saved = file("config/wanderingtraderdetector.json");
        for (String setting : List.of("\"hudVisible\": false", "\"soundEnabled\": false", "\"spawnNotifications\": false",
                "\"notifyStyle\": \"TITLE\"", "\"historyMaxEntries\": 200")) {
            assertTrue(saved.contains(setting), setting);
        }
    }

    @Test
    void historyListShowsTheEntriesAndScrolls() throws Exception {
        String out = play("join singleplayer Hist", "chat /wtdconfig", "tick", "render",
            "trader add 1 64 0", "trader add 2 64 0", "trader add 3 64 0", "trader add 4 64 0", "trader add 5 64 0",
            "trader add 6 64 0", "render", "scroll 10 50 -1", "render", "scroll 10 180 -1", "render");
        List<List<String>> frames = frames(out);
        assertTrue(frames.get(0).contains("No history yet. Join a world to start recording."));
        for (int frame = 2; frame <= 4; frame++) {
            List<String> rows = frames.get(frame - 1);
            assertEquals(4, rows.stream().filter(row -> row.contains("  –  Hist")).count());
            assertTrue(rows.get(rows.size() - 2).endsWith(frame < 4 ? "1–4 / 6" : "2–5 / 6"), rows.toString());
        }
    }

    // ── The bell ────────────────────────────────────────────────────────────

    @Test
    void newTraderRingsTheBellOnceUntilItsReminderIsDue() throws Exception {
        String out = play("join singleplayer Bell", "trader add 5 64 5", "wait 3");
        assertEquals(1, count(out, "[sound] sound-1.wav"));
        assertFalse(Files.exists(gameDir.resolve("sound-2.wav")));
        File bell = gameDir.resolve("sound-1.wav").toFile();
        AudioFormat format = AudioSystem.getAudioFileFormat(bell).getFormat();
        assertEquals(List.of(44100f, 1, 16, AudioFormat.Encoding.PCM_SIGNED),
            List.of(format.getSampleRate(), format.getChannels(), format.getSampleSizeInBits(), format.getEncoding()));
        assertEquals(2.0, AudioSystem.getAudioFileFormat(bell).getFrameLength() / format.getFrameRate(), 1e-9);
    }
}
