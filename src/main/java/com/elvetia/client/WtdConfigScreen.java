/*
 * Settings screen that lays out two columns of controls whose callbacks write straight into
 * ModConfig and save at once, plus a bottom-centred Done button. Each frame it draws the widgets,
 * the title and a history header, then a clipped, scrollable list of entries taken from
 * WanderingTraderTracker.INSTANCE. The render pass and the scroll handler share histScrollOffset
 * and compute the list bottom with the same formula, so the two must change together. Closing the
 * screen shows the parent screen passed to the constructor again.
 */
package com.elvetia.client;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

/**
 * Settings panel with a scrollable spawn-history list below the options.
 */
public class WtdConfigScreen extends class_437 {

    private static final int BTN_W       = 160;
    private static final int BTN_H       = 20;
    private static final int BTN_GAP     = 5;
    /**
     * Leaves a 6-pixel gap between a 20-pixel button row and the next.
     */
    private static final int ROW_STRIDE  = BTN_H + 6; // 26
    private static final int SETTINGS_TOP = 45;

    // Y layout of the history section below the settings rows.
    private static final int HIST_HEADER_Y = 160; // "──── Spawn History ────" header
    /**
     * Starts 14 pixels below the header line, leaving room for the header text.
     */
    private static final int HIST_TOP      = 174; // first entry line
    private static final int ENTRY_HEIGHT  = 11;  // pixels per history row
    /**
     * The Done button's top sits this far above the screen bottom; with its 20-pixel height that
     * leaves 8 pixels below it.
     */
    private static final int DONE_MARGIN   = 28;  // Y margin from bottom for Done button

    // Colours
    private static final int COLOR_TITLE   = 0xFFFFAA00; // orange
    private static final int COLOR_HEADER  = 0xFFAAAAAA; // grey
    private static final int COLOR_ENTRY   = 0xFFDDDDDD; // light grey
    private static final int COLOR_MUTED   = 0xFF888888; // dimmer grey

    private final class_437 parent;
    /**
     * Index of the first history entry drawn; the scroll handler changes it and rendering clamps
     * it to the valid range.
     */
    private int histScrollOffset = 0;

    public WtdConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Wandering Trader Detector – Settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // The list starts again at its first entry whenever the widgets are laid out.
        histScrollOffset = 0;
        int cx = this.field_22789 / 2;
        // The columns sit 5 pixels either side of the centre; for a 400-pixel-wide screen, cx =
        // 200, col1 = 35 and col2 = 205.
        int col1 = cx - BTN_W - BTN_GAP;
        int col2 = cx + BTN_GAP;
        int y = SETTINGS_TOP;

        // Row 0: HUD | Sound
        method_37063(
            class_5676.method_32614(ModConfig.get().hudVisible)
                .method_32617(col1, y, BTN_W, BTN_H, class_2561.method_43470("HUD"),
                    (btn, v) -> { ModConfig.get().hudVisible = v; ModConfig.get().save(); })
        );
        method_37063(
            class_5676.method_32614(ModConfig.get().soundEnabled)
                .method_32617(col2, y, BTN_W, BTN_H, class_2561.method_43470("Sound"),
                    (btn, v) -> { ModConfig.get().soundEnabled = v; ModConfig.get().save(); })
        );
        y += ROW_STRIDE;

        // Row 1: Spawn Notifications (toggle) | Notify Style (cycling)
        method_37063(
            class_5676.method_32614(ModConfig.get().spawnNotifications)
                .method_32617(col1, y, BTN_W, BTN_H, class_2561.method_43470("Spawn Notifications"),
                    (btn, v) -> { ModConfig.get().spawnNotifications = v; ModConfig.get().save(); })
        );
        // Cycles between the two style names, showing "ACTION BAR" for ACTION_BAR; the tracker
        // treats any value other than "TITLE" as the action bar.
        method_37063(
            class_5676.<String>method_32606(
                    s -> class_2561.method_43470(s.replace("_", " ")),
                    ModConfig.get().notifyStyle)
                .method_32624("ACTION_BAR", "TITLE")
                .method_32617(col2, y, BTN_W, BTN_H, class_2561.method_43470("Notify Style"),
                    (btn, v) -> { ModConfig.get().notifyStyle = v; ModConfig.get().save(); })
        );
        y += ROW_STRIDE;

        // Row 2: Max History Entries (left column)
        int currentMax  = ModConfig.get().historyMaxEntries;
        // The cycling button only offers 50, 100, 200 and 500, so a stored value outside that set
        // is shown as its nearest option; the config keeps the old value until the button is
        // clicked.
        int snappedMax  = snapToHistoryOption(currentMax);
        method_37063(
            class_5676.<Integer>method_32606(i -> class_2561.method_43470(String.valueOf(i)), snappedMax)
                .method_32624(50, 100, 200, 500)
                .method_32617(col1, y, BTN_W, BTN_H, class_2561.method_43470("Max History Entries"),
                    (btn, v) -> { ModConfig.get().historyMaxEntries = v; ModConfig.get().save(); })
        );

