package com.elvetia;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common (server + client) entrypoint.
 *
 * <p>See {@link com.elvetia.client.WanderingTraderDetectorClient} for the client-side setup.
 */
public class WanderingTraderDetector implements ModInitializer {

	/**
	 * The mod id is also the logger name and the namespace for the key-binding category and HUD
	 * element identifiers.
	 */
	public static final String MOD_ID = "wanderingtraderdetector";
	public static final Logger  LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// Nothing common to set up; the actual work happens in WanderingTraderDetectorClient.
		LOGGER.info("[WanderingTraderDetector] Common init complete.");
	}
}
