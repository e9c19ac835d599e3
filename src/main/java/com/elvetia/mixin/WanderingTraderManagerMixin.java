/*
 * Reads three private int fields of class_3990 at the start of each method_6445 call and passes a
 * derived remaining count, plus two of the raw fields, to the shared tracker.
 */
package com.elvetia.mixin;

import com.elvetia.client.WanderingTraderTracker;

import net.minecraft.class_3218;
import net.minecraft.class_3990;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3990.class)
public abstract class WanderingTraderManagerMixin {

	@Shadow
	private int field_17728;

	@Shadow
	private int field_17729;

	@Shadow
	private int field_17730;

	// Passes the spawner's timer state to the tracker at the start of every spawn call.
	@Inject(method = "method_6445", at = @At("HEAD"))
	private void wtd_captureSpawnState(class_3218 world, boolean spawnMonsters, CallbackInfo ci) {
		// The result is clamped at zero, so 2000 + 500 - 1200 gives 1300 and any sum up to 1200
		// gives 0.
		final int totalRemaining = Math.max(0, this.field_17729 + this.field_17728 - 1200);
		// Because the hook runs at HEAD, these values are read before the target method's body
		// changes anything.
		WanderingTraderTracker.INSTANCE.updateServerData(totalRemaining, this.field_17729, this.field_17730);
	}
}