        // Done: bottom-anchored, centred
        method_37063(
            class_4185.method_46430(class_2561.method_43470("Done"), btn -> method_25419())
                .method_46434(cx - 75, this.field_22790 - DONE_MARGIN, 150, BTN_H)
                .method_46431()
        );
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Widgets are drawn first so that the text drawn afterwards sits on top of them.
        super.method_25394(ctx, mouseX, mouseY, delta); // widgets (buttons drawn here)

        // Title
        ctx.method_27534(field_22793, field_22785, field_22789 / 2, 15, COLOR_TITLE);

        // History section header
        ctx.method_27534(field_22793,
            class_2561.method_43470("──── Spawn History ────"), field_22789 / 2, HIST_HEADER_Y, COLOR_HEADER);

        // History entries — list fills from HIST_TOP to just above the Done button
        int histBottom = this.field_22790 - DONE_MARGIN - BTN_H - 4;
        renderHistoryEntries(ctx, HIST_TOP, histBottom);
    }

    private void renderHistoryEntries(class_332 ctx, int top, int bottom) {
        List<SpawnHistoryLog.Entry> entries =
            WanderingTraderTracker.INSTANCE.getHistoryEntries();

        if (entries.isEmpty()) {
            ctx.method_27534(field_22793,
                class_2561.method_43470("No history yet. Join a world to start recording."),
                field_22789 / 2, top + 10, COLOR_MUTED);
            return;
        }

        // On a screen too short for any list area, only the header is drawn.
        if (bottom <= top) return;
        int visibleRows = Math.max(1, (bottom - top) / ENTRY_HEIGHT);

        int maxScroll = Math.max(0, entries.size() - visibleRows);
        // Re-clamped every frame because the entry list can shrink between frames, for example
        // after another world is joined.
        histScrollOffset = Math.max(0, Math.min(histScrollOffset, maxScroll));

        // Clip history to the area above the Done button
        ctx.method_44379(0, top, field_22789, bottom);

        int y = top;
        for (int i = histScrollOffset; i < entries.size() && i < histScrollOffset + visibleRows; i++) {
            var e = entries.get(i);
            String line = e.formattedTime() + "  –  " + e.worldName;
            ctx.method_27535(field_22793, class_2561.method_43470(line), 20, y, COLOR_ENTRY);
            y += ENTRY_HEIGHT;
        }

        // Ends the clipping region opened before the loop; without it, later drawing would also be
        // clipped.
        ctx.method_44380();

        // Scroll indicator (only when content overflows)
        if (entries.size() > visibleRows) {
            // For offset 0, 10 visible rows and 25 entries, the indicator reads "1–10 / 25"; it is
            // drawn right-aligned on the last list row after clipping has ended.
            int shown = Math.min(histScrollOffset + visibleRows, entries.size());
            String indicator = (histScrollOffset + 1) + "–" + shown + " / " + entries.size();
            ctx.method_27535(field_22793, class_2561.method_43470(indicator),
                field_22789 - field_22793.method_1727(indicator) - 8,
                bottom - ENTRY_HEIGHT, COLOR_MUTED);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int histBottom = this.field_22790 - DONE_MARGIN - BTN_H - 4;
        // Wheel events are taken only over the list rows, whose bottom uses the same formula as
        // the render pass; other positions go to the default handling.
        if (mouseY >= HIST_TOP && mouseY <= histBottom) {
            int visibleRows = Math.max(1, (histBottom - HIST_TOP) / ENTRY_HEIGHT);
            int maxScroll = Math.max(0, WanderingTraderTracker.INSTANCE.getHistoryEntries().size() - visibleRows);
            // Scrolling up (a positive amount) lowers the offset; the cast truncates fractional
            // results, so 3 - 0.5 gives 2.
            histScrollOffset = (int) Math.max(0, Math.min(maxScroll, histScrollOffset - verticalAmount));
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent);
    }

    /**
     * A strictly smaller distance is needed to replace the current best, so ties go to the smaller
     * option: 150 is 50 from both 100 and 200 and snaps to 100.
     */
    private static int snapToHistoryOption(int value) {
        int[] opts = {50, 100, 200, 500};
        int best = opts[0], bestDist = Math.abs(value - best);
        for (int opt : opts) {
            int dist = Math.abs(value - opt);
            if (dist < bestDist) { bestDist = dist; best = opt; }
        }
        return best;
    }
}
