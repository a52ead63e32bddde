/*
 * Turns block drops into their smelting results when a player breaks the block with an
 * auto-smelting tool. The break handler records the block position with a short expiry in a shared
 * list. The entity-join handler then matches each new item entity against that list by distance
 * and swaps its stack for the recipe output. Both handlers lock on the same list and prune it on
 * every call.
 */
package com.weldarex;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AutoSmeltingHandler {
    /**
     * This persistent-data flag is set on the overflow entities created below, and the join
     * handler returns early for any entity that has it, so a result is not smelted a second time.
     */
    private static final String PROCESSED_TAG = "weldarex_auto_smelted_drop";
    private static final List<PendingBlockBreak> PENDING_BLOCK_BREAKS = new ArrayList<>();

    private AutoSmeltingHandler() {
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        if (EnchantmentHelper.m_44843_(WeldaRex.AUTO_SMELTING.get(), player.m_21205_()) <= 0) {
            return;
        }

        ServerLevel level = player.m_284548_();

        // Remember the broken block for a couple of ticks so its drops can be matched.
        synchronized (PENDING_BLOCK_BREAKS) {
            long now = level.m_46467_();
            // Pruning also drops entries from any other level, so a break in one level clears the
            // pending breaks in every other level.
            PENDING_BLOCK_BREAKS.removeIf(pending -> pending.level() != level || pending.expiresAt() < now);
            // An entry stays valid while the time is at most expiresAt: a break at time 100 is
            // matched at 100, 101 and 102 and is pruned at 103.
            PENDING_BLOCK_BREAKS.add(new PendingBlockBreak(level, event.getPos().m_7949_(), now + 2));
        }
    }

    @SubscribeEvent
    public static void onBlockDropSpawned(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof ItemEntity item)
                || !(event.getLevel() instanceof ServerLevel level)
                || event.loadedFromDisk()
                || item.getPersistentData().m_128471_(PROCESSED_TAG)) {
            return;
        }

        if (!cameFromRecentlyBrokenBlock(level, item.m_20182_())) {
            return;
        }

        ItemStack original = item.m_32055_();
        if (original.m_41619_()) {
            return;
        }

        // The container holds a one-count copy of the stack, so the recipe output is per input
        // item and is scaled by the full count below.
        Optional<SmeltingRecipe> recipe = level.m_7465_()
                .m_44015_(RecipeType.f_44108_, new SimpleContainer(original.m_255036_(1)), level);
        if (recipe.isEmpty()) {
            return;
        }

        ItemStack smelted = recipe.get().m_8043_(level.m_9598_()).m_41777_();
        if (smelted.m_41619_()) {
            return;
        }

        // For example, a result count of 1 and a drop of 3 gives 3 in the first stack. A total
        // above the per-stack cap fills the existing entity to the cap, and the loop spreads the
        // rest over new entities.
        int totalCount = smelted.m_41613_() * original.m_41613_();
        int firstStackCount = Math.min(totalCount, smelted.m_41741_());
        item.m_32045_(smelted.m_255036_(firstStackCount));
        totalCount -= firstStackCount;

        if (level.m_213780_().m_188501_() < 0.25F) {
            level.m_8767_(ParticleTypes.f_123744_, item.m_20185_(), item.m_20186_() + 0.12, item.m_20189_(),
                    1, 0.025, 0.025, 0.025, 0.0);
        }

        while (totalCount > 0) {
            int stackCount = Math.min(totalCount, smelted.m_41741_());
            ItemEntity extra = new ItemEntity(level, item.m_20185_(), item.m_20186_(), item.m_20189_(),
                    smelted.m_255036_(stackCount));
            extra.getPersistentData().m_128379_(PROCESSED_TAG, true);
            extra.m_20256_(item.m_20184_());
            level.m_7967_(extra);
            totalCount -= stackCount;
        }
    }

    /**
     * Stale entries are pruned before matching, so a drop that arrives after the window is left
     * unchanged. The match goes by position only, not by which block produced the item.
     */
    private static boolean cameFromRecentlyBrokenBlock(ServerLevel level, Vec3 itemPosition) {
        synchronized (PENDING_BLOCK_BREAKS) {
            long now = level.m_46467_();
            PENDING_BLOCK_BREAKS.removeIf(pending -> pending.level() != level || pending.expiresAt() < now);
            for (PendingBlockBreak pending : PENDING_BLOCK_BREAKS) {
                // Within 1.5 blocks of the broken block's center.
                if (pending.level() == level && itemPosition.m_82557_(Vec3.m_82512_(pending.pos())) <= 2.25) {
                    return true;
                }
            }
            return false;
        }
    }

    private record PendingBlockBreak(ServerLevel level, BlockPos pos, long expiresAt) {
    }
}
