/*
 * Before setVillagerData applies new data, calls MinerTrades.ensureTradeSet for any villager that
 * is about to become a miner, so the trade set is handled at the moment the profession is
 * assigned.
 */
package com.weldarex.mixin;

import com.weldarex.MinerProfession;
import com.weldarex.MinerTrades;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Villager.class)
public abstract class MinerProfessionTradeMixin {
    @Inject(method = "setVillagerData", at = @At("HEAD"))
    private void weldarex$chooseCareerVariantOnProfessionAssignment(VillagerData data, CallbackInfo ci) {
        Villager self = (Villager) (Object) this;
        // The incoming data is checked, not the villager's own, because at HEAD the new profession
        // has not been applied yet.
        if (data.m_35571_() == MinerProfession.MINER.get()) {
            MinerTrades.ensureTradeSet(self);
        }
    }

}
