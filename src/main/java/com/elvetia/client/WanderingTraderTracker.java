package com.elvetia.client;

import com.elvetia.WanderingTraderDetector;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3989;

/**
 * Singleton that tracks Wandering Trader spawns, despawn estimates and spawn
 * history on the client, based on server-reported timer data and on which
 * traders are loaded in the client world.
 */
public class WanderingTraderTracker {

    /**
     * Eagerly created single instance; the constructor is private, so all callers share this
     * state.
     */
    public static final WanderingTraderTracker INSTANCE = new WanderingTraderTracker();

    // -------------------------------------------------------------------------
    // Server-reported values
    // -------------------------------------------------------------------------

    /** Ticks until next spawn attempt. -1 = unavailable. */
    private volatile int serverDelay = -1;
    /** Server's current wandering_trader_spawn_delay setting. */
    private volatile int serverSpawnDelay = -1;
    /** Server's current wandering_trader_spawn_chance setting. */
    private volatile int serverSpawnChance = -1;

    // -------------------------------------------------------------------------
    // Smoothed delay — best-effort countdown for display
    //
    // The client counts the estimate down locally. A server-pushed value that is
    // at most RESET_THRESHOLD ticks above the current estimate can only lower
    // it; a value further above (or the first value received) replaces it.
    // -------------------------------------------------------------------------

    /** Client-side smoothed countdown. -1 = waiting. */
    private int smoothDelay = -1;

    /**
     * Maximum server value above our local estimate (ticks) that is merged by
     * taking the minimum instead of replacing the estimate.
     * 1200 ticks = 60 s.
     */
    private static final int RESET_THRESHOLD = 1200;

    // -------------------------------------------------------------------------
    // SP world persistence
    // -------------------------------------------------------------------------

    /** Level name of the most recently joined SP world. */
    private String smoothWorldId = null;
    /** Path to the active SP world save directory; null outside SP. */
    private Path worldSavePath = null;
    /** Filename written inside the world save folder. */
    private static final String STATE_FILE = "wandering_trader_hud.dat";

    // -------------------------------------------------------------------------
    // Loaded-entity detection
    // -------------------------------------------------------------------------

    /** UUIDs of all Wandering Traders seen loaded in the client world this session. */
    private final Set<UUID> knownTraders = new HashSet<>();

    /** UUIDs of traders the user has manually located (hit the Locate button). */
    private final Set<UUID> locatedTraders = new HashSet<>();

    /** UUIDs of traders currently loaded (i.e. present in the client world). */
    private final Set<UUID> loadedTraders = new HashSet<>();

    /** Number of unique traders seen this session. */
    private int spawnCount = 0;

    /** Nanotime of the most recently tracked trader spawn; -1 = never. */
    private long lastSpawnNanoTime = -1L;

    // -------------------------------------------------------------------------
    // Multiplayer window estimator
    //
    // Each "window" is 24 000 ticks (20 minutes at 20 TPS). The anchor starts
    // at the beginning of the window the player joined in, and each full window
    // passed while no trader is loaded raises the estimated chance by one tier.
    // A newly seen trader on a remote server re-anchors the estimator and
    // resets the count.
    // -------------------------------------------------------------------------

    private static final int MP_WINDOW = 24000;
    /**
     * Indexed by mpWindowCount, so tier n is 2.5 × (n + 1) percent; index 5 (15.0%) is the cap
     * applied in tickMultiplayer.
     */
    private static final float[] MP_CHANCES = {2.5f, 5.0f, 7.5f, 10.0f, 12.5f, 15.0f};

    /** World time of the current window start. -1 = not yet tracking. */
    private long mpWindowAnchor = -1L;
    /** Windows passed since anchor; clamped to MP_CHANCES.length-1 = 15.0%. */
    private int mpWindowCount = 0;

    // -------------------------------------------------------------------------
    // Despawn timer
    //
    // Traders despawn 48 000 ticks after spawning.
    // traderFirstSeenWorldTime records when each exact UUID was first observed
    // this session.
    // -------------------------------------------------------------------------

    private static final int DESPAWN_TICKS = 48000;
    /**
     * Filled with putIfAbsent, so a trader that unloads and reloads keeps its first time and its
     * despawn countdown is not restarted.
     */
    private final Map<UUID, Long> traderFirstSeenWorldTime = new HashMap<>();

    // -------------------------------------------------------------------------
    // Spawn history
    // -------------------------------------------------------------------------

