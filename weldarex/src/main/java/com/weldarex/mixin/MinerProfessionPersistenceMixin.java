/*
 * Runs at the head of every villager setVillagerData call and uses two persistent-data flags to
 * keep a locked miner in its career and to run a one-time cleanup when a miner moves to another
 * profession. Assigning the miner profession sets the lock and removes the cleanup marker, so each
 * later move away from miner runs the cleanup again.
 */
package com.weldarex.mixin;

import com.weldarex.MinerProfession;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Villager.class)
public abstract class MinerProfessionPersistenceMixin {
    private static final String MINER_CAREER_LOCKED = "weldarex:miner_career_locked";

    private static final String MINER_INVENTORY_CLEARED = "weldarex:miner_inventory_cleared";

    @Inject(method = "setVillagerData", at = @At("HEAD"), cancellable = true)
    private void weldarex$keepMinerCareer(VillagerData data, CallbackInfo ci) {
        Villager self = (Villager) (Object) this;

        if (data.m_35571_() == MinerProfession.MINER.get()) {
            self.getPersistentData().m_128379_(MINER_CAREER_LOCKED, true);
            self.getPersistentData().m_128473_(MINER_INVENTORY_CLEARED);
            return;
        }

        boolean wasMiner = self.m_7141_().m_35571_() == MinerProfession.MINER.get();
        // Only a move from miner to f_35585_ with the lock set is cancelled, which leaves the
        // villager a miner; a move to any other profession goes ahead.
        boolean keepMinerCareer = data.m_35571_() == VillagerProfession.f_35585_
                && wasMiner
                && self.getPersistentData().m_128471_(MINER_CAREER_LOCKED);

        if (keepMinerCareer) {
            ci.cancel();
            return;
        }

        // MINER_INVENTORY_CLEARED makes this run once per miner stint, even if setVillagerData is
        // called again before the miner profession returns.
        if (wasMiner && !self.getPersistentData().m_128471_(MINER_INVENTORY_CLEARED)) {
            self.m_35311_().m_6211_();
            self.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            self.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            self.getPersistentData().m_128379_(MINER_INVENTORY_CLEARED, true);
        }
    }
}
