package com.elvetia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsAndHistoryTest {

    @TempDir
    Path gameDir;

    @BeforeEach
    void start() throws Exception {
        FabricLoader.getInstance().launch(gameDir, Map.of());
        ModConfig.load();
    }

    @Test
    void savedSettingsComeBackOnTheNextLoad() {
        ModConfig.get().hudVisible = false;
        ModConfig.get().notifyStyle = "TITLE";
        ModConfig.get().historyMaxEntries = 50;
        ModConfig.get().save();

        ModConfig.load();
        assertFalse(ModConfig.get().hudVisible);
        assertTrue(ModConfig.get().soundEnabled);
        assertEquals("TITLE", ModConfig.get().notifyStyle);
        assertEquals(50, ModConfig.get().historyMaxEntries);
    }

    @Test
    void anUnreadableFileGivesTheDefaults() throws Exception {
        Files.writeString(gameDir.resolve("config/wanderingtraderdetector.json"), "{ \"hudVisible\": fa");
        ModConfig.load();
        assertTrue(ModConfig.get().hudVisible);
        assertEquals("ACTION_BAR", ModConfig.get().notifyStyle);
        assertEquals(100, ModConfig.get().historyMaxEntries);
    }

    @Test
    void historyKeepsNewestFirstTrimsWhenItRecordsAndReadsBackWhatItWrote() {
        ModConfig.get().historyMaxEntries = 2;
        Path file = gameDir.resolve("history.json");
        SpawnHistoryLog log = SpawnHistoryLog.load(file);
        log.record(10, "A");
        log.record(20, "B");
        log.record(30, "C");

        for (SpawnHistoryLog read : List.of(log, SpawnHistoryLog.load(file))) {
            List<SpawnHistoryLog.Entry> entries = read.getEntries();
            assertEquals(2, entries.size());
            assertEquals(30, entries.get(0).worldTimeTicks);
            assertEquals("C", entries.get(0).worldName);
            assertEquals("B", entries.get(1).worldName);
        }
    }
}