    /** Persistent spawn log scoped to the current world/server. */
    private SpawnHistoryLog spawnHistory = null;
    /** Human-readable world/server name for history recording. */
    private String historyContext = "Unknown";

    private WanderingTraderTracker() {}

    // -------------------------------------------------------------------------
    // Entity-based detection
    // -------------------------------------------------------------------------

    public void onTraderLoaded(UUID uuid) {
        // Added before the known check so a reloaded trader also counts for hasAnyLoadedTrader and
        // the despawn estimate.
        loadedTraders.add(uuid);
        class_310 mc = class_310.method_1551();
        long worldTime = mc.field_1687 != null ? mc.field_1687.method_75260() : 0L;
        // Falls back to 0 when there is no client world, which would make the despawn estimate
        // count from world time 0.
        traderFirstSeenWorldTime.putIfAbsent(uuid, worldTime);
        if (!knownTraders.contains(uuid)) {
            // Each unique UUID = confirmed unique trader spawned
            knownTraders.add(uuid);
            spawnCount++;
            lastSpawnNanoTime = System.nanoTime();
            // Remote server: reset the window estimator so the chance starts
            // accumulating from the moment this trader is seen.
            if (mc.method_1576() == null && mc.field_1687 != null) {
                // Unlike the first snap in tickMultiplayer, this anchors at the exact sighting
                // time rather than a 24 000-tick boundary.
                mpWindowAnchor = mc.field_1687.method_75260();
                mpWindowCount = 0;
            }
            // Record spawn in history log
            if (spawnHistory != null) {
                spawnHistory.record(worldTime, historyContext);
            }
            // Action-bar or title spawn notification
            if (ModConfig.get().spawnNotifications && mc.field_1724 != null) {
                sendSpawnNotification(mc);
            }
            // Sound — fresh spawn (skip if already located this session)
            if (!locatedTraders.contains(uuid) && ModConfig.get().soundEnabled) {
                // A trader already located this session gets no sound, either as new or when
                // present again.
                NotificationSound.INSTANCE.notifyNewTrader(uuid);
            }
        } else if (!locatedTraders.contains(uuid) && ModConfig.get().soundEnabled) {
            // Known trader loaded again
            NotificationSound.INSTANCE.notifyTraderPresent(uuid);
        }
    }

    /**
     * Sends the trader-spawn notification via the configured style.
     * - ACTION_BAR: overlay message above the hotbar.
     * - TITLE: title + subtitle with the default fade times.
     */
    private void sendSpawnNotification(class_310 mc) {
        if ("TITLE".equals(ModConfig.get().notifyStyle)) {
            mc.field_1705.method_34004(class_2561.method_43470("§6! Wandering Trader"));
            mc.field_1705.method_34002(class_2561.method_43470("§fA trader has spawned nearby!"));
            mc.field_1705.method_1742();
        } else {
            mc.field_1724.method_7353(class_2561.method_43470("§6[WTD] §fWandering Trader spotted nearby!"), true);
        }
    }

    public void onTraderUnloaded(UUID uuid) {
        loadedTraders.remove(uuid);
        // Leave knownTraders so we never double-count the same UUID
        NotificationSound.INSTANCE.cancelRepeat(uuid);
    }

    /**
     * Multiplayer: advance the window estimator using the world clock.
     *
     * While a trader is loaded the anchor still advances, but the window count
     * stays frozen, so getMpEstimatedChance reports 0 until it is gone.
     */
    public void tickMultiplayer(long worldAge) {
        // First call only sets the anchor and never counts a window. Example: worldAge 50 000
        // gives anchor 48 000.
        if (mpWindowAnchor < 0L) {
            // Snap to the start of the current window without counting it.
            mpWindowAnchor = worldAge - (worldAge % MP_WINDOW);
            return;
        }
        long elapsed = worldAge - mpWindowAnchor;
        long windowsPassed = elapsed / MP_WINDOW;
        // Also covers a world clock that moved backwards; the anchor then stays where it is.
        if (windowsPassed <= 0L) return;
        // Anchor stays on window boundaries. Example: anchor 48 000, worldAge 73 000 gives one
        // window and a new anchor of 72 000.
        mpWindowAnchor += windowsPassed * MP_WINDOW;
        if (loadedTraders.isEmpty()) {
            mpWindowCount = Math.min(mpWindowCount + (int) windowsPassed, MP_CHANCES.length - 1);
        }
    }

