package com.elvetia.client;

import com.elvetia.WanderingTraderDetector;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Renders the Wandering Trader information HUD in the top-right corner
 * of the screen.
 *
 * Layout (example):
 *
 * ┌──────────────────────────┐
 * │ Wandering Trader         │
 * │ Chance: 55.2%            │
 * │ Next:   18m 42s          │
 * │ Seen:   4                │
 * │ Last:   11m 3s ago       │
 * │ Despawn:~7m 30s          │
 * │ ! TRADER NEARBY [L]     │  ← only when loaded but unlocated
 * └──────────────────────────┘
 *
 * Values come from WanderingTraderTracker.
 */
public class WanderingTraderHud {

    // ── Layout constants ──────────────────────────────────────────────────────
    private static final int MARGIN_RIGHT  = 5;
    private static final int MARGIN_TOP    = 5;
    private static final int PADDING       = 4;
    /**
     * Each line advances 10 px; the panel height below is derived from this value.
     */
    private static final int LINE_HEIGHT   = 10; // pixels per line

    // ── Colors (ARGB) ─────────────────────────────────────────────────────────
    private static final int COLOR_TITLE      = 0xFFFFAA00; // gold
    private static final int COLOR_LABEL      = 0xFFAAAAAA; // grey label prefix
    private static final int COLOR_VALUE      = 0xFFFFFFFF; // white value
    private static final int COLOR_ALERT      = 0xFFFF5555; // light red alert
    private static final int COLOR_BACKGROUND = 0xAA000000; // semi-transparent black

    private WanderingTraderHud() {}

    /** Registers the HUD element with Fabric's HUD registry. */
    public static void register() {
        HudElementRegistry.addLast(
            class_2960.method_60655(WanderingTraderDetector.MOD_ID, "main_hud"),
            WanderingTraderHud::renderHud
        );
    }

    // ── Render ────────────────────────────────────────────────────────────────

