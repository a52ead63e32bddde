/*
 * Drives a miner villager on the server through a per-tick state machine kept in the villager's
 * persistent tag: freeze or strike near monsters, sleep on some nights, break a chosen ore, or
 * extend a winding tunnel one cell at a time. tick makes the decisions and records a navigation
 * target, a break target or an ore target under prefixed keys. afterVanillaBrainTick runs after
 * the built-in brain and turns the stored navigation target into an actual path. Ore targets come
 * from a spherical ray scan every 40 ticks, tunnel steps from a heading and a slope cycle, and
 * breaking adds progress each tick until the block drops. A REST_UNTIL tick pauses tick, and a
 * retreat flag lets movement continue during that pause once fluid is exposed.
 */
package com.weldarex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static helpers; all per-villager state lives in persistent tag keys, so nothing here
 * is shared between villagers.
 */
public final class MinerExcavationAI {
    /**
     * Every key starts with this prefix so this state sits beside other data in the persistent tag
     * without clashing.
     */
    private static final String PREFIX = "weldarex_miner_";
    private static final String INITIALIZED = PREFIX + "initialized";
    private static final String SLEEP_DAY = PREFIX + "sleep_day";
    private static final String WANTS_SLEEP = PREFIX + "wants_sleep";
    private static final String BED_SEARCH_TICK = PREFIX + "bed_search_tick";
    private static final String BED_X = PREFIX + "bed_x", BED_Y = PREFIX + "bed_y", BED_Z = PREFIX + "bed_z";
    private static final String HEADING = PREFIX + "heading";
    private static final String STEPS = PREFIX + "steps";
    private static final String VISITED = PREFIX + "visited";
    private static final String ORE_ACTIVE = PREFIX + "ore_active";
    private static final String ORE_X = PREFIX + "ore_x", ORE_Y = PREFIX + "ore_y", ORE_Z = PREFIX + "ore_z";
    private static final String NAV_ACTIVE = PREFIX + "nav_active", NAV_KIND = PREFIX + "nav_kind";
    private static final String NAV_X = PREFIX + "nav_x", NAV_Y = PREFIX + "nav_y", NAV_Z = PREFIX + "nav_z";
    private static final String BREAK_ACTIVE = PREFIX + "break_active";
    private static final String BREAK_X = PREFIX + "break_x", BREAK_Y = PREFIX + "break_y", BREAK_Z = PREFIX + "break_z";
    private static final String BREAK_PROGRESS = PREFIX + "break_progress";
    /**
     * Game tick before which tick does nothing; afterVanillaBrainTick also waits on it unless a
     * retreat is running.
     */
    private static final String REST_UNTIL = PREFIX + "rest_until";
    private static final String LAST_MOB_HIT = PREFIX + "last_mob_hit";
    /**
     * Set by beginRetreat; removed by clearNavigation or on arrival at the retreat cell.
     */
    private static final String RETREATING = PREFIX + "retreating";

    /**
     * Kinds stored with the navigation target so each part of the code only clears or reuses its
     * own route.
     */
    private static final int NAV_ORE = 1, NAV_TUNNEL = 2, NAV_BED = 3;
    private static final int RAY_COUNT = 180;
    /**
     * Length in blocks of each scan ray from the eyes.
     */
    private static final double SIGHT_RANGE = 15.5D;
    /**
     * Squared distance, so a reach of 4 blocks from the eyes to a block centre.
     */
    private static final double INTERACTION_RANGE_SQR = 16.0D;
    /**
     * About 2.39996 radians (roughly 137.5 degrees); consecutive rays turn by this amount, which
     * spreads them evenly around the sphere.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0D - Math.sqrt(5.0D));

    /**
     * Blocks that count as ore targets; isDiggable also accepts them.
     */
    private static final Set<Block> ORES = Set.of(
        Blocks.f_49997_, Blocks.f_152469_,
        Blocks.f_49996_, Blocks.f_152468_,
        Blocks.f_152505_, Blocks.f_152506_,
        Blocks.f_49995_, Blocks.f_152467_,
        Blocks.f_50173_, Blocks.f_152473_,
        Blocks.f_50059_, Blocks.f_152472_,
        Blocks.f_50089_, Blocks.f_152474_,
        Blocks.f_50264_, Blocks.f_152479_);
    /**
     * Further blocks the tunnel code may dig through; anything outside this set and ORES is
     * treated as an obstacle.
     */
    private static final Set<Block> TUNNEL_BLOCKS = Set.of(
        Blocks.f_50069_, Blocks.f_152550_, Blocks.f_152551_, Blocks.f_50122_,
        Blocks.f_50228_, Blocks.f_50334_, Blocks.f_152496_, Blocks.f_152497_,
        Blocks.f_152537_, Blocks.f_152597_, Blocks.f_50493_, Blocks.f_50546_,
        Blocks.f_152549_);
    /**
     * Clockwise order, so adding 1 to an index turns right, adding 3 turns left and adding 2 turns
     * back.
     */
    private static final Direction[] HEADINGS = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    private MinerExcavationAI() {
    }

