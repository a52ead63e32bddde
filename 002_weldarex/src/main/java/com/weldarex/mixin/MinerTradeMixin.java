/*
 * Hooks the start and end of Villager.updateTrades, acting only when the villager's profession is
 * the registered miner profession. Before vanilla builds the offers,
 * MinerTrades.initializeCareerVariant runs; afterwards, MinerTrades.replaceLatestLevelOffers runs.
 */
package com.weldarex.mixin;

import com.weldarex.MinerProfession;
import com.weldarex.MinerTrades;

import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Villager.class)
public abstract class MinerTradeMixin {
    @Inject(method = "updateTrades", at = @At("HEAD"))
    private void weldarex$chooseCareerVariantOnTradeGeneration(CallbackInfo callbackInfo) {
        Villager villager = (Villager) (Object) this;
        if (villager.m_7141_().m_35571_() == MinerProfession.MINER.get()) {
            MinerTrades.initializeCareerVariant(villager);
        }
    }

    /**
     * TAIL placement means the offers vanilla just added for the current level already exist when
     * they are replaced.
     */
    @Inject(method = "updateTrades", at = @At("TAIL"))
    private void weldarex$addCompleteMinerTier(CallbackInfo callbackInfo) {
        Villager villager = (Villager) (Object) this;
        if (villager.m_7141_().m_35571_() == MinerProfession.MINER.get()) {
            MinerTrades.replaceLatestLevelOffers(villager);
        }
    }
}
