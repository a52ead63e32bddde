/*
 * Wraps updateTrades for miner villagers: MinerTrades.ensureTradeSet runs at its head and
 * MinerTrades.reconcileOffers runs at its tail. Both hooks read the villager's current data and
 * return at once for any other profession. Together with the assignment hook, this puts
 * ensureTradeSet ahead of trade generation on both paths.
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
    private void weldarex$ensureCareerVariantBeforeTradeGeneration(CallbackInfo ci) {
        Villager self = (Villager) (Object) this;
        if (self.m_7141_().m_35571_() != MinerProfession.MINER.get()) {
            return;
        }

        MinerTrades.ensureTradeSet(self);
    }

    /**
     * At TAIL the offers that updateTrades adds already exist, so reconciliation covers those new
     * offers as well as the older ones.
     */
    @Inject(method = "updateTrades", at = @At("TAIL"))
    private void weldarex$reconcileAllMinerOffers(CallbackInfo ci) {
        Villager self = (Villager) (Object) this;
        if (self.m_7141_().m_35571_() != MinerProfession.MINER.get()) {
            return;
        }

        MinerTrades.reconcileOffers(self);
    }
}
