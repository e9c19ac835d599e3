package com.elvetia.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elvetia.WanderingTraderDetector;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistent log of Wandering Trader sightings.
 *
 * Reads/writes a JSON file at the path passed to {@link #load(Path)}.
 * Default file name: {@code wandering_trader_history.json}
 *
 * Entries are ordered newest-first (index 0 = most recent).
 * The log is auto-trimmed to {@code ModConfig.historyMaxEntries} on each write.
 */
public class SpawnHistoryLog {

    // ── Filename ──────────────────────────────────────────────────────────────
    static final String        SP_FILE_NAME    = "wandering_trader_history.json";

    // ── JSON ──────────────────────────────────────────────────────────────────
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // ── Date/time formatter ───────────────────────────────────────────────────
    /** Formats as "yyyy-MM-dd HH:mm:ss" in the system time zone. */
    private static final DateTimeFormatter DATE_FMT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                             .withZone(ZoneId.systemDefault());

    // ── Entry POJO ────────────────────────────────────────────────────────────
    /** Single row in the history list. */
    public static class Entry {
        /** Unix epoch milliseconds when the trader was spotted. */
        public long epochMs;
        /** Minecraft world-time ticks at the moment of detection. */
        public long worldTimeTicks;
        /** Name of the world the trader was seen in. */
        public String worldName;

        public Entry() {}   // Gson requires no-arg constructor

        public Entry(long epochMs, long worldTimeTicks, String worldName) {
            this.epochMs        = epochMs;
            this.worldTimeTicks = worldTimeTicks;
            this.worldName      = worldName;
        }

        /** Formats {@link #epochMs} as a human-readable string. */
        public String formattedTime() {
            // DATE_FMT uses the system zone captured when the class loaded, so the same epochMs
            // can print differently on another machine.
            return DATE_FMT.format(Instant.ofEpochMilli(epochMs));
        }
    }

    // ── State ─────────────────────────────────────────────────────────────────
    private final List<Entry> entries = new ArrayList<>();
    private final Path        filePath;

    private SpawnHistoryLog(Path filePath) {
        this.filePath = filePath;
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Public API
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Records a new trader spawn at the given world-time tick into {@code worldName}.
     * Inserts at the front (newest-first), trims to {@link ModConfig#get()}
     * historyMaxEntries, and persists to disk immediately.
     */
    public void record(long worldTimeTicks, String worldName) {
        // Wall-clock milliseconds, unlike the game-time tick value, so this follows system clock
        // changes.
        entries.add(0, new Entry(System.currentTimeMillis(), worldTimeTicks, worldName));
        // If historyMaxEntries is zero or negative, the loop removes every entry, including the
        // one just added, and then saves an empty list.
        int max = ModConfig.get().historyMaxEntries;
        while (entries.size() > max) {
            // Removing from the tail drops the oldest entry and keeps newest-first order.
            entries.remove(entries.size() - 1);
        }
        save();
    }

    /** Returns an unmodifiable copy of all logged entries (newest first). */
    public List<Entry> getEntries() { return List.copyOf(entries); }

    // ══════════════════════════════════════════════════════════════════════════
    // Disk I/O
    // ══════════════════════════════════════════════════════════════════════════

    private void save() {
        // With a null path the log stays in memory only and is never written.
        if (filePath == null) return;
        try {
            // The whole list is rewritten on every record(), replacing any previous file content.
            Files.writeString(filePath, GSON.toJson(entries), StandardCharsets.UTF_8);
        } catch (IOException e) {
            WanderingTraderDetector.LOGGER.warn("[WTD] Failed to save spawn history: " + e.getMessage());
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Static factory – load
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Loads the log from {@code filePath}.
     * Returns a new empty log if the file doesn't exist yet or cannot be read.
     */
    public static SpawnHistoryLog load(Path filePath) {
        SpawnHistoryLog log = new SpawnHistoryLog(filePath);
        if (filePath == null || !Files.exists(filePath)) return log;

        try {
            String json = Files.readString(filePath, StandardCharsets.UTF_8);
            Type listType = new TypeToken<List<Entry>>() {}.getType();
            // Gson returns null for an empty file. Loaded entries are not trimmed until the next
            // record().
            List<Entry> loaded = GSON.fromJson(json, listType);
            if (loaded != null) log.entries.addAll(loaded);
        } catch (Exception e) {
            WanderingTraderDetector.LOGGER.warn("[WTD] Failed to load spawn history: " + e.getMessage());
        }
        return log;
    }
}