    /**
     * The order of checks sets priority: threats and sleep first, then an unfinished break, then
     * the current ore target, then a fresh scan, then tunnelling. Each branch that acts returns,
     * so at most one of breaking, ore handling or tunnel planning happens per call.
     */
    public static void tick(Villager villager) {
        // Runs only on the server, only for miners and only in one dimension;
        // afterVanillaBrainTick repeats the same guard.
        if (villager.m_9236_().f_46443_ || !(villager.m_9236_() instanceof ServerLevel level)
            || !MinerBehavior.isMiner(villager) || level.m_46472_() != Level.f_46428_) {
            return;
        }
        CompoundTag data = villager.getPersistentData();
        long now = level.m_46467_();
        // The pause set by combat, by failed tunnelling or by a retreat; nothing, not even
        // initialization, runs until it passes.
        if (now < data.m_128454_(REST_UNTIL)) {
            return;
        }
        // initialize does its work only once thanks to the INITIALIZED flag, so calling it every
        // tick is harmless.
        initialize(villager);
        updateSleepDesire(villager, level);
        // When handleThreats claims the tick, handleSleep is not run at all.
        if (handleThreats(villager, level, now) || handleSleep(villager, level, now)) {
            return;
        }
        ItemStack mainHand = villager.m_6844_(EquipmentSlot.MAINHAND);
        // Without a pickaxe in the main hand all work stops, and a half-done break is cancelled so
        // its crack overlay is removed.
        if (!(mainHand.m_41720_() instanceof PickaxeItem)) {
            clearBreaking(villager, level);
            clearNavigation(villager, level);
            return;
        }
        // An unfinished break takes the whole tick until it completes or is cancelled.
        if (data.m_128471_(BREAK_ACTIVE)) {
            advanceBreaking(villager, level);
            return;
        }

        if (data.m_128471_(ORE_ACTIVE)) {
            BlockPos ore = readPos(data, ORE_X, ORE_Y, ORE_Z);
            // The ore may have been removed or its chunk unloaded; the target is dropped and
            // execution falls through to the scan or the tunnel.
            if (!level.m_46805_(ore) || !isOre(level.m_8055_(ore))) {
                clearOreTarget(villager, level);
            } else if (villager.m_146892_().m_82557_(Vec3.m_82512_(ore)) <= INTERACTION_RANGE_SQR) {
                if (visibleBlock(villager, level, ore)) {
                    // A reachable, visible ore that still cannot be broken, for example when
                    // neither hand suits it, is abandoned rather than retried.
                    if (!beginBreaking(villager, level, ore)) {
                        clearOreTarget(villager, level);
                    }
                    return;
                }
                // In reach but hidden behind another block: the target is dropped and scanning
                // continues below.
                clearOreTarget(villager, level);
            } else {
                // Replans only when no route is stored or a route of another kind replaced it; an
                // existing ore route is left for afterVanillaBrainTick to follow.
                if (!data.m_128471_(NAV_ACTIVE) || data.m_128451_(NAV_KIND) != NAV_ORE) {
                    BlockPos approach = findOreApproach(villager, level, ore);
                    if (approach == null) {
                        clearOreTarget(villager, level);
                    } else {
                        setNavigation(data, NAV_ORE, approach);
                    }
                }
                // A surviving target means the villager is still walking to it, so nothing else is
                // tried; if the target was dropped above, execution continues to the scan.
                if (data.m_128471_(ORE_ACTIVE)) {
                    return;
                }
            }
        }

        // Scans run at most once every 40 ticks, timed with their own key.
        if (now - data.m_128454_(PREFIX + "last_scan") >= 40L) {
            data.m_128356_(PREFIX + "last_scan", now);
            OreTarget target = findVisibleOre(villager, level);
            if (target != null) {
                // The ore and its approach cell are stored separately; the navigation target is
                // the approach cell, not the ore.
                data.m_128379_(ORE_ACTIVE, true);
                writePos(data, target.ore(), ORE_X, ORE_Y, ORE_Z);
                setNavigation(data, NAV_ORE, target.approach());
                return;
            }
        }
        // No ore was found or no scan was due, so the tunnel advances instead.
        advanceTunnel(villager, level);
    }

    /**
     * Runs after the villager's built-in brain and overrides its movement: it erases two brain
     * memories, stops navigation whenever the miner should stand still, and otherwise paths to the
     * stored target. tick only records targets, so this method is what actually moves the
     * villager.
     */
    public static void afterVanillaBrainTick(Villager villager) {
        if (villager.m_9236_().f_46443_ || !(villager.m_9236_() instanceof ServerLevel level)
            || !MinerBehavior.isMiner(villager) || level.m_46472_() != Level.f_46428_) {
            return;
        }
        long now = level.m_46467_();
        CompoundTag data = villager.getPersistentData();
        boolean retreating = data.m_128471_(RETREATING);
        // During a retreat the rest pause is ignored here, so the villager keeps walking to the
        // safe cell while tick stays paused.
        if (now < data.m_128454_(REST_UNTIL) && !retreating) {
            return;
        }
        // While this memory is present the miner pauses its own logic for 100 ticks and leaves the
        // brain's behaviour untouched.
        if (!retreating && villager.m_6274_().m_21952_(MemoryModuleType.f_26381_).isPresent()) {
            data.m_128356_(REST_UNTIL, now + 100L);
            return;
        }
        // Erased on every call, so these two memories never carry over between ticks while the
        // miner logic runs.
        villager.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        villager.m_6274_().m_21936_(MemoryModuleType.f_26371_);
        // A sleeping villager must not walk, so its path is stopped.
        if (villager.m_5803_()) {
            villager.m_21573_().m_26573_();
            return;
        }
        if (retreating && data.m_128471_(NAV_ACTIVE)) {
            BlockPos safeCell = readPos(data, NAV_X, NAV_Y, NAV_Z);
            // Arrival within 1.5 blocks (2.25 squared) of the safe cell's centre ends the retreat.
            if (villager.m_20182_().m_82557_(Vec3.m_82512_(safeCell)) <= 2.25D) {
                clearNavigation(villager, level);
                data.m_128473_(RETREATING);
                return;
            }
        }
        // Standing still while breaking keeps the villager within the reach and sight checks that
        // advanceBreaking repeats each tick.
        if (data.m_128471_(BREAK_ACTIVE)
            || !(villager.m_6844_(EquipmentSlot.MAINHAND).m_41720_() instanceof PickaxeItem)) {
            villager.m_21573_().m_26573_();
            return;
        }
        if (!data.m_128471_(NAV_ACTIVE)) {
            // No stored route means standing still, overriding any walk the brain planned.
            villager.m_21573_().m_26573_();
            return;
        }

        // Path towards the stored navigation target, replanning only when the
        // current path is missing, finished or aimed elsewhere.
        BlockPos target = readPos(data, NAV_X, NAV_Y, NAV_Z);
        PathNavigation navigation = villager.m_21573_();
        Path current = navigation.m_26570_();
        if (current == null || current.m_77392_() || !target.equals(current.m_77406_())) {
            // Aims at the cell's horizontal centre and its floor height, at speed factor 0.85.
            navigation.m_26519_(target.m_123341_() + 0.5D, target.m_123342_(), target.m_123343_() + 0.5D, 0.85D);
        }
    }

