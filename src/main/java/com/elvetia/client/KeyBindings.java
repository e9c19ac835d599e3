package com.elvetia.client;

import com.elvetia.WanderingTraderDetector;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * All key-bindings for the mod.
 *
 * Default keys:
 *   [L] – Locate trader / jump between traders
 *   [H] – Toggle HUD visibility
 *   (unbound) – Open the config screen
 *
 * Keys can be rebound in Minecraft's built-in "Controls" screen
 * under the mod's own category.
 */
public class KeyBindings {

    /** Custom category shown in the Controls screen. */
    public static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(
        class_2960.method_60655(WanderingTraderDetector.MOD_ID, "keybindings")
    );

    /**
     * These stay null until register() runs, and the client tick handler reads them, so register()
     * must run before the first tick.
     */
    public static class_304 LOCATE_TRADER;
    public static class_304 TOGGLE_HUD;
    public static class_304 OPEN_CONFIG;

    /**
     * Static holder only; it is never instantiated.
     */
    private KeyBindings() {}

    public static void register() {
        LOCATE_TRADER = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.wanderingtraderdetector.locate_trader",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_L,
            CATEGORY
        ));

        TOGGLE_HUD = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.wanderingtraderdetector.toggle_hud",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_H,
            CATEGORY
        ));

        // Unlike the other two bindings, this default key comes from class_3675.field_16237 rather
        // than a GLFW constant.
        OPEN_CONFIG = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.wanderingtraderdetector.open_config",
            class_3675.class_307.field_1668,
            class_3675.field_16237.method_1444(),
            CATEGORY
        ));
    }
}
