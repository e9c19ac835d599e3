package com.elvetia.client;

import com.elvetia.WanderingTraderDetector;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3989;
import net.minecraft.class_5218;
import net.minecraft.class_642;

/**
 * Client-only entrypoint.
 *
 * Responsibilities:
 *  1. Register entity-load / entity-unload events.
 *  2. Handle join / disconnect events (singleplayer vs multiplayer).
 *  3. Register client commands (/wtdconfig).
 *  4. Register key-bindings and fire actions on key-press.
 *  5. Drive the per-tick trader scan.
 *  6. Register the HUD.
 */
public class WanderingTraderDetectorClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		WanderingTraderDetector.LOGGER.info("[WanderingTraderDetector] Client init.");

		// ── 1. Config ─────────────────────────────────────────────────────
		ModConfig.load();

		// ── 2. Key bindings ───────────────────────────────────────────────
		KeyBindings.register();

		// ── 3. Client commands ────────────────────────────────────────────
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
			dispatcher.register(
				ClientCommandManager.literal("wtdconfig")
					.executes(ctx -> {
						// Queue the screen-open on the main render thread, so it runs after the chat
						// screen has closed instead of being replaced by that close
						class_310 mc = class_310.method_1551();
						mc.method_18858(() -> mc.method_1507(new WtdConfigScreen(null)));
						// 1 is Brigadier's single-success result.
						return 1;
					})
			)
		);

		// ── 4. HUD ────────────────────────────────────────────────────────
		WanderingTraderHud.register();

		// ── 5. Entity load / unload → tracker session set ─────────────────
		//
		//  ENTITY_LOAD fires whenever any entity is added to the client world;
		//  ENTITY_UNLOAD fires when an entity is removed from the client world.
		//  Wandering Traders are forwarded to the tracker in both cases.
		ClientEntityEvents.ENTITY_LOAD.register((entity, world) -> {
			if (entity instanceof class_3989) {
				// Entries are keyed by UUID, so a trader that unloads and later reloads maps to
				// the same key.
				WanderingTraderTracker.INSTANCE.onTraderLoaded(entity.method_5667());
			}
		});

		ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
			if (entity instanceof class_3989) {
				WanderingTraderTracker.INSTANCE.onTraderUnloaded(entity.method_5667());
			}
		});

		// ── 6. Join / disconnect ──────────────────────────────────────────
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			// The tick handler and the HUD use this same method_1576() null test to tell
			// singleplayer from multiplayer; keep all three in agreement.
			if (client.method_1576() != null) {
				// Singleplayer
				String levelName = client.method_1576().method_27728().method_150();
				WanderingTraderTracker.INSTANCE.onSingleplayerJoined(
						levelName,
						client.method_1576().method_27050(class_5218.field_24188));
			} else {
				// Multiplayer
				class_642 serverInfo = client.method_1558();
				// With no server entry, a null address is passed through to the tracker.
				String serverAddress = serverInfo != null ? serverInfo.field_3761 : null;
				WanderingTraderTracker.INSTANCE.onMultiplayerJoined(serverAddress);
			}
		});

		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			WanderingTraderDetector.LOGGER.info("[WTD] Disconnected – saving state and resetting session data.");
			// State is saved before resetSession clears it; reversing these two calls would save
			// the cleared state.
			WanderingTraderTracker.INSTANCE.saveSingleplayerState();
			WanderingTraderTracker.INSTANCE.resetSession();
		});

		// ── 7. Per-tick ───────────────────────────────────────────────────
		ClientTickEvents.END_CLIENT_TICK.register(client -> {

			// ── Key: locate trader ────────────────────────────────────────
			while (KeyBindings.LOCATE_TRADER.method_1436()) {
				WanderingTraderTracker.INSTANCE.locateNearestTrader();
			}

			// ── Key: toggle HUD ───────────────────────────────────────────
			while (KeyBindings.TOGGLE_HUD.method_1436()) {
				ModConfig cfg = ModConfig.get();
				// The toggle is written to disk on every press.
				cfg.hudVisible = !cfg.hudVisible;
				cfg.save();
				// Briefly flash the status in the action bar
				if (client.field_1724 != null) {
					client.field_1724.method_7353(
						class_2561.method_43470(
							"[WTD] HUD: " + (cfg.hudVisible ? "ON" : "OFF")
						),
						true  // action bar
					);
				}
			}

			// ── Key: open config screen (unbound by default) ─────────────────
			while (KeyBindings.OPEN_CONFIG.method_1436()) {
				// Ignored while field_1755 is set, the same test the HUD uses to hide itself
				// behind an open screen.
				if (client.field_1755 == null) {
					client.method_1507(new WtdConfigScreen(null));
				}
			}

			// ── Scan tick ─────────────────────────────────────────────────
			if (client.field_1687 == null) return;

			// The scan runs only when field_1687 is non-null, but the key handlers above run every
			// tick.
			boolean isSingleplayer = client.method_1576() != null;
			if (isSingleplayer) {
				WanderingTraderTracker.INSTANCE.tickSingleplayer();
			} else {
				// The HUD passes this same method_75260() value to getMpRemainingTicks and
				// getDespawnEstimateTicks.
				WanderingTraderTracker.INSTANCE.tickMultiplayer(
					client.field_1687.method_75260()
				);
			}
		});

		WanderingTraderDetector.LOGGER.info("[WanderingTraderDetector] Client init complete.");
	}
}
