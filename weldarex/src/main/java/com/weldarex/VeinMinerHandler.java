/*
 * Breaks a whole connected ore vein when a survival player mines an ore with a pickaxe carrying
 * the VEIN_MINER enchantment. onBlockBreak cancels the original break, collects up to 65 matching
 * positions by breadth-first search and stores one task per player UUID in ACTIVE_VEINS.
 * onLevelTick then breaks at most two listed positions per game tick, rechecking the player and
 * tool before each batch. When a task finishes or aborts, the number of blocks actually broken is
 * passed to MiningHungerCosts.
 */
package com.weldarex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VeinMinerHandler {
    /**
     * Limit on positions beyond the origin; the search stops once the list exceeds it, so a task
     * holds at most 65 positions.
     */
    private static final int MAX_EXTRA_BLOCKS = 64;
    /**
     * Positions consumed per tick, skipped ones included, so a full 65-block vein takes 33 ticks.
     */
    private static final int BLOCKS_PER_TICK = 2;
    /**
     * One task per player UUID; while an entry exists, that player's further ore breaks pass
     * through as ordinary single breaks.
     */
    private static final Map<UUID, VeinMiningTask> ACTIVE_VEINS = new HashMap<>();

    private VeinMinerHandler() {
    }

    /**
     * LOWEST priority lets other handlers cancel the break first, and a cancelled event is left
     * alone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // onLevelTick breaks its blocks inside MultiBlockMiningGuard.run, and those breaks raise
        // this event too; this check keeps them from starting new veins.
        if (event.isCanceled() || MultiBlockMiningGuard.isBreakingExtraBlocks()) {
            return;
        }
        // Only server players in SURVIVAL mode qualify, and a true m_6144_ result also skips vein
        // mining.
        if (!(event.getPlayer() instanceof ServerPlayer player)
                || player.f_8941_.m_9290_() != GameType.SURVIVAL
                || player.m_6144_()) {
            return;
        }

        // This exact stack instance is stored in the task, and onLevelTick later compares the held
        // stack against it by reference.
        ItemStack pickaxe = player.m_21205_();
        if (!(pickaxe.m_41720_() instanceof PickaxeItem)
                || EnchantmentHelper.m_44843_(WeldaRex.VEIN_MINER.get(), pickaxe) <= 0) {
            return;
        }

        BlockState startingState = event.getState();
        if (!startingState.m_204336_(Tags.Blocks.ORES) || ACTIVE_VEINS.containsKey(player.m_20148_())) {
            return;
        }

        ServerLevel level = player.m_284548_();
        BlockPos origin = event.getPos().m_7949_();
        // Neighbours must be the same Block as the broken state, not just any ore, so touching
        // veins of different ores are never merged.
        List<BlockPos> ores = collectConnectedOre(level, origin, startingState.m_60734_());
        // nextBreakTick starts at the current game time, so the next END tick of this level can
        // already break blocks.
        ACTIVE_VEINS.put(player.m_20148_(), new VeinMiningTask(player, level, pickaxe, ores,
                level.m_46467_()));
        // The vein, including the original block, is broken over the following ticks instead
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Every level fires this event; work happens only in the END phase on a server level, and
        // only for tasks belonging to the level that is ticking.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }

        Iterator<Map.Entry<UUID, VeinMiningTask>> iterator = ACTIVE_VEINS.entrySet().iterator();
        while (iterator.hasNext()) {
            VeinMiningTask task = iterator.next().getValue();
            if (task.level != level) {
                // A task of a level whose server has stopped (the world was closed) is dropped, so
                // its player can mine a vein again in the next world and the old level is let go.
                if (task.level.m_7654_() != level.m_7654_()) {
                    iterator.remove();
                }
                continue;
            }

            // Because the comparison is by reference, switching to another stack, even an
            // identical pickaxe, aborts the vein.
            ItemStack currentTool = task.player.m_21205_();
            // Abort the vein as soon as the player or the held pickaxe no longer qualifies
            if (!task.player.m_6084_() || task.player.m_213877_()
                    || task.player.m_9236_() != level
                    || currentTool != task.pickaxe
                    || !(currentTool.m_41720_() instanceof PickaxeItem)
                    || EnchantmentHelper.m_44843_(WeldaRex.VEIN_MINER.get(),
                    currentTool) <= 0) {
                // Blocks already broken are still charged before the task is dropped.
                chargeMinedOres(task);
                iterator.remove();
                continue;
            }

            // Together with the update after the loop, this allows at most one batch per game
            // tick.
            if (level.m_46467_() < task.nextBreakTick) {
                continue;
            }

            int processed = 0;
            // Positions are consumed in search order, nearest to the origin first.
            while (task.nextIndex < task.ores.size() && processed < BLOCKS_PER_TICK) {
                BlockPos pos = task.ores.get(task.nextIndex++);
                processed++;
                BlockState state = level.m_8055_(pos);
                // The world may have changed since the search, so a position that no longer holds
                // the same ore block is skipped and not counted.
                if (state.m_60734_() == task.oreBlock && state.m_204336_(Tags.Blocks.ORES)) {
                    // Array holder so the lambda can report the result
                    boolean[] broken = {false};
                    MultiBlockMiningGuard.run(() -> broken[0] = task.player.f_8941_.m_9280_(pos));
                    if (broken[0]) {
                        task.oresBroken++;
                    }
                }
            }
            task.nextBreakTick = level.m_46467_() + 1L;
            if (task.nextIndex >= task.ores.size()) {
                chargeMinedOres(task);
                iterator.remove();
            }
        }
    }

    /**
     * Breadth-first search over the six neighbours, returning origin first, then matches in order
     * of discovery. origin is added without a check because the caller already tested its state.
     * For example, a 100-block vein yields a list of 65 positions.
     */
    private static List<BlockPos> collectConnectedOre(ServerLevel level, BlockPos origin,
                                                      Block oreBlock) {
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        List<BlockPos> ores = new ArrayList<>();
        frontier.addLast(origin);
        visited.add(origin);
        ores.add(origin);

        while (!frontier.isEmpty() && ores.size() <= MAX_EXTRA_BLOCKS) {
            BlockPos current = frontier.removeFirst();
            for (Direction direction : Direction.values()) {
                if (ores.size() > MAX_EXTRA_BLOCKS) {
                    break;
                }
                BlockPos next = current.m_121945_(direction);
                // visited.add rejects repeats; a position failing m_46805_ is skipped but stays in
                // visited.
                if (!visited.add(next) || !level.m_46805_(next)) {
                    continue;
                }
                BlockState state = level.m_8055_(next);
                // Negative destroy speed marks unbreakable blocks
                if (state.m_60734_() == oreBlock && state.m_204336_(Tags.Blocks.ORES)
                        && !(state.m_60800_(level, next) < 0.0F)) {
                    BlockPos immutableNext = next.m_7949_();
                    ores.add(immutableNext);
                    frontier.addLast(immutableNext);
                }
            }
        }
        return ores;
    }

    /**
     * Charges once per task for the whole count, and only when at least one block broke and
     * m_6084_ still holds for the player.
     */
    private static void chargeMinedOres(VeinMiningTask task) {
        if (task.oresBroken > 0 && task.player.m_6084_()) {
            MiningHungerCosts.chargeVeinMiner(task.player, task.oresBroken);
        }
    }

    private static final class VeinMiningTask {
        private final ServerPlayer player;
        private final ServerLevel level;
        private final ItemStack pickaxe;
        private final Block oreBlock;
        private final List<BlockPos> ores;
        private int nextIndex;
        private int oresBroken;
        private long nextBreakTick;

        private VeinMiningTask(ServerPlayer player, ServerLevel level, ItemStack pickaxe,
                               List<BlockPos> ores, long nextBreakTick) {
            this.player = player;
            this.level = level;
            this.pickaxe = pickaxe;
            // Read while the cancelled origin block is still in the world; every later break must
            // match this Block.
            this.oreBlock = level.m_8055_(ores.get(0)).m_60734_();
            // List.copyOf gives an unmodifiable list, so the positions cannot change while the
            // task runs.
            this.ores = List.copyOf(ores);
            this.nextBreakTick = nextBreakTick;
        }
    }
}
