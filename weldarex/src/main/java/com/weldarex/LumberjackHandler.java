/*
 * Turns one break of a tag f_13106_ block into the gradual felling of a whole tree. This needs a
 * player in SURVIVAL, holding an AxeItem with the Lumberjack enchantment, with m_6144_ false.
 * onBlockBreak floods connected logs of the same wood family, narrows them to one tree by its root
 * groups, gathers leaves and keeps those nearer this tree than to competing logs, then sorts
 * everything bottom-up, stores a TreeFellingTask in ACTIVE_TREES and cancels the event.
 * onLevelTick breaks up to two entries per tick per task through destroyBlockWithoutDurability,
 * and chargeCompletedLogs bills durability and hunger once when a task ends or its checks fail.
 * The breaks run inside MultiBlockMiningGuard.run, and onBlockBreak returns early while
 * MultiBlockMiningGuard.isBreakingExtraBlocks() is true.
 */
package com.weldarex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LumberjackHandler {
    /**
     * Bounds the log flood fill: the search keeps adding while the list holds at most 256 entries
     * and the origin is already in it, so a tree yields at most 257 logs, the origin plus 256
     * more.
     */
    private static final int MAX_EXTRA_LOGS = 256;
    /**
     * Caps collectConnectedLeaves at 512 leaves; enqueueAdjacentLeaves also stops once 512 * 16 =
     * 8192 positions have been visited, since that set counts every neighbour checked, not just
     * leaves.
     */
    private static final int MAX_EXTRA_LEAVES = 512;
    /**
     * Largest leaf distance, counted in steps through leaves from the nearest log, that the leaf
     * search and leafDistances reach; a leaf seven steps out is included, an eighth step is not.
     */
    private static final int MAX_LEAF_DISTANCE = 7;
    /**
     * Sequence entries consumed per tick for each task, skipped ones included, so a sequence of 41
     * entries finishes over 21 ticks.
     */
    private static final int BLOCKS_PER_TICK = 2;
    /**
     * Keyed by player UUID, so each player has at most one felling in progress. An entry lives
     * until its sequence ends, its checks fail in onLevelTick, or another server's level ticks.
     */
    private static final Map<UUID, TreeFellingTask> ACTIVE_TREES = new HashMap<>();

    private LumberjackHandler() {
    }

    /**
     * Runs at LOWEST priority and returns on an already cancelled event, so any other handler's
     * cancel wins. Each guard that fails lets the break go ahead as a normal single-block break;
     * only a completed setup cancels it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Breaks made by a task must not start a felling of their own.
        if (event.isCanceled() || MultiBlockMiningGuard.isBreakingExtraBlocks()) {
            return;
        }

        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        if (player.f_8941_.m_9290_() != GameType.SURVIVAL) {
            return;
        }

        ItemStack axe = player.m_21205_();
        if (!(axe.m_41720_() instanceof AxeItem)) {
            return;
        }

        if (EnchantmentHelper.m_44843_(WeldaRex.LUMBERJACK.get(), axe) <= 0) {
            return;
        }

        // While m_6144_ is true the player gets an ordinary single-block break.
        if (player.m_6144_()) {
            return;
        }

        BlockState startingState = event.getState();
        if (!startingState.m_204336_(BlockTags.f_13106_)) {
            return;
        }

        // One felling per player: a break during an active felling is left as a normal break and
        // starts nothing.
        if (ACTIVE_TREES.containsKey(player.m_20148_())) {
            return;
        }

        ServerLevel level = player.m_284548_();
        BlockPos origin = event.getPos().m_7949_();
        List<BlockPos> connectedLogs = collectConnectedLogs(player, level, origin, startingState);
        if (connectedLogs.isEmpty()) {
            return;
        }

        // When several trunks share one connected mass, only the logs nearest the trunk the player
        // hit are taken; the rest become otherLogs, which then compete for leaves.
        List<BlockPos> logs = selectLogsForOneTree(level, origin, connectedLogs);
        Set<BlockPos> selectedLogs = new HashSet<>(logs);
        List<BlockPos> otherLogs = new ArrayList<>();
        for (BlockPos log : connectedLogs) {
            if (!selectedLogs.contains(log)) {
                otherLogs.add(log);
            }
        }

        List<TreeBlock> sequence = new ArrayList<>();
        for (BlockPos log : logs) {
            sequence.add(new TreeBlock(log, true));
        }

        // Leaves are gathered around every connected log, not only the selected ones. Any f_13106_
        // block touching those leaves that is not selected is then added as a competitor, whatever
        // its wood family and even if it was never connected, so leaves nearer those logs are left
        // standing.
        List<BlockPos> allLeaves = collectConnectedLeaves(level, connectedLogs);
        Set<BlockPos> competingLogSet = new HashSet<>(otherLogs);
        competingLogSet.addAll(collectLogsAdjacentToLeaves(level, allLeaves, selectedLogs));
        otherLogs = new ArrayList<>(competingLogSet);

        for (BlockPos leaf : selectLeavesForOneTree(level, allLeaves, logs, otherLogs)) {
            sequence.add(new TreeBlock(leaf, false));
        }

        // Order is ascending Y, then logs before leaves at the same Y, then X, then Z, so the tree
        // comes down from the bottom. For example a leaf at y 63 precedes a log at y 64, while at
        // y 64 the log precedes the leaf.
        sequence.sort(Comparator
                .comparingInt((TreeBlock block) -> block.pos().m_123342_())
                .thenComparingInt(block -> block.log() ? 0 : 1)
                .thenComparingInt(block -> block.pos().m_123341_())
                .thenComparingInt(block -> block.pos().m_123343_()));

        // The task keeps the very ItemStack instance that was held, which onLevelTick compares by
        // identity; nextBreakTick starts at the current game time, so the tick check does not hold
        // back the first batch.
        ACTIVE_TREES.put(player.m_20148_(), new TreeFellingTask(player, level, axe, sequence, level.m_46467_()));
        // Cancelling stops this event's own break; the origin is in the sequence and is broken by
        // the task in its turn.
        event.setCanceled(true);
    }

    /**
     * Fired for each level; a task is advanced only by the tick of the level it was created in.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase on server levels does any work.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }

        Iterator<Map.Entry<UUID, TreeFellingTask>> iterator = ACTIVE_TREES.entrySet().iterator();
        while (iterator.hasNext()) {
            TreeFellingTask task = iterator.next().getValue();
            if (task.level != level) {
                // A task of a level whose server has stopped (the world was closed) is dropped, so
                // its player can fell again in the next world and the old level is let go.
                if (task.level.m_7654_() != level.m_7654_()) {
                    iterator.remove();
                }
                // A task of another level on the same server is kept and waits for its own level's
                // tick.
                continue;
            }

            // The task stops if m_6084_ is false, m_213877_ is true, the player is in another
            // level, the held stack is no longer the same instance, or it is no longer an AxeItem
            // with Lumberjack. Logs already broken are still charged, and the remaining blocks
            // stay in place.
            if (!task.player.m_6084_()
                    || task.player.m_213877_()
                    || task.player.m_9236_() != level
                    || task.player.m_21205_() != task.axe
                    || !(task.player.m_21205_().m_41720_() instanceof AxeItem)
                    || EnchantmentHelper.m_44843_(WeldaRex.LUMBERJACK.get(), task.player.m_21205_()) <= 0) {
                chargeCompletedLogs(task);
                iterator.remove();
                continue;
            }

            // nextBreakTick is always the tick after the last batch, so a task runs at most one
            // batch per game-time value.
            if (level.m_46467_() < task.nextBreakTick) {
                continue;
            }

            // Counts consumed entries, including the ones skipped below, toward BLOCKS_PER_TICK.
            int processed = 0;
            while (task.nextIndex < task.blocks.size() && processed < BLOCKS_PER_TICK) {
                TreeBlock treeBlock = task.blocks.get(task.nextIndex++);
                processed++;

                BlockState state = level.m_8055_(treeBlock.pos());
                // The world may have changed since the sequence was built, so each position is
                // read again; one no longer in the expected tag is skipped but still uses its slot
                // in the batch.
                boolean stillTarget = treeBlock.log()
                        ? state.m_204336_(BlockTags.f_13106_)
                        : state.m_204336_(BlockTags.f_13035_);
                if (!stillTarget) {
                    continue;
                }

                boolean broken = destroyBlockWithoutDurability(task, treeBlock.pos());
                // Only logs whose break reported success count; leaves never add to the charge.
                if (broken && treeBlock.log()) {
                    task.logsBroken++;
                }
            }

            task.nextBreakTick = level.m_46467_() + 1L;

            // With the whole sequence consumed, the task is charged once and dropped.
            if (task.nextIndex >= task.blocks.size()) {
                chargeCompletedLogs(task);
                iterator.remove();
            }
        }
    }

    /**
     * Bills nothing when no logs broke or m_6084_ is false. Otherwise it damages the task's stack
     * once for the whole felling and passes the full log count to
     * MiningHungerCosts.chargeLumberjack.
     */
    private static void chargeCompletedLogs(TreeFellingTask task) {
        if (task.logsBroken <= 0 || !task.player.m_6084_()) {
            return;
        }

        // Up to 20 logs cost min(logs, 6), and above 20 the cost is a flat 20: 3 logs cost 3, 10
        // cost 6, 20 cost 6, 21 cost 20.
        int durabilityBlocks = task.logsBroken > 20 ? 20 : Math.min(task.logsBroken, 6);
        task.axe.m_41622_(durabilityBlocks, task.player, player -> player.m_21166_(EquipmentSlot.MAINHAND));
        MiningHungerCosts.chargeLumberjack(task.player, task.logsBroken);
    }

    // Marks the axe unbreakable while breaking so durability is charged once at the end, then restores its tag.
    private static boolean destroyBlockWithoutDurability(TreeFellingTask task, BlockPos pos) {
        // Any existing "Unbreakable" entry is kept through m_6426_ so the finally block can put it
        // back; a missing entry is remembered as null.
        CompoundTag itemTag = task.axe.m_41783_();
        Tag priorUnbreakable = itemTag == null ? null : itemTag.m_128423_("Unbreakable");
        if (priorUnbreakable != null) {
            priorUnbreakable = priorUnbreakable.m_6426_();
        }

        task.axe.m_41784_().m_128379_("Unbreakable", true);
        try {
            // A one-element array lets the lambda hand its result out, since a lambda cannot
            // assign a local variable.
            boolean[] broken = new boolean[] { false };
            // Runs inside MultiBlockMiningGuard.run, the same guard onBlockBreak checks, and the
            // boolean from m_9280_ becomes this method's result.
            MultiBlockMiningGuard.run(() -> broken[0] = task.player.f_8941_.m_9280_(pos));
            return broken[0];
        } finally {
            CompoundTag restoredTag = task.axe.m_41783_();
            if (priorUnbreakable == null) {
                restoredTag.m_128473_("Unbreakable");
            } else {
                restoredTag.m_128365_("Unbreakable", priorUnbreakable);
            }
            if (restoredTag.m_128456_()) {
                task.axe.m_41751_(null);
            }
        }
    }

    /**
     * Breadth-first search over all 26 neighbours from the origin, which is accepted without
     * checks. A neighbour joins when it is in tag f_13106_, shares the starting block's wood
     * family and has an m_60800_ value of at least zero; positions where m_46805_ is false are
     * skipped. The search ends early, returning what it has, when the held stack reports m_41619_.
     */
    private static List<BlockPos> collectConnectedLogs(ServerPlayer player, ServerLevel level, BlockPos origin, BlockState startingState) {
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        List<BlockPos> logs = new ArrayList<>();
        frontier.addLast(origin);
        visited.add(origin);
        logs.add(origin);

        while (!frontier.isEmpty() && logs.size() <= MAX_EXTRA_LOGS) {
            BlockPos current = frontier.removeFirst();
            if (player.m_21205_().m_41619_()) {
                break;
            }

            for (int dx = -1; dx <= 1 && logs.size() <= MAX_EXTRA_LOGS; dx++) {
                for (int dy = -1; dy <= 1 && logs.size() <= MAX_EXTRA_LOGS; dy++) {
                    for (int dz = -1; dz <= 1 && logs.size() <= MAX_EXTRA_LOGS; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }

                        BlockPos next = current.m_7918_(dx, dy, dz);
                        // Each position is marked visited before any check, so a rejected block is
                        // read only once however many logs touch it.
                        if (!visited.add(next)) {
                            continue;
                        }

                        if (!level.m_46805_(next)) {
                            continue;
                        }

                        BlockState state = level.m_8055_(next);
                        if (state.m_204336_(BlockTags.f_13106_)
                                && sameWoodFamily(state, startingState)
                                && state.m_60800_(level, next) >= 0.0F) {
                            BlockPos immutableNext = next.m_7949_();
                            logs.add(immutableNext);
                            frontier.addLast(immutableNext);
                        }
                    }
                }
            }
        }

        return logs;
    }

    /**
     * The same block always counts as the same family. Otherwise both registry ids need the same
     * namespace and the same woodFamily result: stripped_oak_wood and oak_log both reduce to oak
     * and match, while different blocks in different namespaces never match.
     */
    private static boolean sameWoodFamily(BlockState candidate, BlockState startingState) {
        if (candidate.m_60734_() == startingState.m_60734_()) {
            return true;
        }

        ResourceLocation candidateId = BuiltInRegistries.f_256975_.m_7981_(candidate.m_60734_());
        ResourceLocation startingId = BuiltInRegistries.f_256975_.m_7981_(startingState.m_60734_());
        if (!candidateId.m_135827_().equals(startingId.m_135827_())) {
            return false;
        }

        return woodFamily(candidateId.m_135815_()).equals(woodFamily(startingId.m_135815_()));
    }

    /**
     * Removes a leading "stripped_", then the first listed suffix that matches; a path with none
     * is returned whole. For example stripped_birch_log becomes birch and crimson_hyphae becomes
     * crimson.
     */
    private static String woodFamily(String blockPath) {
        String path = blockPath.startsWith("stripped_") ? blockPath.substring("stripped_".length()) : blockPath;
        for (String suffix : List.of("_hyphae", "_stem", "_wood", "_log")) {
            if (path.endsWith(suffix)) {
                return path.substring(0, path.length() - suffix.length());
            }
        }
        return path;
    }

    /**
     * With fewer than two root groups the whole mass is one tree. Otherwise the group nearest the
     * origin in steps through the logs is chosen, the first one winning ties. Each log is kept
     * when its distance to that group is no greater than its nearest distance to any other group,
     * and the origin is always kept. A log 2 steps from the chosen trunk and 3 from another stays,
     * while one at 4 and 1 goes. Logs no group reaches have MAX_VALUE on both sides and are kept.
     */
    private static List<BlockPos> selectLogsForOneTree(ServerLevel level, BlockPos origin, List<BlockPos> connectedLogs) {
        List<Set<BlockPos>> rootGroups = findRootGroups(level, connectedLogs);
        if (rootGroups.size() < 2) {
            return connectedLogs;
        }

        Set<BlockPos> component = new HashSet<>(connectedLogs);
        Set<BlockPos> selectedRootGroup = null;
        int closestRootDistance = Integer.MAX_VALUE;
        for (Set<BlockPos> rootGroup : rootGroups) {
            int distance = distancesFromRoots(rootGroup, component).getOrDefault(origin, Integer.MAX_VALUE);
            if (distance < closestRootDistance) {
                closestRootDistance = distance;
                selectedRootGroup = rootGroup;
            }
        }

        // No group reaches the origin through the logs, so nothing can be split and all logs are
        // returned.
        if (selectedRootGroup == null || closestRootDistance == Integer.MAX_VALUE) {
            return connectedLogs;
        }

        Map<BlockPos, Integer> selectedDistances = distancesFromRoots(selectedRootGroup, component);
        Map<BlockPos, Integer> otherDistances = new HashMap<>();
        for (Set<BlockPos> rootGroup : rootGroups) {
            if (rootGroup == selectedRootGroup) {
                continue;
            }
            // Keeps, for each log, the smallest distance to any of the other groups.
            distancesFromRoots(rootGroup, component).forEach((pos, distance) ->
                    otherDistances.merge(pos, distance, Math::min));
        }

        List<BlockPos> selected = new ArrayList<>();
        for (BlockPos log : connectedLogs) {
            int selectedDistance = selectedDistances.getOrDefault(log, Integer.MAX_VALUE);
            int otherDistance = otherDistances.getOrDefault(log, Integer.MAX_VALUE);
            if (log.equals(origin) || selectedDistance <= otherDistance) {
                selected.add(log);
            }
        }

        return selected.isEmpty() ? connectedLogs : selected;
    }

    /**
     * A root is a log whose block below, read through m_7495_, is in tag f_144274_ or f_13029_ or
     * is one of the four listed Blocks. Each ungrouped root tries the four 2x2 squares in its
     * horizontal plane that contain it and takes the first one made wholly of roots as its group;
     * otherwise it stands alone. For example roots at (0,0), (1,0), (0,1) and (1,1) form one
     * group, so a 2x2 trunk counts as one tree.
     */
    private static List<Set<BlockPos>> findRootGroups(ServerLevel level, List<BlockPos> connectedLogs) {
        List<BlockPos> roots = new ArrayList<>();
        for (BlockPos log : connectedLogs) {
            BlockState soil = level.m_8055_(log.m_7495_());
            if (soil.m_204336_(BlockTags.f_144274_)
                    || soil.m_204336_(BlockTags.f_13029_)
                    || soil.m_60713_(Blocks.f_50440_)
                    || soil.m_60713_(Blocks.f_50195_)
                    || soil.m_60713_(Blocks.f_220864_)
                    || soil.m_60713_(Blocks.f_50093_)) {
                roots.add(log);
            }
        }

        // Fewer than two roots cannot separate trees, and the caller reads an empty list as one
        // tree.
        if (roots.size() < 2) {
            return List.of();
        }

        Set<BlockPos> rootSet = new HashSet<>(roots);
        Set<BlockPos> grouped = new HashSet<>();
        List<Set<BlockPos>> groups = new ArrayList<>();

        for (BlockPos root : roots) {
            if (grouped.contains(root)) {
                continue;
            }

            Set<BlockPos> group = new HashSet<>();
            group.add(root);

            for (int dx = -1; dx <= 0 && group.size() == 1; dx++) {
                for (int dz = -1; dz <= 0 && group.size() == 1; dz++) {
                    List<BlockPos> square = List.of(
                            root.m_7918_(dx, 0, dz),
                            root.m_7918_(dx + 1, 0, dz),
                            root.m_7918_(dx, 0, dz + 1),
                            root.m_7918_(dx + 1, 0, dz + 1));
                    if (rootSet.containsAll(square)) {
                        group.addAll(square);
                    }
                }
            }

            grouped.addAll(group);
            groups.add(group);
        }

        return groups;
    }

    /**
     * Multi-source breadth-first search inside component. Every root that lies in it starts at 0,
     * and each of the 26 neighbours still in component is one step further. Logs the roots cannot
     * reach get no entry, which callers read as MAX_VALUE.
     */
    private static Map<BlockPos, Integer> distancesFromRoots(Set<BlockPos> roots, Set<BlockPos> component) {
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        Map<BlockPos, Integer> distances = new HashMap<>();
        for (BlockPos root : roots) {
            if (component.contains(root) && distances.putIfAbsent(root, 0) == null) {
                frontier.addLast(root);
            }
        }

        while (!frontier.isEmpty()) {
            BlockPos current = frontier.removeFirst();
            int nextDistance = distances.get(current) + 1;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        BlockPos next = current.m_7918_(dx, dy, dz);
                        if (component.contains(next) && !distances.containsKey(next)) {
                            distances.put(next, nextDistance);
                            frontier.addLast(next);
                        }
                    }
                }
            }
        }
        return distances;
    }

    /**
     * Seeds distance 1 from every f_13035_ neighbour of the logs, then spreads breadth-first
     * through leaves while a leaf's distance is below MAX_LEAF_DISTANCE. The shared visited set
     * takes each position once, at the first distance it is reached, and the search stops at
     * MAX_EXTRA_LEAVES leaves.
     */
    private static List<BlockPos> collectConnectedLeaves(ServerLevel level, List<BlockPos> logs) {
        ArrayDeque<LeafNode> frontier = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        List<BlockPos> leaves = new ArrayList<>();

        for (BlockPos log : logs) {
            enqueueAdjacentLeaves(level, log, 1, frontier, visited);
        }

        while (!frontier.isEmpty() && leaves.size() < MAX_EXTRA_LEAVES) {
            LeafNode leaf = frontier.removeFirst();
            if (!level.m_8055_(leaf.pos()).m_204336_(BlockTags.f_13035_)) {
                continue;
            }

            leaves.add(leaf.pos());
            if (leaf.distance() < MAX_LEAF_DISTANCE) {
                enqueueAdjacentLeaves(level, leaf.pos(), leaf.distance() + 1, frontier, visited);
            }
        }

        return leaves;
    }

    /**
     * Returns every leaf when there are none or there are no competing logs. Otherwise a leaf is
     * taken only when it is strictly closer, through leaves, to the selected logs than to the
     * others; ties, and leaves the selected logs cannot reach, stay standing. For example a leaf
     * at 2 against 2 stays, while one at 3 against an unreachable MAX_VALUE is taken.
     */
    private static List<BlockPos> selectLeavesForOneTree(ServerLevel level, List<BlockPos> allLeaves,
                                                         List<BlockPos> selectedLogs, List<BlockPos> otherLogs) {
        if (allLeaves.isEmpty()) {
            return allLeaves;
        }

        if (otherLogs.isEmpty()) {
            return allLeaves;
        }

        Set<BlockPos> leafSet = new HashSet<>(allLeaves);
        Map<BlockPos, Integer> selectedDistances = leafDistances(level, leafSet, selectedLogs);
        Map<BlockPos, Integer> otherDistances = leafDistances(level, leafSet, otherLogs);
        List<BlockPos> selectedLeaves = new ArrayList<>();

        for (BlockPos leaf : allLeaves) {
            int selectedDistance = selectedDistances.getOrDefault(leaf, Integer.MAX_VALUE);
            int otherDistance = otherDistances.getOrDefault(leaf, Integer.MAX_VALUE);
            if (selectedDistance < otherDistance) {
                selectedLeaves.add(leaf);
            }
        }

        return selectedLeaves;
    }

    /**
     * Collects each f_13106_ block among the 26 neighbours of any leaf that is not a selected log
     * and passes m_46805_, with no wood-family check; the set removes duplicates.
     */
    private static List<BlockPos> collectLogsAdjacentToLeaves(ServerLevel level, List<BlockPos> leaves,
                                                              Set<BlockPos> selectedLogs) {
        Set<BlockPos> competingLogs = new HashSet<>();
        for (BlockPos leaf : leaves) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }

                        BlockPos candidate = leaf.m_7918_(dx, dy, dz).m_7949_();
                        if (selectedLogs.contains(candidate) || !level.m_46805_(candidate)) {
                            continue;
                        }

                        if (level.m_8055_(candidate).m_204336_(BlockTags.f_13106_)) {
                            competingLogs.add(candidate);
                        }
                    }
                }
            }
        }

        return new ArrayList<>(competingLogs);
    }

    /**
     * Multi-source breadth-first search through the given leaves: leaves touching a source log get
     * 1, each further step adds 1, and nothing spreads beyond MAX_LEAF_DISTANCE. putIfAbsent keeps
     * the first, smallest distance for each leaf, and leaves not reached get no entry.
     */
    private static Map<BlockPos, Integer> leafDistances(ServerLevel level, Set<BlockPos> leaves, List<BlockPos> sourceLogs) {
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        Map<BlockPos, Integer> distances = new HashMap<>();

        for (BlockPos log : sourceLogs) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        BlockPos leaf = log.m_7918_(dx, dy, dz).m_7949_();
                        if (leaves.contains(leaf) && distances.putIfAbsent(leaf, 1) == null) {
                            frontier.addLast(leaf);
                        }
                    }
                }
            }
        }

        while (!frontier.isEmpty()) {
            BlockPos current = frontier.removeFirst();
            int nextDistance = distances.get(current) + 1;
            if (nextDistance > MAX_LEAF_DISTANCE) {
                continue;
            }

            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        BlockPos next = current.m_7918_(dx, dy, dz).m_7949_();
                        if (leaves.contains(next) && distances.putIfAbsent(next, nextDistance) == null) {
                            frontier.addLast(next);
                        }
                    }
                }
            }
        }

        return distances;
    }

    private static void enqueueAdjacentLeaves(ServerLevel level, BlockPos center, int distance,
                                              ArrayDeque<LeafNode> frontier, Set<BlockPos> visited) {
        // Past the leaf distance limit, or once 8192 positions have been visited, nothing more is
        // queued.
        if (distance > MAX_LEAF_DISTANCE || visited.size() >= MAX_EXTRA_LEAVES * 16) {
            return;
        }

        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }

                    BlockPos leafPos = center.m_7918_(dx, dy, dz).m_7949_();
                    if (!level.m_46805_(leafPos)) {
                        continue;
                    }

                    // Every checked neighbour is marked visited, leaf or not, which is why the
                    // visited budget is far larger than the leaf cap.
                    if (!visited.add(leafPos)) {
                        continue;
                    }

                    if (level.m_8055_(leafPos).m_204336_(BlockTags.f_13035_)) {
                        frontier.addLast(new LeafNode(leafPos, distance));
                    }
                }
            }
        }
    }

    /**
     * One sequence entry. Its log flag chooses the tag it is rechecked against, its place among
     * blocks of the same Y, and whether its break counts toward the charge.
     */
    private record TreeBlock(BlockPos pos, boolean log) {
    }

    /**
     * distance is the number of leaf steps from the nearest seeding log.
     */
    private record LeafNode(BlockPos pos, int distance) {
    }

    /**
     * One player's felling in progress. blocks is walked by nextIndex, logsBroken counts
     * successful log breaks for the final charge, and nextBreakTick holds back the next batch. axe
     * is the same stack the player held at the start; its tag is changed while each block breaks,
     * and it takes the durability charge.
     */
    private static final class TreeFellingTask {
        private final ServerPlayer player;
        private final ServerLevel level;
        private final ItemStack axe;
        private final List<TreeBlock> blocks;
        private int nextIndex;
        private int logsBroken;
        private long nextBreakTick;

        private TreeFellingTask(ServerPlayer player, ServerLevel level, ItemStack axe, List<TreeBlock> blocks, long nextBreakTick) {
            this.player = player;
            this.level = level;
            this.axe = axe;
            // List.copyOf gives the task its own unmodifiable list, so later changes to the
            // caller's list cannot reach it.
            this.blocks = List.copyOf(blocks);
            this.nextBreakTick = nextBreakTick;
        }
    }
}
