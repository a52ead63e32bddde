/*
 * Gives each VillagerModel instance a flag, set at the end of every setupAnim call and read
 * through weldarex$isVanillaMinerHidden. The flag is always false on a MinerVillagerModel. On any
 * other villager model, it is true only when the animated entity is a Villager that MinerBehavior
 * reports as a miner. It reflects the entity most recently animated, so it is meaningful only
 * until the next setupAnim on that instance.
 */
package com.weldarex.mixin;

import com.weldarex.MinerBehavior;
import com.weldarex.client.MinerVillagerModel;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在 VillagerModel#setupAnim 末尾把原版模型的所有部件恢复为可见，
 * 并记录当前实体是否为矿工村民。
 */
@Mixin(VillagerModel.class)
public abstract class MinerVanillaModelMixin {
    @Unique
    private boolean weldarex$skipVanillaGeometry;

    @Inject(method = "setupAnim", at = @At("TAIL"))
    private void weldarex$markMiner(
            Entity entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float netHeadYaw,
            float headPitch,
            CallbackInfo callbackInfo) {
        // 矿工模型本身不做处理
        if ((Object) this instanceof MinerVillagerModel) {
            // Returning early also leaves the miner model's own part visibility exactly as its
            // animation set it.
            weldarex$skipVanillaGeometry = false;
            return;
        }
        // 将根部件及其所有子部件设为可见
        VillagerModel<?> model = (VillagerModel<?>) (Object) this;
        model.m_142109_().m_171331_().forEach(part -> part.f_104207_ = true);
        model.m_142109_().f_104207_ = true;
        // Entities that are not villagers always give false.
        weldarex$skipVanillaGeometry = entity instanceof Villager villager
                && MinerBehavior.isMiner(villager);
    }

    /**
     * Returns the flag from the most recent setupAnim call on this same model instance.
     */
    @Unique
    public boolean weldarex$isVanillaMinerHidden() {
        return weldarex$skipVanillaGeometry;
    }
}
