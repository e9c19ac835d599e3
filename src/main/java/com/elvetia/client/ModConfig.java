package com.elvetia.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elvetia.WanderingTraderDetector;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Player settings, kept as JSON in {@code <config dir>/wanderingtraderdetector.json}.
 *
 * Fields are read and written directly; {@link #save()} persists them.
 */
public class ModConfig {

    private static final String FILE_NAME = "wanderingtraderdetector.json";
    private static final Gson   GSON      = new GsonBuilder().setPrettyPrinting().create();

    /** The loaded settings; replaced by {@link #load()}. */
    private static ModConfig instance = new ModConfig();

    public boolean hudVisible         = true;
    public boolean soundEnabled       = true;
    public boolean spawnNotifications = true;
    /** "ACTION_BAR" or "TITLE". */
    public String  notifyStyle        = "ACTION_BAR";
    public int     historyMaxEntries  = 100;

    /** Reads the config file; a missing or unreadable file gives the defaults. */
    public static void load() {
        instance = new ModConfig();
        Path file = path();
        if (!Files.exists(file)) return;
        try {
            ModConfig loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), ModConfig.class);
            if (loaded != null) instance = loaded;
        } catch (Exception e) {
            WanderingTraderDetector.LOGGER.warn("[WTD] Failed to load config: " + e.getMessage());
        }
    }

    public static ModConfig get() { return instance; }

    public void save() {
        try {
            Files.writeString(path(), GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException e) {
            WanderingTraderDetector.LOGGER.warn("[WTD] Failed to save config: " + e.getMessage());
        }
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }
}