    /**
     * Called every frame by Fabric's HUD callback.  Draws all HUD lines
     * in the top-right corner unless the player has hidden the HUD (F1),
     * is inside a GUI (inventory, chat, pause menu), or has hudVisible turned off.
     */
    private static void renderHud(class_332 drawContext, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();

        // Must be fully in-game
        if (client.field_1687 == null)                return;

        // Hide when the HUD is hidden (F1)
        if (client.field_1690.field_1842)         return;

        // Hide when any GUI/overlay is open (inventory, pause menu, chat screen…)
        if (client.field_1755 != null)        return;
        
        // The config is re-read every frame, so toggles apply on the next frame.
        ModConfig cfg = ModConfig.get();
        if (!cfg.hudVisible)                     return;

        WanderingTraderTracker tracker = WanderingTraderTracker.INSTANCE;
        class_327 font = client.field_1772;

        boolean isMultiplayer = client.method_1576() == null;

        List<HudLine> lines = new ArrayList<>();
        lines.add(HudLine.plain("Wandering Trader", COLOR_TITLE));

        // ── Chance to Spawn ────────────────────────────────────────────────────
        // Priority: server value > local estimate (MP)
        int serverSpawnChance = tracker.getServerSpawnChance();
        String chanceValue;
        // The server value is in tenths of a percent: 552 shows as "55.2%". A negative value means
        // there is no server value.
        if (serverSpawnChance >= 0) {
            chanceValue = String.format("%.1f%%", serverSpawnChance * 0.1);
        } else if (isMultiplayer) {
            // No server value – show local estimate
            float estimated = tracker.getMpEstimatedChance();
            // The leading "~" marks a local estimate, as opposed to a server-supplied value.
            chanceValue = String.format("~%.1f%%", estimated);
        } else {
            // Singleplayer without a server value
            chanceValue = "N/A";
        }
        lines.add(HudLine.labeled("Chance: ", chanceValue, COLOR_VALUE));

        // ── Next spawn ────────────────────────────────────────────────────────
        int smoothDelay = tracker.getSmoothDelay();
        String nextValue;
        // A negative delay means there is no smoothed value, so a fallback is used.
        if (smoothDelay >= 0) {
            nextValue = formatTicksAsTime(smoothDelay);
        } else if (isMultiplayer) {
            // While a trader is loaded in multiplayer, "Active" replaces the countdown.
            if (tracker.hasAnyLoadedTrader()) {
                nextValue = "Active";
            } else {
                int mpRemaining = tracker.getMpRemainingTicks(client.field_1687.method_75260());
                // A negative remaining value shows as "N/A".
                nextValue = mpRemaining >= 0 ? "~" + formatTicksAsTime(mpRemaining) : "N/A";
            }
        } else {
            nextValue = "N/A";
        }
        lines.add(HudLine.labeled("Next:   ", nextValue, COLOR_VALUE));

        // ── Traders seen ──────────────────────────────────────────────────────
        lines.add(HudLine.labeled("Seen:   ", String.valueOf(tracker.getSpawnCount()), COLOR_VALUE));

        // ── Last spawn ────────────────────────────────────────────────────────
        long lastNano = tracker.getLastSpawnNanoTime();
        String lastValue;
        if (lastNano < 0) {
            lastValue = "Never";
        } else {
            // nanoTime is not wall-clock time, so this elapsed value is meaningful only within the
            // current JVM run. For example, 663 s shows as "11m 3s ago".
            long elapsedSeconds = (System.nanoTime() - lastNano) / 1_000_000_000L;
            lastValue = formatSecondsAsTime(elapsedSeconds) + " ago";
        }
        lines.add(HudLine.labeled("Last:   ", lastValue, COLOR_VALUE));

        // ── Despawn estimate (only when a trader is visible) ──────────────────
        if (tracker.hasAnyLoadedTrader()) {
            int despawnTicks = tracker.getDespawnEstimateTicks(client.field_1687.method_75260());
            String despawnValue = despawnTicks >= 0 ? "~" + formatTicksAsTime(despawnTicks) : "Unknown";
            lines.add(HudLine.labeled("Despawn:", despawnValue, COLOR_VALUE));
        }

        // ── Alert: trader loaded but not located ──────────────────────────────
        if (tracker.hasUnlocatedLoadedTrader()) {
            // The key name is read each frame, so rebinding shows up at once.
            String locateKey = KeyBindings.LOCATE_TRADER.method_16007().getString();
            lines.add(HudLine.plain("! TRADER NEARBY [" + locateKey + " to locate]", COLOR_ALERT));
        }

        // ── Calculate panel dimensions ────────────────────────────────────────
        int maxTextWidth = 0;
        for (HudLine line : lines) {
            // Labeled lines are measured with label and value together, so the widest line sets
            // the panel width.
            int w = font.method_1727(line.fullText());
            if (w > maxTextWidth) maxTextWidth = w;
        }

        int screenWidth = client.method_22683().method_4486();
        // The panel is right-aligned. For a 320-wide screen and 100-px text: bgLeft = 320 − 100 −
        // 8 − 5 = 207 and bgRight = 315, leaving a 5-px margin.
        int bgLeft  = screenWidth - maxTextWidth - PADDING * 2 - MARGIN_RIGHT;
        int bgTop   = MARGIN_TOP;
        int bgRight = bgLeft + maxTextWidth + PADDING * 2;
        // For 7 lines: 5 + 70 + 8 − 2 = 81.
        int bgBot   = bgTop  + lines.size() * LINE_HEIGHT + PADDING * 2 - 2;

        // ── Draw ──────────────────────────────────────────────────────────────
        drawContext.method_25294(bgLeft, bgTop, bgRight, bgBot, COLOR_BACKGROUND);

        int textX = bgLeft + PADDING;
        int textY = bgTop  + PADDING;

        for (HudLine line : lines) {
            if (line.isPlain()) {
                // Plain lines use their own color. Labeled lines draw the label in grey, then the
                // value offset by the label's width.
                drawContext.method_25303(font, line.value(), textX, textY, line.color());
            } else {
                int labelWidth = font.method_1727(line.label());
                drawContext.method_25303(font, line.label(), textX, textY, COLOR_LABEL);
                drawContext.method_25303(font, line.value(), textX + labelWidth, textY, line.color());
            }
            textY += LINE_HEIGHT;
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** Formats game-time ticks (20 tps) as "Xh Ym", "Xm Ys" or "Xs". */
    private static String formatTicksAsTime(int ticks) {
        // Assumes 20 ticks per second; partial seconds are dropped. For example, 22 444 ticks → 1
        // 122 s → "18m 42s".
        return formatSecondsAsTime(ticks / 20L);
    }

    /** Formats a duration in seconds as "Xh Ym", "Xm Ys", or "Xs". */
    private static String formatSecondsAsTime(long totalSeconds) {
        // Negative input shows as "0s".
        if (totalSeconds < 0) totalSeconds = 0;
        long h = totalSeconds / 3600;
        long m = (totalSeconds % 3600) / 60;
        long s = totalSeconds % 60;

        // Once hours appear, seconds are dropped: 3 725 s → "1h 2m".
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }

    // ── Inner record ──────────────────────────────────────────────────────────

    /**
     * A single HUD display line.
     * Use {@link #plain(String, int)} for a single-colour line, or
     * {@link #labeled(String, String, int)} for a label + coloured value pair.
     */
    private static final class HudLine {
        /** Null for plain (single-colour) lines. */
        private final String label;
        /** The text to render; for plain lines this is the full string. */
        private final String value;
        private final int    color;

        private HudLine(String label, String value, int color) {
            this.label = label;
            this.value = value;
            this.color = color;
        }

        static HudLine plain(String text, int color) {
            return new HudLine(null, text, color);
        }

        static HudLine labeled(String label, String value, int valueColor) {
            return new HudLine(label, value, valueColor);
        }

        /**
         * plain() is the only factory that passes a null label, so a labeled line given a null
         * label would be treated as plain.
         */
        boolean isPlain()    { return label == null; }
        String  label()      { return label; }
        String  value()      { return value; }
        int     color()      { return color; }

        /** Concatenation used for width measurement. */
        String fullText() {
            return (label != null ? label : "") + (value != null ? value : "");
        }
    }
}