    public void locateNearestTrader() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        // Grows the player's box by 512 blocks; traders already located are filtered out, so
        // repeated presses move on to the next nearest one.
        class_238 searchBox = mc.field_1724.method_5829().method_1014(512.0);
        List<class_3989> candidates = mc.field_1687.method_8390(
            class_3989.class, searchBox,
            e -> !locatedTraders.contains(e.method_5667()));

        if (candidates.isEmpty()) return;

        class_3989 closest = null;
        double closestDistSq = Double.MAX_VALUE;
        for (class_3989 e : candidates) {
            // Squared distance keeps the same ordering as true distance without a square root.
            double distSq = e.method_5858(mc.field_1724);
            if (distSq < closestDistSq) {
                closestDistSq = distSq;
                closest = e;
            }
        }

        if (closest != null) {
            UUID uuid = closest.method_5667();
            locatedTraders.add(uuid);
            NotificationSound.INSTANCE.cancelRepeat(uuid);
        }
    }

    /** Resets session counters. */
    public void resetSession() {
        // smoothDelay, smoothWorldId, worldSavePath and spawnHistory are left alone here; the join
        // handlers replace them.
        knownTraders.clear();
        locatedTraders.clear();
        loadedTraders.clear();
        traderFirstSeenWorldTime.clear();
        spawnCount = 0;
        lastSpawnNanoTime = -1L;
        serverDelay = -1;
        serverSpawnDelay = -1;
        serverSpawnChance = -1;
        mpWindowAnchor = -1L;
        mpWindowCount = 0;
        historyContext = "Unknown";
        NotificationSound.INSTANCE.resetAll();
    }

    // -------------------------------------------------------------------------
    // History context management
    // -------------------------------------------------------------------------

    /** Called on SP world join: loads persistent history for this world. */
    public void onSingleplayerJoined(String levelName, Path savePath) {
        this.worldSavePath = savePath;
        this.historyContext = levelName;
        // Worlds are told apart by level name only. Rejoining the same name keeps the in-memory
        // countdown instead of rereading the file.
        if (!levelName.equals(smoothWorldId)) {
            // Different world — load persistent timer state
            this.smoothWorldId = levelName;
            // Becomes -1 when the file is missing or unreadable, so the next server value replaces
            // it.
            this.smoothDelay = loadStateFromFile(savePath);
        }
        // Spawn history
        spawnHistory = SpawnHistoryLog.load(savePath.resolve(SpawnHistoryLog.SP_FILE_NAME));
    }

    /** Called on MP server join: loads persistent history scoped to this server. */
    public void onMultiplayerJoined(String serverAddress) {
        this.worldSavePath = null;
        // Persistent timer state doesn't apply to MP: no SP countdown, and the next SP join
        // rereads its world's file
        this.smoothDelay = -1;
        this.smoothWorldId = null;
        this.historyContext = serverAddress != null ? serverAddress : "Multiplayer";
        // Characters outside letters, digits, '.', '_' and '-' become '_', so "host:25565" gives
        // "wtd_history_host_25565.json".
        String fileName = serverAddress != null
            ? "wtd_history_" + serverAddress.replaceAll("[^a-zA-Z0-9._-]", "_") + ".json"
            : "wtd_history_mp.json";
        Path historyPath = FabricLoader.getInstance().getConfigDir().resolve(fileName);
        spawnHistory = SpawnHistoryLog.load(historyPath);
    }

    /**
     * Persists the current smooth-delay to the active SP world folder.
     * Only writes if a world is active and a delay has been received.
     */
    public void saveSingleplayerState() {
        // -1 is never written, so a saved file always holds a real countdown.
        if (worldSavePath == null || smoothDelay < 0) return;
        try {
            Path file = worldSavePath.resolve(STATE_FILE);
            Files.writeString(file, String.valueOf(smoothDelay), StandardCharsets.UTF_8);
        } catch (IOException e) {
            WanderingTraderDetector.LOGGER.warn("[WTD] Failed to save spawn timer state: " + e.getMessage());
        }
    }

    /** Reads the persisted delay from the given save path; returns -1 on any failure. */
    private int loadStateFromFile(Path savePath) {
        try {
            Path file = savePath.resolve(STATE_FILE);
            if (!Files.exists(file)) return -1;
            // trim drops a trailing newline or spaces; non-numeric content throws and is caught
            // below.
            return Integer.parseInt(Files.readString(file, StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            WanderingTraderDetector.LOGGER.warn("[WTD] Failed to load spawn timer state: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Decrements the smooth delay by one game tick, stopping at 0.
     */
    public void tickSingleplayer() {
        // Stops at 0 and never reaches the -1 "waiting" value.
        if (smoothDelay > 0) smoothDelay--;
    }

    /**
     * Called when a server-pushed update arrives.
     *
     * If the update is at most RESET_THRESHOLD ticks above the current local
     * estimate, the estimate can only go down; otherwise (or when no estimate
     * exists yet) the server value replaces it.
     */
    public void updateServerData(int delay, int spawnDelay, int spawnChance) {
        // Stored before the delay < 0 check, so an unavailable update still shows as -1 through
        // the getters.
        serverDelay       = delay;
        serverSpawnDelay  = spawnDelay;
        serverSpawnChance = spawnChance;
        if (delay < 0) return; // unavailable — keep current smoothDelay

        // Example with smoothDelay 5000: server 5800 keeps 5000, 6300 replaces it with 6300, 4000
        // lowers it to 4000.
        if (smoothDelay < 0 || delay > smoothDelay + RESET_THRESHOLD) {
            // First value or beyond threshold: trust server unconditionally
            smoothDelay = delay;
        } else {
            // Within threshold: take the minimum to never move backward
            smoothDelay = Math.min(smoothDelay, delay);
        }
    }

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    /**
     * Client-countdown based spawn delay.
     * -1 = no value known yet.
     */
    public int getSmoothDelay() { return smoothDelay; }

    /** Server-reported delay; -1 = still waiting for first update. */
    public int getServerDelay() { return serverDelay; }

    /** Server-reported spawn delay interval; -1 = unknown. */
    public int getServerSpawnDelay() { return serverSpawnDelay; }

    /** Server-reported spawn chance percent; -1 = unknown. */
    public int getServerSpawnChance() { return serverSpawnChance; }

    /** Traders confirmed unique this session (by UUID). */
    public int getSpawnCount() { return spawnCount; }

    /** Nanotime of the most recent confirmed trader spawn; -1 = never. */
    public long getLastSpawnNanoTime() { return lastSpawnNanoTime; }

    /** True if at least one loaded trader has not yet been manually located. */
    public boolean hasUnlocatedLoadedTrader() {
        for (UUID uuid : loadedTraders) {
            if (!locatedTraders.contains(uuid)) return true;
        }
        return false;
    }

    /** True if any trader is currently loaded in the client world (no locate filter). */
    public boolean hasAnyLoadedTrader() {
        return !loadedTraders.isEmpty();
    }

    /**
     * Estimated ticks until the nearest loaded trader despawns, or -1 if no
     * loaded trader has a recorded first-seen time.
     *
     * @param worldTime current client world time
     */
    public int getDespawnEstimateTicks(long worldTime) {
        // The minimum across loaded traders, so the trader closest to despawning wins.
        int minRemaining = Integer.MAX_VALUE;
        boolean found = false;
        for (UUID uuid : loadedTraders) {
            Long firstSeen = traderFirstSeenWorldTime.get(uuid);
            if (firstSeen != null) {
                // Example: first seen at 10 000, now 30 000 gives 48 000 - 20 000 = 28 000; past
                // 48 000 ticks it stays 0.
                int remaining = (int) Math.max(0L, DESPAWN_TICKS - (worldTime - firstSeen));
                if (remaining < minRemaining) { minRemaining = remaining; found = true; }
            }
        }
        return found ? minRemaining : -1;
    }

    /** Returns the recorded trader-spawn events, or an empty list if no log is loaded. */
    public List<SpawnHistoryLog.Entry> getHistoryEntries() {
        return spawnHistory != null ? spawnHistory.getEntries() : List.of();
    }

    /**
     * Ticks remaining in the current 24 000-tick MP window, or -1 if not yet
     * anchored.
     */
    public int getMpRemainingTicks(long worldAge) {
        if (mpWindowAnchor < 0L) return -1;
        // Clamped to 0 when worldAge has passed the window end before tickMultiplayer has moved
        // the anchor on.
        return (int) Math.max(0L, mpWindowAnchor + MP_WINDOW - worldAge);
    }

    /**
     * Estimated spawn chance for the current MP window.
     * Returns 0.0 while any trader is loaded, MP_CHANCES[mpWindowCount] otherwise.
     */
    public float getMpEstimatedChance() {
        // A loaded trader means this window's spawn already happened, so no chance is shown.
        if (!loadedTraders.isEmpty()) return 0.0f;
        return MP_CHANCES[mpWindowCount];
    }
}