    /**
     * One-time setup per villager, guarded by INITIALIZED in the persistent tag so it survives
     * saves: it gives the WATER and LAVA path types the value 16, fills empty hands, and seeds the
     * heading and the visited list from the villager's position.
     */
    private static void initialize(Villager villager) {
        CompoundTag data = villager.getPersistentData();
        if (data.m_128471_(INITIALIZED)) {
            return;
        }
        data.m_128379_(INITIALIZED, true);
        villager.m_21441_(BlockPathTypes.WATER, 16.0F);
        villager.m_21441_(BlockPathTypes.LAVA, 16.0F);
        ItemStack mainHand = villager.m_6844_(EquipmentSlot.MAINHAND);
        // Only an empty hand is filled; a villager already holding something that is not a pickaxe
        // ends up doing no mining in tick.
        if (mainHand.m_41619_()) {
            villager.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42385_));
        }
        if (villager.m_6844_(EquipmentSlot.OFFHAND).m_41619_()) {
            villager.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42384_));
        }
        // Only the horizontal parts of the look vector are passed, so the result is a horizontal
        // direction that headingIndex maps to 0..3.
        Direction facing = Direction.m_122366_(villager.m_20154_().f_82479_, 0.0D, villager.m_20154_().f_82481_);
        data.m_128405_(HEADING, headingIndex(facing));
        // Seeds the visited list, which beginRetreat later reads for retreat points.
        rememberVisited(data, villager.m_20183_());
    }

    /**
     * Returns true when a monster claims the tick, after either freezing for 20 ticks or striking
     * the nearest one and pausing 5 ticks. Candidates are alive monsters inside the villager's
     * bounding box grown by 7 blocks that the villager can see.
     */
    private static boolean handleThreats(Villager villager, ServerLevel level, long now) {
        List<Monster> hostiles = level.m_6443_(Monster.class,
            villager.m_20191_().m_82400_(7.0D), hostile -> hostile.m_6084_() && villager.m_142582_(hostile));
        if (hostiles.isEmpty()) {
            return false;
        }
        Monster closest = hostiles.stream()
            .min(Comparator.comparingDouble(villager::m_20280_))
            .orElse(null);
        if (closest == null) {
            return false;
        }
        // The route is stopped, but stored targets stay, so work resumes where it was after the
        // pause.
        villager.m_21573_().m_26573_();
        // Example: a monster 2 blocks away gives 4.0, which is above 2.25, so the villager freezes
        // instead of striking; a monster whose value is above 16 is never struck.
        if (closest.m_21233_() > 16.0F || villager.m_20280_(closest) > 2.25D) {
            // Too strong or out of reach: hold still for a second.
            villager.getPersistentData().m_128356_(REST_UNTIL, now + 20L);
            return true;
        }
        CompoundTag data = villager.getPersistentData();
        // Strikes are spaced at least 20 ticks apart; in between, the 5-tick rests keep tick
        // returning early while the monster stays in reach.
        if (now - data.m_128454_(LAST_MOB_HIT) >= 20L) {
            villager.m_6674_(InteractionHand.MAIN_HAND);
            // Deals 2.0 damage with a damage source built from the villager.
            closest.m_6469_(level.m_269111_().m_269333_(villager), 2.0F);
            data.m_128356_(LAST_MOB_HIT, now);
        }
        data.m_128356_(REST_UNTIL, now + 5L);
        return true;
    }

    /**
     * The day number is day time divided by 24000, so 50000 gives day 2; a change of day re-rolls
     * the 51% sleep chance and drops the cached bed so that night's search starts fresh.
     */
    private static void updateSleepDesire(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        long day = level.m_46468_() / 24_000L;
        if (!data.m_128441_(SLEEP_DAY) || data.m_128454_(SLEEP_DAY) != day) {
            data.m_128356_(SLEEP_DAY, day);
            // Decide once per day whether the miner sleeps tonight.
            data.m_128379_(WANTS_SLEEP, villager.m_217043_().m_188501_() < 0.51F);
            data.m_128473_(BED_X);
            data.m_128473_(BED_Y);
            data.m_128473_(BED_Z);
        }
    }

    /**
     * Returns true when sleeping or walking to a bed replaces mining this tick. Sleep happens only
     * for time of day 12500 to 22999, and only on days where WANTS_SLEEP was rolled true.
     */
    private static boolean handleSleep(Villager villager, ServerLevel level, long now) {
        CompoundTag data = villager.getPersistentData();
        // floorMod keeps the result in 0..23999 even for a negative day time.
        long timeOfDay = Math.floorMod(level.m_46468_(), 24_000L);
        boolean vanillaNightSleep = timeOfDay >= 12_500L && timeOfDay < 23_000L;
        boolean wantsSleep = data.m_128471_(WANTS_SLEEP);

        // Outside the window the villager wakes and a bed route is dropped; routes of other kinds
        // stay.
        if (!vanillaNightSleep) {
            if (villager.m_5803_()) {
                villager.m_5796_();
            }
            if (data.m_128471_(NAV_ACTIVE) && data.m_128451_(NAV_KIND) == NAV_BED) {
                clearNavigation(villager, level);
            }
            return false;
        }
        if (!wantsSleep) {
            if (villager.m_5803_()) {
                villager.m_5796_();
            }
            return false;
        }
        // A break in progress is cancelled so its crack overlay does not remain while the villager
        // heads to bed.
        if (data.m_128471_(BREAK_ACTIVE)) {
            clearBreaking(villager, level);
        }
        // Already asleep: the route is cleared and mining stays blocked.
        if (villager.m_5803_()) {
            clearNavigation(villager, level);
            return true;
        }

        BlockPos bed = null;
        // A cached bed is reused only within 200 ticks of the last search. The check below limits
        // new searches to one per 200 ticks. If the cached bed is taken inside that window, the
        // miner goes back to mining until the next search.
        if (data.m_128441_(BED_X) && now - data.m_128454_(BED_SEARCH_TICK) < 200L) {
            bed = readPos(data, BED_X, BED_Y, BED_Z);
            if (!isFreeBed(level, bed)) {
                bed = null;
            }
        }
        if (bed == null && now - data.m_128454_(BED_SEARCH_TICK) >= 200L) {
            // The search tick is stamped before searching, so a failed search also waits 200 ticks
            // before the next one.
            data.m_128356_(BED_SEARCH_TICK, now);
            bed = findNearbyBed(villager, level);
            if (bed != null) {
                writePos(data, bed, BED_X, BED_Y, BED_Z);
            }
        }
        if (bed == null) {
            return false;
        }
        // Within 2 blocks (4.0 squared) of the bed's centre the villager lies down directly
        // instead of pathing.
        if (villager.m_20182_().m_82557_(Vec3.m_82512_(bed)) <= 4.0D) {
            villager.m_21573_().m_26573_();
            villager.m_5802_(bed);
            return true;
        }
        // Otherwise it walks to a horizontal neighbour of the bed; if none is reachable it returns
        // false and mining continues this tick.
        BlockPos approach = findBedApproach(villager, level, bed);
        if (approach == null) {
            return false;
        }
        setNavigation(data, NAV_BED, approach);
        return true;
    }

    /**
     * Asks the POI manager for a bed POI within 48 blocks of the villager that has space and
     * passes isFreeBed, and returns an immutable copy of its position or null.
     */
    private static BlockPos findNearbyBed(Villager villager, ServerLevel level) {
        PoiManager poi = level.m_8904_();
        return poi.m_148658_(holder -> holder.m_203565_(PoiTypes.f_218060_), pos -> isFreeBed(level, pos),
                villager.m_20183_(), 48, PoiManager.Occupancy.HAS_SPACE)
            .map(BlockPos::m_7949_)
            .orElse(null);
    }

    /**
     * A bed is free when its chunk is loaded, its state is in the tag checked here, and, where the
     * state has that BedBlock property, the property is false.
     */
    private static boolean isFreeBed(ServerLevel level, BlockPos pos) {
        if (!level.m_46805_(pos)) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        return state.m_204336_(BlockTags.f_13038_)
            && (!state.m_61138_(BedBlock.f_49441_) || !state.m_61143_(BedBlock.f_49441_));
    }

    /**
     * Casts 180 rays of 15.5 blocks from the eyes in a spiral over the whole sphere and returns
     * the candidate ore with the smallest squared eye distance among those with a reachable
     * approach cell, or null when none qualify.
     */
    private static OreTarget findVisibleOre(Villager villager, ServerLevel level) {
        Vec3 eye = villager.m_146892_();
        Set<BlockPos> sampled = new HashSet<>();
        List<OreTarget> candidates = new ArrayList<>();
        // Rays follow a golden-angle spiral over the full sphere around the eyes;
        // the villager's tick count slowly rotates the pattern between scans.
        double rotation = (villager.f_19797_ % 400) * 0.004D;
        for (int i = 0; i < RAY_COUNT; i++) {
            // verticalRatio steps evenly from 1 - 1/180 down to -(1 - 1/180), and radius is the
            // matching horizontal extent, so every direction has unit length.
            double verticalRatio = 1.0D - 2.0D * (i + 0.5D) / RAY_COUNT;
            double radius = Math.sqrt(Math.max(0.0D, 1.0D - verticalRatio * verticalRatio));
            double yaw = GOLDEN_ANGLE * i + rotation;
            Vec3 direction = new Vec3(Math.cos(yaw) * radius, verticalRatio, Math.sin(yaw) * radius);
            Vec3 end = eye.m_82549_(direction.m_82490_(SIGHT_RANGE));
            // Fluids are ignored, so rays pass through water and lava and stop only at the first
            // collidable block.
            BlockHitResult hit = level.m_45547_(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, villager));
            if (hit.m_6662_() != HitResult.Type.BLOCK) {
                continue;
            }
            BlockPos ore = hit.m_82425_().m_7949_();
            // Each block is judged once per scan even if several rays hit it, which also avoids
            // repeated pathfinding for it.
            if (!sampled.add(ore) || !isOre(level.m_8055_(ore))) {
                continue;
            }
            BlockPos approach = findOreApproach(villager, level, ore);
            if (approach != null) {
                candidates.add(new OreTarget(ore, approach, eye.m_82557_(Vec3.m_82512_(ore))));
                // Scanning stops at 8 candidates, so the result is the nearest of the first 8
                // found in ray order, not necessarily the nearest ore in sight.
                if (candidates.size() >= 8) {
                    break;
                }
            }
        }
        return candidates.stream().min(Comparator.comparingDouble(OreTarget::distanceSqr)).orElse(null);
    }

    /**
     * Tries the six cells touching the ore, including above and below, as standing spots; a spot
     * needs safeStandingPosition and a path that passes the reach check with a length of at most
     * 96. The shortest wins, and on equal lengths the earlier direction in Direction.values()
     * order is kept because the comparison is strict.
     */
    private static BlockPos findOreApproach(Villager villager, ServerLevel level, BlockPos ore) {
        BlockPos best = null;
        int bestLength = Integer.MAX_VALUE;
        for (Direction direction : Direction.values()) {
            BlockPos feet = ore.m_121945_(direction);
            if (!safeStandingPosition(level, feet)) {
                continue;
            }
            Path path = villager.m_21573_().m_7864_(feet, 0);
            if (path != null && path.m_77403_() && path.m_77398_() <= 96
                && path.m_77398_() < bestLength) {
                best = feet.m_7949_();
                bestLength = path.m_77398_();
            }
        }
        return best;
    }

    /**
     * Same search as findOreApproach, but only over the four horizontal neighbours of the bed and
     * with a longer limit of 128.
     */
    private static BlockPos findBedApproach(Villager villager, ServerLevel level, BlockPos bed) {
        BlockPos best = null;
        int bestLength = Integer.MAX_VALUE;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos feet = bed.m_121945_(direction);
            if (!safeStandingPosition(level, feet)) {
                continue;
            }
            Path path = villager.m_21573_().m_7864_(feet, 0);
            if (path != null && path.m_77403_() && path.m_77398_() <= 128
                && path.m_77398_() < bestLength) {
                best = feet.m_7949_();
                bestLength = path.m_77398_();
            }
        }
        return best;
    }

    /**
     * A standing cell needs loaded floor, body and head cells, a floor whose top face passes the
     * sturdiness check, and body and head cells with no fluid and an empty collision shape, so a
     * two-block-tall villager fits.
     */
    private static boolean safeStandingPosition(ServerLevel level, BlockPos feet) {
        if (!level.m_46805_(feet) || !level.m_46805_(feet.m_7494_()) || !level.m_46805_(feet.m_7495_())) {
            return false;
        }
        BlockState floor = level.m_8055_(feet.m_7495_());
        BlockState body = level.m_8055_(feet);
        BlockState head = level.m_8055_(feet.m_7494_());
        return floor.m_60783_(level, feet.m_7495_(), Direction.UP)
            && body.m_60819_().m_76178_()
            && head.m_60819_().m_76178_()
            && body.m_60812_(level, feet).m_83281_()
            && head.m_60812_(level, feet.m_7494_()).m_83281_();
    }

    /**
     * Moves the tunnel one cell at a time: it first finishes or rechecks the current tunnel route,
     * then picks the next cell from the heading and the slope cycle. A route that becomes
     * impassable turns the heading one step right.
     */
    private static void advanceTunnel(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        if (data.m_128471_(NAV_ACTIVE) && data.m_128451_(NAV_KIND) == NAV_TUNNEL) {
            BlockPos destination = readPos(data, NAV_X, NAV_Y, NAV_Z);
            // Arrival within 1.5 blocks of the destination's centre counts the step, records the
            // cell as visited and clears the route, then falls through to plan the next step in
            // the same call.
            if (villager.m_20182_().m_82557_(Vec3.m_82512_(destination)) <= 2.25D) {
                rememberVisited(data, destination);
                data.m_128405_(STEPS, data.m_128451_(STEPS) + 1);
                clearNavigation(villager, level);
            } else if (!prepareTunnelDestination(villager, level, destination)) {
                clearNavigation(villager, level);
                data.m_128405_(HEADING, Math.floorMod(data.m_128451_(HEADING) + 1, HEADINGS.length));
                return;
            } else if (!clearTunnelEntry(villager, level, destination)) {
                // Keep this navigation target while the breaking system removes a
                // currently visible obstruction.
                if (!data.m_128471_(BREAK_ACTIVE)) {
                    clearNavigation(villager, level);
                    data.m_128405_(HEADING, Math.floorMod(data.m_128451_(HEADING) + 1, HEADINGS.length));
                }
                return;
            } else {
                // Entry is open; afterVanillaBrainTick walks there and arrival is checked on a
                // later call.
                return;
            }
        }

        BlockPos current = villager.m_20183_();
        int preferred = Math.floorMod(data.m_128451_(HEADING), HEADINGS.length);
        // The slope applies only when the preferred heading is taken; turned steps stay level.
        int slope = slopeForStep(data.m_128451_(STEPS));
        for (int attempt = 0; attempt < HEADINGS.length; attempt++) {
            int index = Math.floorMod(preferred + turnOffset(attempt), HEADINGS.length);
            Direction direction = HEADINGS[index];
            int yOffset = index == preferred ? slope : 0;
            // Example: STEPS 10 gives slope 1, so going straight north from y 60 targets the cell
            // one block north at y 61.
            BlockPos destination = current.m_121945_(direction).m_7918_(0, yOffset, 0);
            // Tunnelling stays between y -54 and 120, and visited cells are skipped so the miner
            // does not walk back over its own path.
            if (destination.m_123342_() < -54 || destination.m_123342_() > 120 || wasVisited(data, destination)) {
                continue;
            }
            if (prepareTunnelDestination(villager, level, destination)) {
                // Heading and route are saved before the entry is cleared, so when a break starts
                // the route survives and later calls break the block and then walk in.
                data.m_128405_(HEADING, index);
                setNavigation(data, NAV_TUNNEL, destination);
                // If the entry is blocked and no break could start, the route is undone and the
                // heading turned right for the next attempt.
                if (!clearTunnelEntry(villager, level, destination) && !data.m_128471_(BREAK_ACTIVE)) {
                    clearNavigation(villager, level);
                    data.m_128405_(HEADING, Math.floorMod(index + 1, HEADINGS.length));
                }
                return;
            }
        }
        // All four directions failed: wait 40 ticks before trying again from the same spot.
        data.m_128356_(REST_UNTIL, level.m_46467_() + 40L);
        clearNavigation(villager, level);
    }

    /**
     * Order of headings tried relative to the preferred one: straight, right, left, then back.
     * Example: preferred NORTH (index 0) gives indices 0, 1, 3, 2, that is NORTH, EAST, WEST,
     * SOUTH.
     */
    private static int turnOffset(int attempt) {
        return switch (attempt) {
            case 0 -> 0;
            case 1 -> 1;
            case 2 -> 3;
            default -> 2;
        };
    }

    /**
     * A 36-step cycle: phases 0–7 flat, 8–15 one block up per step, 16–23 flat, 24–31 one block
     * down, 32–35 flat, so without turns a cycle rises 8 and falls 8. Example: step 40 is phase 4,
     * flat; step 25 goes down.
     */
    private static int slopeForStep(int step) {
        int phase = Math.floorMod(step, 36);
        if (phase >= 8 && phase < 16) {
            return 1;
        }
        if (phase >= 24 && phase < 32) {
            return -1;
        }
        return 0;
    }

    /**
     * Returns whether a tunnel cell can be entered now or after digging; the floor must be loaded,
     * pass the top-face check and hold no fluid. The foot cell is examined before the head cell:
     * fluid ends with false, and the first non-air cell ends with whether it is diggable and
     * visible, so a solid foot cell means the head cell is not examined. Two air cells give true.
     */
    private static boolean prepareTunnelDestination(Villager villager, ServerLevel level, BlockPos destination) {
        if (!level.m_46805_(destination) || !level.m_46805_(destination.m_7494_()) || !level.m_46805_(destination.m_7495_())) {
            return false;
        }
        BlockState floor = level.m_8055_(destination.m_7495_());
        if (!floor.m_60783_(level, destination.m_7495_(), Direction.UP) || !floor.m_60819_().m_76178_()) {
            return false;
        }
        for (BlockPos space : new BlockPos[] {destination, destination.m_7494_()}) {
            BlockState state = level.m_8055_(space);
            if (!state.m_60819_().m_76178_()) {
                return false;
            }
            if (!state.m_60795_()) {
                return isDiggable(state) && visibleBlock(villager, level, space);
            }
        }
        return true;
    }

    /**
     * Returns true only when foot and head are both air; otherwise it tries to start breaking the
     * first solid one, foot before head, and returns false. Callers read BREAK_ACTIVE to tell
     * whether a break really started, since the result of beginBreaking is dropped here.
     */
    private static boolean clearTunnelEntry(Villager villager, ServerLevel level, BlockPos destination) {
        for (BlockPos space : new BlockPos[] {destination, destination.m_7494_()}) {
            BlockState state = level.m_8055_(space);
            if (state.m_60795_()) {
                continue;
            }
            if (isDiggable(state) && visibleBlock(villager, level, space)) {
                beginBreaking(villager, level, space);
            }
            return false;
        }
        return true;
    }

    /**
     * Rechecks everything advanceBreaking needs before storing the break target, so a rejected
     * block never becomes the active break; progress starts at 0.
     */
    private static boolean beginBreaking(Villager villager, ServerLevel level, BlockPos pos) {
        CompoundTag data = villager.getPersistentData();
        BlockState state = level.m_8055_(pos);
        ItemStack tool = suitableTool(villager, state);
        // A negative hardness value marks a block that cannot be broken; an empty tool means
        // neither hand suits this block.
        if (!isDiggable(state) || state.m_60800_(level, pos) < 0.0F || state.m_155947_()
            || tool.m_41619_() || !withinReachAndVisible(villager, level, pos)) {
            return false;
        }
        data.m_128379_(BREAK_ACTIVE, true);
        writePos(data, pos, BREAK_X, BREAK_Y, BREAK_Z);
        data.m_128350_(BREAK_PROGRESS, 0.0F);
        return true;
    }

    /**
     * Adds one tick of progress to the stored break and cancels it if the block vanished, changed
     * to something not diggable, lost its suitable tool, or left reach or sight. At progress 1 it
     * drops the block's resources, removes it, wears the tool and checks for exposed fluid.
     */
    private static void advanceBreaking(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        BlockPos pos = readPos(data, BREAK_X, BREAK_Y, BREAK_Z);
        if (!level.m_46805_(pos)) {
            clearBreaking(villager, level);
            return;
        }
        BlockState state = level.m_8055_(pos);
        ItemStack tool = suitableTool(villager, state);
        if (state.m_60795_() || !isDiggable(state) || state.m_155947_()
            || tool.m_41619_() || !withinReachAndVisible(villager, level, pos)) {
            clearBreaking(villager, level);
            return;
        }
        float hardness = state.m_60800_(level, pos);
        float speed = tool.m_41691_(state);
        if (hardness <= 0.0F || speed <= 0.0F) {
            clearBreaking(villager, level);
            return;
        }
        // Progress per call is speed / hardness / divisor. Example: speed 4 on hardness 1.5 with
        // divisor 30 adds about 0.089, so 11 calls give about 0.978 and the block breaks on the
        // 12th.
        float hardnessDivisor = tool.m_41735_(state) ? 30.0F : 100.0F;
        float progress = data.m_128457_(BREAK_PROGRESS)
            + speed / hardness / hardnessDivisor;
        data.m_128350_(BREAK_PROGRESS, progress);
        // The crack stage shown is progress times 10, clamped to 0..9; clearBreaking later sends
        // -1 for the same position and entity id.
        level.m_6801_(villager.m_19879_(), pos, Mth.m_14045_((int) (progress * 10.0F), 0, 9));
        if (progress < 1.0F) {
            return;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        // Resources are dropped before removal, while the state and the block entity fetched above
        // are still in place.
        Block.dropResources(state, level, pos, blockEntity, villager, tool, true);
        if (level.m_46953_(pos, false, villager)) {
            // The stack is compared by identity with the offhand item to know which slot to report
            // when the tool breaks.
            EquipmentSlot slot = tool == villager.m_6844_(EquipmentSlot.OFFHAND)
                ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
            tool.m_41622_(1, villager, entity -> entity.m_21166_(slot));
            // Only after a successful removal does the code look for fluid the new opening
            // exposed; finding any starts a retreat.
            if (visibleFluidHazardAround(villager, level)) {
                beginRetreat(villager, level);
            }
        }
        clearBreaking(villager, level);
        // Breaking the ore target ends that target; tunnel breaks leave the ore target as it is.
        if (data.m_128471_(ORE_ACTIVE)) {
            BlockPos targetOre = readPos(data, ORE_X, ORE_Y, ORE_Z);
            if (pos.equals(targetOre)) {
                clearOreTarget(villager, level);
            }
        }
    }

    /**
     * Within 4 blocks from the eyes to the block centre and visible by visibleBlock.
     */
    private static boolean withinReachAndVisible(Villager villager, ServerLevel level, BlockPos pos) {
        return villager.m_146892_().m_82557_(Vec3.m_82512_(pos)) <= INTERACTION_RANGE_SQR
            && visibleBlock(villager, level, pos);
    }

    /**
     * Casts from the eyes to the block centre against collision shapes, ignoring fluids, and
     * counts the block as visible only when the first hit is that block. Example: stone between
     * the eyes and an ore is hit first, so the ore is not visible.
     */
    private static boolean visibleBlock(Villager villager, ServerLevel level, BlockPos target) {
        Vec3 eye = villager.m_146892_();
        Vec3 center = Vec3.m_82512_(target);
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, center,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE, villager));
        return hit.m_6662_() == HitResult.Type.BLOCK && hit.m_82425_().equals(target);
    }

    /**
     * Checks the 17 cells around the feet at foot and head height, a 3x2x3 box minus the feet
     * cell, and returns true if any holds fluid that a ray stopping at any fluid reaches directly
     * from the eyes.
     */
    private static boolean visibleFluidHazardAround(Villager villager, ServerLevel level) {
        BlockPos center = villager.m_20183_();
        Vec3 eye = villager.m_146892_();
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && y == 0 && z == 0) {
                        continue;
                    }
                    BlockPos pos = center.m_7918_(x, y, z);
                    if (level.m_46805_(pos) && !level.m_6425_(pos).m_76178_()) {
                        BlockHitResult hit = level.m_45547_(new ClipContext(
                            eye, Vec3.m_82512_(pos), ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.ANY, villager));
                        if (hit.m_6662_() == HitResult.Type.BLOCK && hit.m_82425_().equals(pos)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Pauses tick for 60 ticks and sends the villager to the most recent visited cell, other than
     * its current cell, that is still a safe standing spot.
     */
    private static void beginRetreat(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        data.m_128356_(REST_UNTIL, level.m_46467_() + 60L);
        // clearNavigation removes RETREATING, so the flag has to be set after this call, not
        // before.
        clearNavigation(villager, level);
        data.m_128379_(RETREATING, true);
        long[] visited = data.m_128467_(VISITED);
        for (int i = visited.length - 1; i >= 0; i--) {
            BlockPos candidate = BlockPos.m_122022_(visited[i]);
            if (!candidate.equals(villager.m_20183_()) && safeStandingPosition(level, candidate)) {
                // The retreat uses the tunnel route kind; afterVanillaBrainTick walks it while
                // tick is paused and ends the retreat on arrival.
                setNavigation(data, NAV_TUNNEL, candidate);
                return;
            }
        }
        // No usable cell: the flag is dropped so the plain rest pause applies.
        data.m_128473_(RETREATING);
    }

    private static boolean isOre(BlockState state) {
        return ORES.contains(state.m_60734_());
    }

    /**
     * Air is never diggable; besides it, only ORES and TUNNEL_BLOCKS qualify.
     */
    private static boolean isDiggable(BlockState state) {
        return !state.m_60795_() && (ORES.contains(state.m_60734_()) || TUNNEL_BLOCKS.contains(state.m_60734_()));
    }

    /**
     * Prefers the main hand, then the offhand, by the suits-this-block check; the empty stack
     * returned when neither suits is what callers treat as no tool.
     */
    private static ItemStack suitableTool(Villager villager, BlockState state) {
        ItemStack mainHand = villager.m_6844_(EquipmentSlot.MAINHAND);
        if (mainHand.m_41735_(state)) {
            return mainHand;
        }
        ItemStack offhand = villager.m_6844_(EquipmentSlot.OFFHAND);
        return offhand.m_41735_(state) ? offhand : ItemStack.f_41583_;
    }

    /**
     * Only records the route in the tag; afterVanillaBrainTick starts the actual movement.
     */
    private static void setNavigation(CompoundTag data, int kind, BlockPos destination) {
        data.m_128379_(NAV_ACTIVE, true);
        data.m_128405_(NAV_KIND, kind);
        writePos(data, destination, NAV_X, NAV_Y, NAV_Z);
    }

    /**
     * Also stops the current path, so the villager halts at once.
     */
    private static void clearNavigation(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        // A cleared route also ends a retreat (sleep, no pickaxe, arrival seen by the tunnel code).
        data.m_128473_(RETREATING);
        data.m_128473_(NAV_ACTIVE);
        data.m_128473_(NAV_KIND);
        data.m_128473_(NAV_X);
        data.m_128473_(NAV_Y);
        data.m_128473_(NAV_Z);
        villager.m_21573_().m_26573_();
    }

    /**
     * The route is cleared only when it is an ore route, so a bed or tunnel route is kept.
     */
    private static void clearOreTarget(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        data.m_128473_(ORE_ACTIVE);
        data.m_128473_(ORE_X);
        data.m_128473_(ORE_Y);
        data.m_128473_(ORE_Z);
        if (data.m_128451_(NAV_KIND) == NAV_ORE) {
            clearNavigation(villager, level);
        }
    }

    /**
     * The -1 crack update is sent only when a full position is stored, so a call with no stored
     * break only touches the tag.
     */
    private static void clearBreaking(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        if (data.m_128441_(BREAK_X) && data.m_128441_(BREAK_Y) && data.m_128441_(BREAK_Z)) {
            level.m_6801_(villager.m_19879_(), readPos(data, BREAK_X, BREAK_Y, BREAK_Z), -1);
        }
        data.m_128473_(BREAK_ACTIVE);
        data.m_128473_(BREAK_PROGRESS);
        data.m_128473_(BREAK_X);
        data.m_128473_(BREAK_Y);
        data.m_128473_(BREAK_Z);
    }

    /**
     * Callers check the matching active flag first; with keys missing, the position would be built
     * from default values.
     */
    private static BlockPos readPos(CompoundTag data, String xKey, String yKey, String zKey) {
        return new BlockPos(data.m_128451_(xKey), data.m_128451_(yKey), data.m_128451_(zKey));
    }

    private static void writePos(CompoundTag data, BlockPos pos, String xKey, String yKey, String zKey) {
        data.m_128405_(xKey, pos.m_123341_());
        data.m_128405_(yKey, pos.m_123342_());
        data.m_128405_(zKey, pos.m_123343_());
    }

    /**
     * Linear search over at most 256 packed positions.
     */
    private static boolean wasVisited(CompoundTag data, BlockPos pos) {
        long encoded = pos.m_121878_();
        for (long visited : data.m_128467_(VISITED)) {
            if (visited == encoded) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends a packed position unless it is already present, keeping at most 256 entries by
     * dropping the oldest. Example: a full list of 256 copies entries 1..255 to the front and puts
     * the new one at index 255.
     */
    private static void rememberVisited(CompoundTag data, BlockPos pos) {
        long[] old = data.m_128467_(VISITED);
        long encoded = pos.m_121878_();
        for (long value : old) {
            if (value == encoded) {
                return;
            }
        }
        int keep = Math.min(old.length, 255);
        long[] next = new long[keep + 1];
        if (keep > 0) {
            System.arraycopy(old, old.length - keep, next, 0, keep);
        }
        next[keep] = encoded;
        data.m_128388_(VISITED, next);
    }

    /**
     * Index into HEADINGS; vertical directions fall back to 0, NORTH.
     */
    private static int headingIndex(Direction direction) {
        return switch (direction) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }

    /**
     * An ore block, the cell to stand in while mining it, and its squared distance from the eyes
     * at scan time, which findVisibleOre uses to pick the nearest.
     */
    private record OreTarget(BlockPos ore, BlockPos approach, double distanceSqr) {
    }
}
