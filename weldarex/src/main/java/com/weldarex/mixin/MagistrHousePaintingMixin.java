package com.weldarex.mixin;

import com.weldarex.MagistrHouseRespawnHandler;

import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.decoration.Painting;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HangingEntity.class)
public abstract class MagistrHousePaintingMixin {
	@Inject(method = "tick", at = @At("HEAD"), cancellable = true)
	private void weldarex$keepHousePaintingAttached(CallbackInfo ci) {
		// Skip the tick of the tagged house painting when its support check
		// fails, so it is never dropped.
		HangingEntity hanging = (HangingEntity) (Object) this;
		// Only paintings tagged weldarex_magistrhouse_painting are affected. When m_7088_() is
		// false the whole tick is cancelled, not just the drop.
		if (hanging instanceof Painting && hanging.m_19880_().contains(MagistrHouseRespawnHandler.PAINTING_TAG)) {
			if (!hanging.m_7088_()) {
				ci.cancel();
			}
		}
	}
}
