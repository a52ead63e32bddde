/*
 * Runs MinerExcavationAI.afterVanillaBrainTick at the end of every villager's customServerAiStep,
 * after the vanilla step has run. Every villager is passed, not only miners, so any filtering
 * happens inside that call.
 */
package com.weldarex.mixin;

import com.weldarex.MinerExcavationAI;

import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Villager.class)
public abstract class MinerAiMixin {
    @Inject(method = "customServerAiStep", at = @At("TAIL"))
    private void weldarex$driveMinerAfterBrain(CallbackInfo callbackInfo) {
        MinerExcavationAI.afterVanillaBrainTick((Villager) (Object) this);
    }
}
