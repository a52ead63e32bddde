/*
 * Extends a break made with a Boer tool to the eight neighbours in the plane across the player's
 * facing axis. Each neighbour is broken through the player's game mode inside
 * MultiBlockMiningGuard, so the nested break events are ignored here. Wear is rationed so only
 * some of the extra blocks damage the tool, and hunger is charged once if any extra block broke.
 */
package com.weldarex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BoerMiningHandler {
    private BoerMiningHandler() {
    }

    /**
     * The lowest priority lets any earlier handler cancel the break first, and the guard check
     * stops the extra breaks below from fanning out again.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || MultiBlockMiningGuard.isBreakingExtraBlocks()) {
            return;
        }

        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack tool = player.m_21205_();
        if (EnchantmentHelper.m_44843_(WeldaRex.BOER.get(), tool) <= 0) {
            return;
        }
        if (player.m_6144_()) {
            return;
        }
        if (EnchantmentHelper.m_44843_(WeldaRex.VEIN_MINER.get(), tool) > 0
                && event.getState().m_204336_(Tags.Blocks.ORES)) {
            return;
        }

        Level level = player.m_9236_();
        BlockPos center = event.getPos();
        Direction facing = Direction.m_122366_(player.m_20154_().f_82479_, player.m_20154_().f_82480_,
                player.m_20154_().f_82481_);

        List<BlockPos> targets = new ArrayList<>(8);
        for (int first = -1; first <= 1; first++) {
            for (int second = -1; second <= 1; second++) {
                if (first == 0 && second == 0) {
                    continue;
                }

                // The two loop offsets go to the two axes other than the facing axis; facing along
                // Z, for instance, covers x and y from -1 to 1 around the center.
                BlockPos target = switch (facing.m_122434_()) {
                    case X -> center.m_7918_(0, first, second);
                    case Y -> center.m_7918_(first, 0, second);
                    case Z -> center.m_7918_(first, second, 0);
                };

                if (!level.m_46805_(target)) {
                    continue;
                }

                BlockState state = level.m_8055_(target);
                if (state.m_60795_() || state.m_60800_(level, target) < 0.0F) {
                    continue;
                }
                targets.add(target.m_7949_());
            }
        }

        if (targets.isEmpty()) {
            return;
        }

        // Only about four of every nine broken blocks wear the tool.
        // The center block already took its wear through the vanilla break.
        int plannedBlocks = targets.size() + 1;
        // This is 4n/9 rounded up. A full 3x3 of 9 blocks gives (36+8)/9 = 4 wear events, 3 of
        // them for extra blocks, while 2 blocks give (8+8)/9 = 1 and no extra allowance.
        int totalWearEvents = (plannedBlocks * 4 + 8) / 9;
        int extraWearAllowance = Math.max(0, totalWearEvents - 1);
        // Single-element arrays let the lambda below update these counters.
        int[] extraBlocksBroken = {0};
        int[] extraWearUsed = {0};
        ServerPlayerGameMode gameMode = player.f_8941_;

        MultiBlockMiningGuard.run(() -> {
            for (BlockPos targetPos : targets) {
                // If the held stack has changed or the tool broke (its stack stays held, but empty),
                // the remaining blocks are left alone.
                if (player.m_21205_() != tool || tool.m_41619_()) {
                    break;
                }

                // The allowance is granted in target order, so the first blocks that break use it
                // up and later ones are free.
                boolean countsForWear = extraWearUsed[0] < extraWearAllowance;
                int damageBefore = tool.m_41763_() ? tool.m_41773_() : 0;
                // For a free break on a tool one point from its damage limit, the damage is
                // lowered by one first so the break's own wear cannot push it over. The damage
                // from before the break is written back afterwards.
                boolean temporarilyProtected = !countsForWear
                        && tool.m_41763_()
                        && damageBefore >= tool.m_41776_() - 1;
                if (temporarilyProtected) {
                    tool.m_41721_(Math.max(0, damageBefore - 1));
                }
                boolean destroyed = gameMode.m_9280_(targetPos);
                if (player.m_21205_() == tool && tool.m_41763_() && !countsForWear) {
                    tool.m_41721_(damageBefore);
                }
                if (!destroyed) {
                    continue;
                }

                extraBlocksBroken[0]++;
                // A failed break uses none of the allowance, since the counter only moves when
                // destroyed is true.
                if (countsForWear) {
                    extraWearUsed[0]++;
                }
            }
        });

        if (extraBlocksBroken[0] > 0) {
            MiningHungerCosts.chargeBoerActivation(player);
        }
    }
}
