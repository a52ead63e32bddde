/*
 * Runs a miner villager's daytime excavation routine and keeps its state under "weldarex_miner_"
 * keys in the villager's persistent data tag. tick makes at most one pass per world tick on the
 * server. It runs the foundation layers, then hazard, threat, sleep, pickup, food, torch and
 * village handlers in a fixed priority order, and only then continues an active break, an ore
 * target, an ore rescan or the next tunnel step. tick stores destinations with setNavigation, and
 * afterVanillaBrainTick turns the stored NAV_* target into a path request. A finished break tags
 * fresh drops with the miner's UUID and opens a timed pickup, which saves and later restores any
 * route it interrupted.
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
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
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
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MinerExcavationAI {

    /**
     * Shared prefix for every villager key below. Two keys written as literals,
     * "weldarex_miner_weather_fear" and "weldarex_miner_food_eaten", use the same prefix. The
     * cave-miner keys read by isProtectedCaveMinerFloor and isCaveMinerResident use "weldarex:"
     * instead.
     */
    private static final String P = "weldarex_miner_";
    private static final String INITIALIZED = P + "initialized";
    private static final String SLEEP_DAY = P + "sleep_day";
    private static final String WANTS_SLEEP = P + "wants_sleep";
    private static final String BED_SEARCH_TICK = P + "bed_search_tick";
    private static final String BED_X = P + "bed_x";
    private static final String BED_Y = P + "bed_y";
    private static final String BED_Z = P + "bed_z";
    /**
     * Index into HEADINGS for the main tunnel direction. Every turn adds 1 modulo 4, so after a
     * failure the next entry of HEADINGS is tried.
     */
    private static final String HEADING = P + "heading";
    /**
     * Count of tunnel cells reached. Branches, slopes and all style variations are computed from
     * it, so resetting it restarts those cycles.
     */
    private static final String STEPS = P + "steps";
    /**
     * Long array of packed block positions already reached. rememberVisited keeps it to at most
     * 256 entries, and wasVisited reads it so that advanceTunnel does not plan back into them.
     */
    private static final String VISITED = P + "visited";
    private static final String ORE_ACTIVE = P + "ore_active";
    private static final String ORE_X = P + "ore_x";
    private static final String ORE_Y = P + "ore_y";
    private static final String ORE_Z = P + "ore_z";
    /**
     * The single route slot. NAV_KIND says which of NAV_ORE to NAV_PICKUP owns it, and NAV_X to
     * NAV_Z hold the target that afterVanillaBrainTick walks to.
     */
    private static final String NAV_ACTIVE = P + "nav_active";
    private static final String NAV_KIND = P + "nav_kind";
    private static final String NAV_X = P + "nav_x";
    private static final String NAV_Y = P + "nav_y";
    private static final String NAV_Z = P + "nav_z";
    /**
     * A break in progress: its cell and the accumulated progress, which advanceBreaking completes
     * when it reaches 1.0.
     */
    private static final String BREAK_ACTIVE = P + "break_active";
    private static final String BREAK_X = P + "break_x";
    private static final String BREAK_Y = P + "break_y";
    private static final String BREAK_Z = P + "break_z";
    private static final String BREAK_PROGRESS = P + "break_progress";
    /**
     * World tick before which tick returns right after its stall check. afterVanillaBrainTick also
     * honours it, unless RETREATING is set.
     */
    private static final String REST_UNTIL = P + "rest_until";
    private static final String LAST_MOB_HIT = P + "last_mob_hit";
    private static final String RETREATING = P + "retreating";
    /**
     * A timed pickup around the broken cell. It ends at PICKUP_UNTIL, or earlier once no owned
     * drop is left.
     */
    private static final String PICKUP_ACTIVE = P + "pickup_active";
    private static final String PICKUP_X = P + "pickup_x";
    private static final String PICKUP_Y = P + "pickup_y";
    private static final String PICKUP_Z = P + "pickup_z";
    private static final String PICKUP_UNTIL = P + "pickup_until";
    /**
     * Route that was active when the pickup began; finishPickup restores it.
     */
    private static final String PICKUP_RETURN_ACTIVE = P + "pickup_return_active";
    private static final String PICKUP_RETURN_KIND = P + "pickup_return_kind";
    private static final String PICKUP_RETURN_X = P + "pickup_return_x";
    private static final String PICKUP_RETURN_Y = P + "pickup_return_y";
    private static final String PICKUP_RETURN_Z = P + "pickup_return_z";
    /**
     * Side-branch state. MAIN_HEADING is the heading to resume, and BRANCH_START is the step count
     * at which the branch opened.
     */
    private static final String BRANCH_ACTIVE = P + "branch_active";
    private static final String BRANCH_HEADING = P + "branch_heading";
    private static final String BRANCH_START = P + "branch_start";
    private static final String MAIN_HEADING = P + "main_heading";
    /**
     * Consecutive passes spent in one block, measured against the position in LAST_X to LAST_Z by
     * recoverIfStuck.
     */
    private static final String STALL_TICKS = P + "stall_ticks";
    private static final String LAST_X = P + "last_x";
    private static final String LAST_Y = P + "last_y";
    private static final String LAST_Z = P + "last_z";
    /**
     * Last tunnel cell reached. beginRetreat tries it first as a place to fall back to.
     */
    private static final String SAFE_X = P + "safe_x";
    private static final String SAFE_Y = P + "safe_y";
    private static final String SAFE_Z = P + "safe_z";
    /**
     * Tick of the last pass, so tick does its work once per world tick even if it is called more
     * often.
     */
    private static final String LAST_AI_TICK = P + "last_ai_tick";
    private static final String NEXT_ORE_SCAN = P + "next_ore_scan";
    private static final String TORCH_SUPPLY_GIVEN = P + "torch_supply_given";
    private static final String NEXT_TORCH_PLACEMENT = P + "next_torch_placement";
    private static final String NAV_FAILURES = P + "nav_failures";
    private static final String DESCENDING = P + "descending_from_surface";
    /**
     * These three keys are stored on dropped item entities, not on the villager.
     */
    private static final String OWNED_DROP = P + "owned_drop";
    private static final String OWNED_DROP_OWNER = P + "owned_drop_owner";
    private static final String SKIP_STONE_DROP = P + "skip_stone_drop";
    private static final String ORE_SCAN_MISSES = P + "ore_scan_misses";
    /**
     * Only one ore position is remembered as blocked at a time; a newer one overwrites it.
     */
    private static final String BLOCKED_ORE_UNTIL = P + "blocked_ore_until";
    private static final String BLOCKED_ORE_X = P + "blocked_ore_x";
    private static final String BLOCKED_ORE_Y = P + "blocked_ore_y";
    private static final String BLOCKED_ORE_Z = P + "blocked_ore_z";
    /**
     * Per-villager tunnelling style from 0 to 29. The version key marks that the style was chosen
     * over the full range of 30.
     */
    private static final String TUNNEL_STYLE = P + "tunnel_style";
    private static final String TUNNEL_STYLE_VERSION = P + "tunnel_style_version";
    /**
     * Route kinds stored under NAV_KIND. Each kind decides how afterVanillaBrainTick gives up
     * after 40 reissued path requests.
     */
    private static final int NAV_ORE = 1;
    private static final int NAV_TUNNEL = 2;
    private static final int NAV_BED = 3;
    private static final int NAV_PICKUP = 4;

    /**
     * findVisibleMiningTarget casts RAY_COUNT rays spread over a sphere by the golden angle, each
     * reaching SIGHT_RANGE blocks from the eye.
     */
    private static final int RAY_COUNT = 180;
    private static final double SIGHT_RANGE = 15.0;
    /**
     * A squared distance, so 9.0 means 3 blocks from the eye to a block centre.
     */
    private static final double INTERACTION_RANGE_SQR = 9.0;
    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));
    /**
     * Radius of the point-of-interest searches that keep tunnels away from the village.
     * isMovingAwayFromVillage searches 8 blocks further.
     */
    private static final int VILLAGE_STRUCTURE_BUFFER = 20;

    /**
     * initialize sets DESCENDING when the villager starts at or above this height with open sky
     * over its head cell.
     */
    private static final int SURFACE_LEVEL = 62;
    private static final int MAX_OPTIONAL_BREAK_TICKS = 40;

    /**
     * Twelve blocks, listed in the pairs that oreValue scores alike. The first pair gets the
     * fallback value of 1.0.
     */
    private static final Set<Block> ORES = Set.of(
        Blocks.f_49997_, Blocks.f_152469_,
        Blocks.f_49996_, Blocks.f_152468_,
        Blocks.f_152505_, Blocks.f_152506_,
        Blocks.f_49995_, Blocks.f_152467_,
        Blocks.f_50089_, Blocks.f_152474_,
        Blocks.f_50264_, Blocks.f_152479_
    );

    /**
     * Items that shouldSkipStoneDrop may leave lying, on a 10 percent roll stored per item.
     */
    private static final Set<Item> STONE_DROPS = Set.of(
        Items.f_41905_, Items.f_42594_, Items.f_151034_,
        Items.f_151035_, Items.f_41958_,
        Items.f_42064_, Items.f_42170_, Items.f_151048_,
        Items.f_151047_, Items.f_151054_, Items.f_151026_
    );
    private static final Set<Item> RAW_METAL_DROPS = Set.of(
        Items.f_151050_, Items.f_151053_, Items.f_151051_
    );
    /**
     * Drops that handlePickup takes before others. They are still accepted when
     * shouldDeferLowPriorityDrop finds the inventory nearly full.
     */
    private static final Set<Item> ORE_DROPS = Set.of(
        Items.f_42413_, Items.f_151050_, Items.f_151053_,
        Items.f_151051_, Items.f_42415_, Items.f_42616_, Items.f_42534_
    );

    /**
     * Together with ORES this set decides isDiggable. It also holds the six special targets of
     * isSpecialMiningTarget, and findVisibleStructureStone considers only blocks in this set.
     */
    private static final Set<Block> TUNNEL_BLOCKS = Set.of(
        Blocks.f_50069_, Blocks.f_152550_, Blocks.f_152551_, Blocks.f_50122_,
        Blocks.f_50228_, Blocks.f_50334_, Blocks.f_152496_,
        Blocks.f_152497_, Blocks.f_152537_,
        Blocks.f_152597_, Blocks.f_50493_, Blocks.f_50546_,
        Blocks.f_152549_, Blocks.f_50440_, Blocks.f_50599_, Blocks.f_50195_,
        Blocks.f_220864_, Blocks.f_50129_, Blocks.f_152588_,
        Blocks.f_152543_, Blocks.f_152544_, Blocks.f_50125_,
        Blocks.f_50127_, Blocks.f_50033_
    );

    /**
     * The order matters: headingIndex maps onto it, adding 1 moves to the next entry and adding 2
     * gives the opposite one.
     */
    private static final Direction[] HEADINGS = {
        Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST
    };

    private MinerExcavationAI() {
    }

    /**
     * Main per-tick entry. Each handler that returns true ends the pass, so earlier checks
     * pre-empt later ones, and the mining part at the end runs only when none of them acted.
     */
    public static void tick(Villager villager) {
        // Trade cooldowns advance before the mining-day and dimension checks, so they keep running
        // at night and outside Level.f_46428_.
        if (!villager.m_9236_().f_46443_ && villager.m_9236_() instanceof ServerLevel
            && MinerBehavior.isMiner(villager)) {
            MinerTrades.tickCooldowns(villager);
        }
        if (villager.m_9236_().f_46443_ || !(villager.m_9236_() instanceof ServerLevel level)
                || !MinerBehavior.isMiner(villager) || level.m_46472_() != Level.f_46428_ || !isMiningDay(level)) {
            return;
        }

        CompoundTag data = villager.getPersistentData();
        long worldTick = level.m_46467_();
        // Calling tick twice in one world tick would double break progress and stall counts; the
        // stored tick prevents that.
        if (data.m_128454_(LAST_AI_TICK) == worldTick) {
            return;
        }
        data.m_128356_(LAST_AI_TICK, worldTick);
        if (villager.m_35306_()) {
            villager.m_21573_().m_26573_();
            return;
        }
        long now = level.m_46467_();
        // The stall check runs before the rest check, so passes spent resting in one block also
        // count toward the 40-pass limit, unless a break is active.
        if (recoverIfStuck(villager, level)) {
            return;
        }
        if (now < data.m_128454_(REST_UNTIL)) {
            return;
        }

        initialize(villager);
        ensureTorchSupply(villager);
        // On the first pass, initialize has just stored the hash modulo 20 with no version
        // written. This replaces it with the hash modulo 30 and writes version 1. Because the
        // value comes from the UUID hash, a villager gets the same style every time it is chosen.
        if (!data.m_128441_(TUNNEL_STYLE) || data.m_128451_(TUNNEL_STYLE_VERSION) < 1) {
            data.m_128405_(TUNNEL_STYLE, Math.floorMod(villager.m_20148_().hashCode(), 30));
            data.m_128405_(TUNNEL_STYLE_VERSION, 1);
        }
        updateSleepDesire(villager, level);

        // Foundation layers
        MinerAutonomyLayer.tick(villager, level, now);
        MinerCreativeLayer.tick(villager, level, now);
        MinerFantasyLayer.tick(villager, level, now);
        MinerInsightLayer.tick(villager, level, now);

        // Priority order: weather, lava and falling blocks come first, then monsters, sleep, an
        // open pickup and food on the ground. The first handler that acts ends the pass.
        if (handleWeatherHazard(villager, level, now)) return;
        if (handleImmediateLavaHazard(villager, level, now)) return;
        if (handleFallingBlockHazards(villager, level, now)) return;
        if (handleThreats(villager, level, now)) return;
        if (handleSleep(villager, level, now)) return;
        if (handlePickup(villager, level)) return;
        if (handleDroppedFood(villager, level)) return;
        ensureMiningEquipment(villager);
        if (tryPlaceTorchInDarkness(villager, level, now)) return;
        // The village-safety layer is skipped while a break is active, so it cannot cut a started
        // break short.
        if (!data.m_128471_(BREAK_ACTIVE) && MinerVillageSafety.tick(villager, level, now)) return;
        if (!isCaveMinerResident(villager) && MinerExtraBehaviors.tick(villager, level, now)) return;

        ItemStack mainHand = villager.m_6844_(EquipmentSlot.MAINHAND);
        ItemStack offHand = villager.m_6844_(EquipmentSlot.OFFHAND);
        // ensureMiningEquipment fills only an empty main hand. A villager holding something else
        // and no pickaxe therefore stops here, dropping any break and route.
        if (!(mainHand.m_41720_() instanceof PickaxeItem) && !(offHand.m_41720_() instanceof PickaxeItem)) {
            clearBreaking(villager, level);
            clearNavigation(villager, level);
            return;
        }

        if (data.m_128471_(BREAK_ACTIVE)) {
            advanceBreaking(villager, level);
            return;
        }

        // An ore target has three outcomes. If it is gone or no longer a target, it is cleared.
        // Within 3 blocks it is broken if visible and dropped otherwise. Farther away a route is
        // planned, but only when the current route is not already an ore route, because
        // findOreApproach builds up to six paths.
        if (data.m_128471_(ORE_ACTIVE)) {
            BlockPos ore = readPos(data, ORE_X, ORE_Y, ORE_Z);
            if (!level.m_46805_(ore) || !isMiningTarget(level.m_8055_(ore))) {
                clearOreTarget(villager, level);
            } else if (villager.m_146892_().m_82557_(Vec3.m_82512_(ore)) <= INTERACTION_RANGE_SQR) {
                if (visibleBlock(villager, level, ore)) {
                    if (!beginBreaking(villager, level, ore)) clearOreTarget(villager, level);
                    return;
                }
                clearOreTarget(villager, level);
            } else if (!data.m_128471_(NAV_ACTIVE) || data.m_128451_(NAV_KIND) != NAV_ORE) {
                BlockPos approach = findOreApproach(villager, level, ore);
                if (approach == null) {
                    rememberBlockedOre(data, ore, now);
                    clearOreTarget(villager, level);
                } else {
                    setNavigation(data, NAV_ORE, approach);
                }
            }
            // While an ore target survives, the scan and the tunnel below wait.
            if (data.m_128471_(ORE_ACTIVE)) return;
        }

        // After each scan the next one is due 40 ticks plus m_188503_(20) later. A miss replaces
        // that with 30 + 5 × misses plus m_188503_(11), with misses capped at 12. The fixed part
        // therefore grows from 35 ticks after one miss to 90 ticks. Finding a target resets the
        // misses.
        if (now >= data.m_128454_(NEXT_ORE_SCAN)) {
            data.m_128356_(NEXT_ORE_SCAN, now + 40L + villager.m_217043_().m_188503_(20));
            OreTarget target = findVisibleMiningTarget(villager, level);
            // The scan returns only its best target. If that target is the blocked ore, nothing is
            // chosen this time, even if a lower-ranked target existed.
            if (target != null && isBlockedOre(data, target.ore(), now)) target = null;
            if (target != null) {
                data.m_128405_(ORE_SCAN_MISSES, 0);
                data.m_128379_(ORE_ACTIVE, true);
                writePos(data, target.ore(), ORE_X, ORE_Y, ORE_Z);
                setNavigation(data, NAV_ORE, target.approach());
                return;
            }
            int misses = Math.min(12, data.m_128451_(ORE_SCAN_MISSES) + 1);
            data.m_128405_(ORE_SCAN_MISSES, misses);
            data.m_128356_(NEXT_ORE_SCAN, now + 30L + misses * 5L + villager.m_217043_().m_188503_(11));
        }

        // Cave-miner residents first chip at tunnel blocks within reach before planning a new
        // tunnel step.
        if (isCaveMinerResident(villager)) {
            BlockPos nearbyStone = findVisibleStructureStone(villager, level);
            if (nearbyStone != null && beginBreaking(villager, level, nearbyStone)) return;
        }
        advanceTunnel(villager, level);
    }

    /**
     * Drives the stored route. It reissues a path toward NAV_X to NAV_Z whenever the current path
     * is missing, finished or aimed elsewhere, and counts each reissue. After 40 in a row the
     * route is abandoned.
     */
    public static void afterVanillaBrainTick(Villager villager) {
        if (isCaveMinerResident(villager) && !MinerBehavior.isMiner(villager)) return;
        if (villager.m_9236_().f_46443_ || !(villager.m_9236_() instanceof ServerLevel level)
            || !MinerBehavior.isMiner(villager) || level.m_46472_() != Level.f_46428_ || !isMiningDay(level)) {
            return;
        }
        if (villager.m_35306_()) {
            villager.m_21573_().m_26573_();
            return;
        }

        long now = level.m_46467_();
        CompoundTag data = villager.getPersistentData();
        boolean retreating = data.m_128471_(RETREATING);
        // beginRetreat sets a 60-tick rest together with the retreat route, so resting must not
        // stop a retreat from being walked.
        if (now < data.m_128454_(REST_UNTIL) && !retreating) {
            return;
        }
        // While MemoryModuleType.f_26381_ is present, the miner holds off for 40 ticks instead of
        // driving its route.
        if (!retreating && villager.m_6274_().m_21952_(MemoryModuleType.f_26381_).isPresent()) {
            data.m_128356_(REST_UNTIL, now + 40L);
            return;
        }

        villager.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        villager.m_6274_().m_21936_(MemoryModuleType.f_26371_);
        if (villager.m_5803_()) {
            villager.m_21573_().m_26573_();
            return;
        }
        // A retreat ends within 1.5 blocks (2.25 squared) of its cell, measured from the
        // villager's position rather than its block.
        if (retreating && data.m_128471_(NAV_ACTIVE)) {
            BlockPos safeCell = readPos(data, NAV_X, NAV_Y, NAV_Z);
            if (villager.m_20182_().m_82557_(Vec3.m_82512_(safeCell)) <= 2.25) {
                clearNavigation(villager, level);
                data.m_128473_(RETREATING);
                return;
            }
        }

        boolean hasPickaxe = villager.m_6844_(EquipmentSlot.MAINHAND).m_41720_() instanceof PickaxeItem
            || villager.m_6844_(EquipmentSlot.OFFHAND).m_41720_() instanceof PickaxeItem;
        // Pathing is stopped rather than driven while a break runs or when there is no pickaxe.
        if (data.m_128471_(BREAK_ACTIVE) || !hasPickaxe) {
            villager.m_21573_().m_26573_();
            return;
        }
        if (!data.m_128471_(NAV_ACTIVE)) {
            villager.m_21573_().m_26573_();
            return;
        }

        BlockPos target = readPos(data, NAV_X, NAV_Y, NAV_Z);
        // A step down is dug before it is walked: the game's ground navigation takes a buried
        // target up to the first free cell above it, which near the surface is the surface.
        if (data.m_128451_(NAV_KIND) == NAV_TUNNEL && target.m_123342_() < villager.m_20183_().m_123342_() && !level.m_8055_(target).m_60795_()) {
            villager.m_21573_().m_26573_();
            return;
        }
        PathNavigation navigation = villager.m_21573_();
        Path path = navigation.m_26570_();
        // A live path to exactly the stored target resets the failure count, so only passes that
        // must reissue a path are counted.
        if (path != null && !path.m_77392_() && target.equals(path.m_77406_())) {
            data.m_128405_(NAV_FAILURES, 0);
            return;
        }

        // At 40 failures the route is given up according to its kind. An ore is blocked for 200
        // ticks and its target cleared. A pickup finishes, which restores its saved route. A
        // tunnel route turns the heading by one entry. A bed route is simply cleared.
        int failures = data.m_128451_(NAV_FAILURES) + 1;
        if (failures >= 40) {
            int kind = data.m_128451_(NAV_KIND);
            if (kind == NAV_ORE) {
                if (data.m_128471_(ORE_ACTIVE)) {
                    rememberBlockedOre(data, readPos(data, ORE_X, ORE_Y, ORE_Z), level.m_46467_());
                }
                clearOreTarget(villager, level);
            } else if (kind == NAV_PICKUP) {
                finishPickup(villager, level);
            } else {
                clearNavigation(villager, level);
                if (kind == NAV_TUNNEL) {
                    data.m_128405_(HEADING, Math.floorMod(data.m_128451_(HEADING) + 1, HEADINGS.length));
                }
            }
            data.m_128405_(NAV_FAILURES, 0);
            return;
        }
        data.m_128405_(NAV_FAILURES, failures);
        // The villager looks 0.8 above the target's base while walking toward it at speed 0.85.
        villager.m_21563_().m_24946_(target.m_123341_() + 0.5, target.m_123342_() + 0.8, target.m_123343_() + 0.5);
        navigation.m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 0.85D);
    }

    /**
     * Mining time is the first 12000 ticks of each 24000-tick day. For example, m_46468_ at 30000
     * leaves a remainder of 6000, so mining runs.
     */
    private static boolean isMiningDay(ServerLevel level) {
        return Math.floorMod(level.m_46468_(), 24000L) < 12000L;
    }

    /**
     * One-time setup, guarded by INITIALIZED. DESCENDING starts true only for a villager at or
     * above SURFACE_LEVEL with sky visible over its head cell. While it is set, steps on the
     * preferred heading slope down until six steps have been reached.
     */
    private static void initialize(Villager villager) {
        CompoundTag data = villager.getPersistentData();
        if (data.m_128471_(INITIALIZED)) {
            return;
        }
        data.m_128379_(INITIALIZED, true);
        villager.m_21441_(BlockPathTypes.WATER, 16.0F);
        villager.m_21441_(BlockPathTypes.LAVA, 16.0F);
        data.m_128379_(DESCENDING, villager.m_20186_() >= SURFACE_LEVEL && villager.m_9236_().m_45527_(villager.m_20183_().m_7494_()));
        ensureMiningEquipment(villager);
        if (villager.m_6844_(EquipmentSlot.OFFHAND).m_41619_()) {
            villager.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42384_));
        }

        // The heading comes from the horizontal look components. headingIndex maps any result that
        // is not a horizontal direction to 0.
        Direction facing = Direction.m_122366_(
            villager.m_20154_().f_82479_,
            0.0,
            villager.m_20154_().f_82481_
        );
        data.m_128405_(HEADING, headingIndex(facing));
        data.m_128405_(TUNNEL_STYLE, Math.floorMod(villager.m_20148_().hashCode(), 20));
        // The starting block is recorded as visited, so a later tunnel step cannot end there.
        rememberVisited(data, villager.m_20183_());
    }

    /**
     * A pickaxe is given only when the main hand is empty and the off hand holds none. After that,
     * on every call, any pickaxe in either hand for which m_41763_ holds gets m_41721_(0).
     */
    private static void ensureMiningEquipment(Villager villager) {
        ItemStack mainHand = villager.m_6844_(EquipmentSlot.MAINHAND);
        ItemStack offHand = villager.m_6844_(EquipmentSlot.OFFHAND);
        if (mainHand.m_41619_() && !(offHand.m_41720_() instanceof PickaxeItem)) {
            villager.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42385_));
        }
        mainHand = villager.m_6844_(EquipmentSlot.MAINHAND);
        offHand = villager.m_6844_(EquipmentSlot.OFFHAND);
        if (mainHand.m_41720_() instanceof PickaxeItem && mainHand.m_41763_()) {
            mainHand.m_41721_(0);
        }
        if (offHand.m_41720_() instanceof PickaxeItem && offHand.m_41763_()) {
            offHand.m_41721_(0);
        }
    }

    /**
     * One-time top-up to 160 of Items.f_42000_, marked done with TORCH_SUPPLY_GIVEN. Free room is
     * counted first: an empty slot counts the item's m_41459_, and a stack of the item counts
     * m_41741_ minus its count. If the room is short, nothing is added and the check repeats on
     * the next pass. For example, 100 held with room for 64 gives needed = 60, which fits.
     */
    static void ensureTorchSupply(Villager villager) {
        CompoundTag data = villager.getPersistentData();
        if (data.m_128471_(TORCH_SUPPLY_GIVEN)) return;
        int currentTorches = villager.m_35311_().m_18947_(Items.f_42000_);
        if (currentTorches >= 160) {
            data.m_128379_(TORCH_SUPPLY_GIVEN, true);
            return;
        }
        int capacity = 0;
        for (int slot = 0; slot < villager.m_35311_().m_6643_(); slot++) {
            ItemStack stack = villager.m_35311_().m_8020_(slot);
            if (stack.m_41619_()) capacity += Items.f_42000_.m_41459_();
            else if (stack.m_150930_(Items.f_42000_)) capacity += stack.m_41741_() - stack.m_41613_();
        }
        int needed = 160 - currentTorches;
        if (capacity < needed) return;
        int remaining = needed;
        // Items are inserted in chunks of m_41459_. A chunk that inserts nothing ends the grant
        // without setting the flag, so it is retried later.
        while (remaining > 0) {
            int amount = Math.min(Items.f_42000_.m_41459_(), remaining);
            ItemStack remainder = villager.m_35311_().m_19173_(new ItemStack(Items.f_42000_, amount));
            int inserted = amount - remainder.m_41613_();
            if (inserted <= 0) return;
            remaining -= inserted;
        }
        data.m_128379_(TORCH_SUPPLY_GIVEN, true);
    }

    /**
     * Places one torch when the cooldown has passed, level.m_46803_ at the feet is 7 or less, and
     * the inventory holds one. The candidates are the four neighbours of the feet, in the order
     * facing, then its m_122427_, m_122428_ and m_122424_ directions, then the same four two cells
     * out. A success sets an 80-tick cooldown and ends the pass. If no candidate takes the torch,
     * the cooldown is 20 ticks and the pass continues.
     */
    static boolean tryPlaceTorchInDarkness(Villager villager, ServerLevel level, long now) {
        CompoundTag data = villager.getPersistentData();
        BlockPos feet = villager.m_20183_();
        if (now < data.m_128454_(NEXT_TORCH_PLACEMENT)
            || level.m_46803_(feet) > 7
            || villager.m_35311_().m_18947_(Items.f_42000_) <= 0) return false;
        Direction facing = villager.m_6350_();
        BlockPos[] candidates = {
            feet.m_121945_(facing), feet.m_121945_(facing.m_122427_()), feet.m_121945_(facing.m_122428_()),
            feet.m_121945_(facing.m_122424_()), feet.m_5484_(facing, 2), feet.m_5484_(facing.m_122427_(), 2),
            feet.m_5484_(facing.m_122428_(), 2), feet.m_5484_(facing.m_122424_(), 2)
        };
        BlockState torchState = Blocks.f_50081_.m_49966_();
        for (BlockPos candidate : candidates) {
            // A candidate must be loaded above a loaded cell, be empty with no fluid, and let the
            // torch state survive there.
            if (!level.m_46805_(candidate) || !level.m_46805_(candidate.m_7495_())
                || !level.m_8055_(candidate).m_60795_() || !level.m_6425_(candidate).m_76178_()
                || !torchState.m_60710_(level, candidate)) continue;
            // The item is taken out before placing. If m_7731_ fails, the item goes back into the
            // inventory, any remainder is dropped, and the next candidate is tried.
            ItemStack torch = removeOneTorch(villager);
            if (torch.m_41619_()) return false;
            if (level.m_7731_(candidate, torchState, 3)) {
                data.m_128356_(NEXT_TORCH_PLACEMENT, now + 80L);
                return true;
            }
            ItemStack remainder = villager.m_35311_().m_19173_(torch);
            if (!remainder.m_41619_()) villager.m_19983_(remainder);
        }
        data.m_128356_(NEXT_TORCH_PLACEMENT, now + 20L);
        return false;
    }

    private static ItemStack removeOneTorch(Villager villager) {
        SimpleContainer inventory = villager.m_35311_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            if (inventory.m_8020_(slot).m_150930_(Items.f_42000_)) return inventory.m_7407_(slot, 1);
        }
        return ItemStack.f_41583_;
    }

    /**
     * Counts consecutive passes spent in one block. Moving, a first run with no LAST_X stored, or
     * an active break resets the count. At 40, an open pickup is ended by itself. Otherwise the
     * break, the ore target and the route are cleared and the heading turns, and tick ends the
     * pass.
     */
    private static boolean recoverIfStuck(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        BlockPos current = villager.m_20183_();
        BlockPos previous = readPos(data, LAST_X, LAST_Y, LAST_Z);
        if (!data.m_128441_(LAST_X) || !current.equals(previous)) {
            writePos(data, current, LAST_X, LAST_Y, LAST_Z);
            data.m_128405_(STALL_TICKS, 0);
            return false;
        }
        if (data.m_128471_(BREAK_ACTIVE)) {
            data.m_128405_(STALL_TICKS, 0);
            return false;
        }
        int stalled = data.m_128451_(STALL_TICKS) + 1;
        data.m_128405_(STALL_TICKS, stalled);
        if (stalled < 40) return false;
        if (data.m_128471_(PICKUP_ACTIVE)) {
            finishPickup(villager, level);
            data.m_128405_(STALL_TICKS, 0);
            return true;
        }
        clearBreaking(villager, level);
        clearOreTarget(villager, level);
        clearNavigation(villager, level);
        data.m_128405_(HEADING, Math.floorMod(data.m_128451_(HEADING) + 1, HEADINGS.length));
        data.m_128405_(STALL_TICKS, 0);
        return true;
    }

    /**
     * Looks in the 3×3×3 cells around the feet for lava, a source (f_76195_) or flowing
     * (f_76194_), touching the villager's box grown by 0.5. It steps one cell away on each axis
     * and rests at least 20 ticks; Math.max keeps a longer rest already set.
     */
    private static boolean handleImmediateLavaHazard(Villager villager, ServerLevel level, long now) {
        BlockPos center = villager.m_20183_();
        BlockPos lava = null;
        for (BlockPos candidate : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
            if (!level.m_46805_(candidate) || !level.m_6425_(candidate).m_192917_(Fluids.f_76195_)
                && !level.m_6425_(candidate).m_192917_(Fluids.f_76194_)) continue;
            if (villager.m_20191_().m_82400_(0.5).m_82381_(new AABB(candidate))) {
                lava = candidate.m_7949_();
                break;
            }
        }
        if (lava == null) return false;
        double dx = villager.m_20185_() - (lava.m_123341_() + 0.5);
        double dz = villager.m_20189_() - (lava.m_123343_() + 0.5);
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 0.01) { dx = 1.0; dz = 0.0; length = 1.0; }
        // Only the sign is used. With the villager at x 10.2 and the cell at x 11, dx = 10.2 −
        // 11.5 = −1.3, so the escape is to the west. A dx of exactly 0 gives no step on that axis.
        // Navigation stops one cell short of its target, so the target is two cells out.
        BlockPos escape = center.m_7918_(2 * (int) Math.signum(dx), 0, 2 * (int) Math.signum(dz));
        if (safeStandingPosition(level, escape)) {
            villager.m_21573_().m_26519_(escape.m_123341_() + 0.5, escape.m_123342_(), escape.m_123343_() + 0.5, 1.05D);
        } else {
            villager.m_21573_().m_26573_();
        }
        villager.getPersistentData().m_128356_(REST_UNTIL, Math.max(villager.getPersistentData().m_128454_(REST_UNTIL), now + 20L));
        clearBreaking(villager, level);
        return true;
    }

    /**
     * Acts at height 39 or above while m_46471_ or m_46470_ holds and the cell over the head is
     * open to the sky. It searches a 17 × 17 area from one below to two above the feet for the
     * nearest standing cell without sky over its head, by squared distance, keeping the first
     * found on ties. In both outcomes the break is dropped, a rest of at least 40 ticks is set and
     * the fear flag is written.
     */
    private static boolean handleWeatherHazard(Villager villager, ServerLevel level, long now) {
        if (villager.m_20186_() < 39.0 || (!level.m_46471_() && !level.m_46470_()) || !level.m_45527_(villager.m_20183_().m_7494_())) {
            return false;
        }
        BlockPos origin = villager.m_20183_();
        BlockPos shelter = null;
        double best = Double.MAX_VALUE;
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                for (int dy = -1; dy <= 2; dy++) {
                    BlockPos candidate = origin.m_7918_(dx, dy, dz);
                    if (level.m_45527_(candidate.m_7494_()) || !safeStandingPosition(level, candidate)) continue;
                    double distance = candidate.m_123331_(origin);
                    if (distance < best) {
                        best = distance;
                        shelter = candidate;
                    }
                }
            }
        }
        // A path built with accuracy 0 ends in the sheltered cell; moving to its position would stop one cell short.
        if (shelter != null) villager.m_21573_().m_26536_(villager.m_21573_().m_7864_(shelter, 0), 0.9D);
        else villager.m_21573_().m_26573_();
        clearBreaking(villager, level);
        villager.getPersistentData().m_128356_(REST_UNTIL, Math.max(villager.getPersistentData().m_128454_(REST_UNTIL), now + 40L));
        villager.getPersistentData().m_128379_("weldarex_miner_weather_fear", true);
        return true;
    }

    /**
     * Takes the nearest falling-block entity within 3 blocks that is alive, has vertical speed
     * below 0.05, and is no lower than one block under the villager. The escape cell lies 3 blocks
     * out along the horizontal line away from it, rounded per axis. For example, a block 1 east
     * gives dx = −1, so the target is 3 west. An unsafe escape cell only stops movement, and a
     * rest of at least 10 ticks follows.
     */
    private static boolean handleFallingBlockHazards(Villager villager, ServerLevel level, long now) {
        List<FallingBlockEntity> falling = level.m_6443_(FallingBlockEntity.class, villager.m_20191_().m_82400_(3.0),
            entity -> entity.m_6084_() && entity.m_20184_().f_82480_ < 0.05 && entity.m_20186_() >= villager.m_20186_() - 1.0);
        FallingBlockEntity hazard = falling.stream().min(Comparator.comparingDouble(villager::m_20280_)).orElse(null);
        if (hazard == null) return false;
        double dx = villager.m_20185_() - hazard.m_20185_();
        double dz = villager.m_20189_() - hazard.m_20189_();
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 0.01) { dx = 1.0; dz = 0.0; length = 1.0; }
        BlockPos escape = villager.m_20183_().m_7918_((int) Math.round(dx / length * 3.0), 0, (int) Math.round(dz / length * 3.0));
        if (safeStandingPosition(level, escape)) villager.m_21573_().m_26519_(escape.m_123341_() + 0.5, escape.m_123342_(), escape.m_123343_() + 0.5, 1.0D);
        else villager.m_21573_().m_26573_();
        villager.getPersistentData().m_128356_(REST_UNTIL, Math.max(villager.getPersistentData().m_128454_(REST_UNTIL), now + 10L));
        return true;
    }

    /**
     * Food within 7 blocks is eaten when its squared distance is 3 or less, about 1.7 blocks;
     * otherwise the miner walks to it at speed 0.8. Eating takes one item off the ground stack,
     * discards the entity when the stack empties, heals and counts the meal. Nothing goes into the
     * inventory.
     */
    private static boolean handleDroppedFood(Villager villager, ServerLevel level) {
        ItemEntity food = level.m_6443_(ItemEntity.class, villager.m_20191_().m_82400_(7.0),
            entity -> entity.m_6084_() && isMinerFood(entity.m_32055_())).stream()
            .min(Comparator.comparingDouble(villager::m_20280_)).orElse(null);
        if (food == null) return false;
        if (villager.m_20280_(food) <= 3.0) {
            ItemStack stack = food.m_32055_();
            ItemStack eaten = stack.m_41777_();
            eaten.m_41764_(1);
            stack.m_41774_(1);
            if (stack.m_41619_()) food.m_146870_();
            else food.m_32045_(stack);
            // Items.f_42674_ heals 4, Items.f_42406_ heals 3, and the other two foods heal 2.
            float healing = eaten.m_41720_() == Items.f_42674_ ? 4.0F : eaten.m_41720_() == Items.f_42406_ ? 3.0F : 2.0F;
            villager.m_5634_(healing);
            villager.getPersistentData().m_128405_("weldarex_miner_food_eaten", villager.getPersistentData().m_128451_("weldarex_miner_food_eaten") + 1);
            return true;
        }
        villager.m_21563_().m_24960_(food, 30.0F, 30.0F);
        villager.m_21573_().m_26519_(food.m_20185_(), food.m_20186_(), food.m_20189_(), 0.8D);
        return true;
    }

    private static boolean isMinerFood(ItemStack stack) {
        return stack.m_41720_() == Items.f_42620_ || stack.m_41720_() == Items.f_42674_
            || stack.m_41720_() == Items.f_42406_ || stack.m_41720_() == Items.f_42619_;
    }

    /**
     * Monsters within 7 blocks that are alive and pass m_142582_ stop both the break and movement.
     * The closest one is struck only when its m_21233_ is at most 16 and it is within 1.5 blocks;
     * otherwise the miner rests 20 ticks in place. A strike deals 2.0 at most once per 20 ticks,
     * and each such pass sets a 5-tick rest.
     */
    private static boolean handleThreats(Villager villager, ServerLevel level, long now) {
        List<Monster> nearby = level.m_6443_(
            Monster.class,
            villager.m_20191_().m_82400_(7.0D),
            mob -> mob.m_6084_() && villager.m_142582_(mob)
        );
        if (nearby.isEmpty()) {
            return false;
        }

        Monster closest = nearby.stream()
            .min(Comparator.comparingDouble(villager::m_20280_))
            .orElse(null);
        if (closest == null) {
            return false;
        }

        clearBreaking(villager, level);
        villager.m_21573_().m_26573_();
        if (closest.m_21233_() > 16.0F || villager.m_20280_(closest) > 2.25D) {
            villager.getPersistentData().m_128356_(REST_UNTIL, now + 20L);
            return true;
        }

        CompoundTag data = villager.getPersistentData();
        if (now - data.m_128454_(LAST_MOB_HIT) >= 20L) {
            villager.m_6674_(InteractionHand.MAIN_HAND);
            closest.m_6469_(level.m_269111_().m_269333_(villager), 2.0F);
            data.m_128356_(LAST_MOB_HIT, now);
        }
        data.m_128356_(REST_UNTIL, now + 5L);
        return true;
    }

    /**
     * A new day index (time / 24000) turns WANTS_SLEEP back on and forgets the remembered bed, so
     * each day begins with a fresh bed search.
     */
    private static void updateSleepDesire(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        long day = level.m_46468_() / 24000L;
        if (!data.m_128441_(SLEEP_DAY) || data.m_128454_(SLEEP_DAY) != day) {
            data.m_128356_(SLEEP_DAY, day);
            data.m_128379_(WANTS_SLEEP, true);
            data.m_128473_(BED_X);
            data.m_128473_(BED_Y);
            data.m_128473_(BED_Z);
        }
    }

    /**
     * Night here runs from 12500 to 22999 of the day. Outside it, m_5796_ is called when m_5803_
     * holds, and a bed route is dropped. At night, with sleep wanted, a cached bed is reused only
     * within 200 ticks of the last search and while it is still free; otherwise a new search runs,
     * at most once per 200 ticks. Within 2 blocks of the bed centre (4.0 squared), m_5802_ is
     * called with the bed. Farther away, a route is set to the best side cell.
     */
    private static boolean handleSleep(Villager villager, ServerLevel level, long now) {
        CompoundTag data = villager.getPersistentData();
        long timeOfDay = Math.floorMod(level.m_46468_(), 24000L);
        boolean night = timeOfDay >= 12500L && timeOfDay < 23000L;
        boolean wantsSleep = data.m_128471_(WANTS_SLEEP);
        if (!night) {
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
        if (data.m_128471_(BREAK_ACTIVE)) {
            clearBreaking(villager, level);
        }

        if (villager.m_5803_()) {
            clearNavigation(villager, level);
            return true;
        }

        BlockPos bed = null;
        if (data.m_128441_(BED_X) && now - data.m_128454_(BED_SEARCH_TICK) < 200L) {
            bed = readPos(data, BED_X, BED_Y, BED_Z);
            if (!isFreeBed(level, bed)) {
                bed = null;
            }
        }
        if (bed == null && now - data.m_128454_(BED_SEARCH_TICK) >= 200L) {
            data.m_128356_(BED_SEARCH_TICK, now);
            bed = findNearbyBed(villager, level);
            if (bed != null) {
                writePos(data, bed, BED_X, BED_Y, BED_Z);
            }
        }
        if (bed == null) {
            return false;
        }

        if (villager.m_20182_().m_82557_(Vec3.m_82512_(bed)) <= 4.0) {
            villager.m_21573_().m_26573_();
            villager.m_5802_(bed);
            return true;
        }

        BlockPos approach = findBedApproach(villager, level, bed);
        if (approach == null) {
            return false;
        }
        setNavigation(data, NAV_BED, approach);
        return true;
    }

    /**
     * Searches points of interest of type PoiTypes.f_218060_ within 48 blocks that have space and
     * whose block passes isFreeBed. Returns null when none is found.
     */
    private static BlockPos findNearbyBed(Villager villager, ServerLevel level) {
        PoiManager poi = level.m_8904_();
        return poi.m_148658_(
            holder -> holder.m_203565_(PoiTypes.f_218060_),
            pos -> isFreeBed(level, pos),
            villager.m_20183_(),
            48,
            PoiManager.Occupancy.HAS_SPACE
        ).map(BlockPos::m_7949_).orElse(null);
    }

    /**
     * A bed counts as free when its state is in BlockTags.f_13038_ and it either lacks
     * BedBlock.f_49441_ or has that property false.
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
     * Two passes collect targets. The ray pass spreads 180 directions over a sphere: ray i has
     * height 1 − 2(i + 0.5)/180, from about 0.994 down to −0.994, and turns by the golden angle
     * plus (tick count mod 400) × 0.004, so successive scans aim between earlier rays. Each first
     * block hit is checked once and kept if it is a target with an approach, stopping at 8. The
     * cube pass then adds visible special targets within 8 blocks that were not yet checked. The
     * lowest score wins.
     */
    private static OreTarget findVisibleMiningTarget(Villager villager, ServerLevel level) {
        Vec3 eye = villager.m_146892_();
        Set<BlockPos> checked = new HashSet<>();
        List<OreTarget> targets = new ArrayList<>();
        double rotation = (villager.f_19797_ % 400) * 0.004;

        for (int i = 0; i < RAY_COUNT; i++) {
            double y = 1.0 - 2.0 * (i + 0.5) / RAY_COUNT;
            double radius = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double theta = GOLDEN_ANGLE * i + rotation;
            Vec3 direction = new Vec3(Math.cos(theta) * radius, y, Math.sin(theta) * radius);
            Vec3 end = eye.m_82549_(direction.m_82490_(SIGHT_RANGE));
            BlockHitResult hit = level.m_45547_(new ClipContext(
                eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, villager
            ));
            if (hit.m_6662_() != HitResult.Type.BLOCK) {
                continue;
            }
            BlockPos pos = hit.m_82425_().m_7949_();
            BlockState state = level.m_8055_(pos);
            if (!checked.add(pos) || !isMiningTarget(state)) {
                continue;
            }
            BlockPos approach = findOreApproach(villager, level, pos);
            if (approach != null) {
                double value = isOre(state) ? oreValue(state) : specialBlockValue(state);
                // The score is squared eye distance divided by value. An ore of value 6 at 6
                // blocks scores 36 / 6 = 6, while a value of 1.2 at 3 blocks scores 9 / 1.2 = 7.5,
                // so the farther ore wins.
                targets.add(new OreTarget(pos, approach, eye.m_82557_(Vec3.m_82512_(pos)) / value));
                if (targets.size() >= 8) break;
            }
        }
        BlockPos center = villager.m_20183_();
        for (int dx = -8; dx <= 8; dx++)
            for (int dy = -8; dy <= 8; dy++)
                for (int dz = -8; dz <= 8; dz++) {
                    // dx² + dy² + dz² ≤ 64 keeps a ball of radius 8 around the feet. The later
                    // eye-distance test applies the same limit measured from the eye.
                    if (dx*dx+dy*dy+dz*dz > 64) continue;
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    if (!level.m_46805_(pos) || !checked.add(pos)) continue;
                    BlockState state = level.m_8055_(pos);
                    if (!isSpecialMiningTarget(state) || eye.m_82557_(Vec3.m_82512_(pos)) > 64.0 || !visibleBlock(villager, level, pos)) continue;
                    BlockPos approach = findOreApproach(villager, level, pos);
                    if (approach != null) targets.add(new OreTarget(pos, approach, eye.m_82557_(Vec3.m_82512_(pos)) / specialBlockValue(state)));
                }
        return targets.stream().min(Comparator.comparingDouble(OreTarget::score)).orElse(null);
    }

    /**
     * Package-level access to the scan that returns only the block, without its approach or score.
     */
    static BlockPos findVisibleMiningBlock(Villager villager, ServerLevel level) {
        OreTarget target = findVisibleMiningTarget(villager, level);
        return target == null ? null : target.ore();
    }
    /**
     * Used for every non-ore target in both passes. Unlisted special blocks get 1.2.
     */
    private static double specialBlockValue(BlockState state) {
        if (state.m_60713_(Blocks.f_50033_)) return 1.8;
        if (state.m_60713_(Blocks.f_152588_)) return 1.6;
        if (state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_)) return 1.4;
        return 1.2;
    }
    /**
     * Values run from 6 down to 2 for five pairs of ore blocks. A value-6 ore can therefore lie at
     * six times the squared distance of a value-1 ore and still tie with it.
     */
    private static double oreValue(BlockState state) {
        Block block = state.m_60734_();
        if (block == Blocks.f_50089_ || block == Blocks.f_152474_) return 6.0;
        if (block == Blocks.f_50264_ || block == Blocks.f_152479_) return 5.0;
        if (block == Blocks.f_49995_ || block == Blocks.f_152467_) return 4.0;
        if (block == Blocks.f_49996_ || block == Blocks.f_152468_) return 3.0;
        if (block == Blocks.f_152505_ || block == Blocks.f_152506_) return 2.0;
        return 1.0;
    }

    /**
     * Tries the six neighbours of the ore as standing cells, building a path to each with accuracy
     * 0. It keeps the shortest path for which m_77403_ holds and m_77398_ is at most 96. If none
     * qualifies but the ore is within 3 blocks and visible, the current feet position becomes the
     * approach, so an ore reachable from here still counts.
     */
    private static BlockPos findOreApproach(Villager villager, ServerLevel level, BlockPos ore) {
        BlockPos best = null;
        int bestLength = Integer.MAX_VALUE;
        for (Direction direction : Direction.values()) {
            BlockPos candidate = ore.m_121945_(direction);
            if (!safeStandingPosition(level, candidate)) {
                continue;
            }
            Path path = villager.m_21573_().m_7864_(candidate, 0);
            if (path != null && path.m_77403_() && path.m_77398_() <= 96 && path.m_77398_() < bestLength) {
                best = candidate.m_7949_();
                bestLength = path.m_77398_();
            }
        }
        if (best == null && villager.m_146892_().m_82557_(Vec3.m_82512_(ore)) <= INTERACTION_RANGE_SQR
            && visibleBlock(villager, level, ore)) {
            return villager.m_20183_().m_7949_();
        }
        return best;
    }

    /**
     * Works like findOreApproach, but only horizontal neighbours are tried, the limit is 128, and
     * there is no fallback to the current position.
     */
    private static BlockPos findBedApproach(Villager villager, ServerLevel level, BlockPos bed) {
        BlockPos best = null;
        int bestLength = Integer.MAX_VALUE;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos candidate = bed.m_121945_(direction);
            if (!safeStandingPosition(level, candidate)) {
                continue;
            }
            Path path = villager.m_21573_().m_7864_(candidate, 0);
            if (path != null && path.m_77403_() && path.m_77398_() <= 128 && path.m_77398_() < bestLength) {
                best = candidate.m_7949_();
                bestLength = path.m_77398_();
            }
        }
        return best;
    }

    /**
     * All three cells must be loaded. The floor must pass m_60783_ for its upper face, and the
     * body and head cells must hold no fluid and have empty collision shapes.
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
     * Runs only while a pickup is open and before PICKUP_UNTIL. It looks within 3.5 blocks of the
     * broken cell for item entities tagged as this miner's drops that are neither skipped nor
     * deferred. Ore drops come first, because false sorts before true, then the nearest. Within
     * squared distance 3 the item is taken. If m_19183_ fails for the item's stack, the pickup
     * ends. Otherwise a pickup route is set, renewed only when the item's block changes. When no
     * item is left, the pickup ends.
     */
    private static boolean handlePickup(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        if (!data.m_128471_(PICKUP_ACTIVE)) return false;
        if (level.m_46467_() >= data.m_128454_(PICKUP_UNTIL)) { finishPickup(villager, level); return false; }
        BlockPos origin = readPos(data, PICKUP_X, PICKUP_Y, PICKUP_Z);
        ItemEntity item = level.m_6443_(ItemEntity.class, new AABB(origin).m_82400_(3.5),
            entity -> entity.m_6084_() && !entity.m_32055_().m_41619_()
                && entity.getPersistentData().m_128471_(OWNED_DROP)
                && entity.getPersistentData().m_128403_(OWNED_DROP_OWNER)
                && villager.m_20148_().equals(entity.getPersistentData().m_128342_(OWNED_DROP_OWNER))
                && !shouldSkipStoneDrop(villager, entity)
                && !shouldDeferLowPriorityDrop(villager, entity))
            .stream()
            .min(Comparator.comparing((ItemEntity entity) -> !isOreDrop(entity.m_32055_()))
                .thenComparingDouble(villager::m_20280_)).orElse(null);
        if (item == null) { finishPickup(villager, level); return false; }
        if (villager.m_20280_(item) <= 3.0) {
            pickUpMiningDrop(villager, item);
            if (!item.m_6084_() || item.m_32055_().m_41619_()) finishPickup(villager, level);
            return true;
        }
        if (!villager.m_35311_().m_19183_(item.m_32055_())) {
            finishPickup(villager, level);
            return false;
        }
        villager.m_21563_().m_24960_(item, 30.0F, 30.0F);
        BlockPos itemPos = item.m_20183_();
        if (!data.m_128471_(NAV_ACTIVE) || data.m_128451_(NAV_KIND) != NAV_PICKUP
            || !itemPos.equals(readPos(data, NAV_X, NAV_Y, NAV_Z))) {
            setNavigation(data, NAV_PICKUP, itemPos);
        }
        return true;
    }

    /**
     * Moves what fits into the inventory, and whatever does not fit stays in the entity on the
     * ground. Only a transfer of at least one item reaches m_21053_ and m_7938_.
     */
    private static void pickUpMiningDrop(Villager villager, ItemEntity item) {
        ItemStack stack = item.m_32055_();
        int before = stack.m_41613_();
        ItemStack remainder = villager.m_35311_().m_19173_(stack);
        int picked = before - remainder.m_41613_();
        if (picked <= 0) return;
        villager.m_21053_(item);
        villager.m_7938_(item, picked);
        if (remainder.m_41619_()) item.m_146870_();
        else item.m_32045_(remainder);
    }

    private static boolean isOreDrop(ItemStack stack) {
        return ORE_DROPS.contains(stack.m_41720_());
    }

    /**
     * The 10 percent roll is stored on the item entity, so each drop is judged once and gives the
     * same answer on every later pass.
     */
    private static boolean shouldSkipStoneDrop(Villager villager, ItemEntity item) {
        if (!STONE_DROPS.contains(item.m_32055_().m_41720_())) return false;
        CompoundTag data = item.getPersistentData();
        if (!data.m_128441_(SKIP_STONE_DROP)) {
            data.m_128379_(SKIP_STONE_DROP, villager.m_217043_().m_188501_() < 0.10F);
        }
        return data.m_128471_(SKIP_STONE_DROP);
    }

    /**
     * With at most one fully empty slot, only ore drops, Items.f_42416_ and Items.f_42417_ are
     * still taken. Room left in partial stacks does not count toward the empty slots.
     */
    private static boolean shouldDeferLowPriorityDrop(Villager villager, ItemEntity item) {
        int emptySlots = 0;
        for (int slot = 0; slot < villager.m_35311_().m_6643_(); slot++) {
            if (villager.m_35311_().m_8020_(slot).m_41619_()) emptySlots++;
        }
        if (emptySlots > 1) return false;
        ItemStack stack = item.m_32055_();
        return !isOreDrop(stack)
            && stack.m_41720_() != Items.f_42416_
            && stack.m_41720_() != Items.f_42417_;
    }

    /**
     * Opening a pickup while one is already open does nothing. Otherwise the pickup lasts 80
     * ticks, and any non-pickup route in progress is saved so finishPickup can resume it. Clearing
     * the route here also ends a retreat.
     */
    private static void beginPickup(Villager villager, ServerLevel level, BlockPos origin) {
        CompoundTag data = villager.getPersistentData();
        if (data.m_128471_(PICKUP_ACTIVE)) return;
        data.m_128379_(PICKUP_ACTIVE, true);
        data.m_128356_(PICKUP_UNTIL, level.m_46467_() + 80L);
        writePos(data, origin, PICKUP_X, PICKUP_Y, PICKUP_Z);
        if (data.m_128471_(NAV_ACTIVE) && data.m_128451_(NAV_KIND) != NAV_PICKUP) {
            data.m_128379_(PICKUP_RETURN_ACTIVE, true);
            data.m_128405_(PICKUP_RETURN_KIND, data.m_128451_(NAV_KIND));
            writePos(data, readPos(data, NAV_X, NAV_Y, NAV_Z), PICKUP_RETURN_X, PICKUP_RETURN_Y, PICKUP_RETURN_Z);
        }
        clearNavigation(villager, level);
    }

    /**
     * Clears the pickup and its route, then restores a saved route through setNavigation, which
     * also resets the failure count.
     */
    private static void finishPickup(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        data.m_128473_(PICKUP_ACTIVE);
        data.m_128473_(PICKUP_X); data.m_128473_(PICKUP_Y); data.m_128473_(PICKUP_Z); data.m_128473_(PICKUP_UNTIL);
        clearNavigation(villager, level);
        if (data.m_128471_(PICKUP_RETURN_ACTIVE)) {
            data.m_128473_(PICKUP_RETURN_ACTIVE);
            setNavigation(data, data.m_128451_(PICKUP_RETURN_KIND), readPos(data, PICKUP_RETURN_X, PICKUP_RETURN_Y, PICKUP_RETURN_Z));
            data.m_128473_(PICKUP_RETURN_KIND); data.m_128473_(PICKUP_RETURN_X); data.m_128473_(PICKUP_RETURN_Y); data.m_128473_(PICKUP_RETURN_Z);
        }
    }

    /**
     * Arrival within 1.5 blocks, at or below the destination's height, marks the cell visited,
     * records it as the retreat point and counts a step. A destination that no longer passes the
     * checks turns the heading and picks a new one.
     */
    private static void advanceTunnel(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        if (data.m_128471_(NAV_ACTIVE) && data.m_128451_(NAV_KIND) == NAV_TUNNEL) {
            BlockPos destination = readPos(data, NAV_X, NAV_Y, NAV_Z);
            // The height test matters for a step down. Standing over the dug cell is within 1.5
            // blocks of its centre, but the step counts only once the feet drop to its level.
            if (villager.m_20182_().m_82557_(Vec3.m_82512_(destination)) <= 2.25 && villager.m_20183_().m_123342_() <= destination.m_123342_()) {
                rememberVisited(data, destination);
                writePos(data, destination, SAFE_X, SAFE_Y, SAFE_Z);
                data.m_128405_(STEPS, data.m_128451_(STEPS) + 1);
                clearNavigation(villager, level);
            } else if (!prepareTunnelDestination(villager, level, destination)) {
                clearNavigation(villager, level);
                data.m_128405_(HEADING, Math.floorMod(data.m_128451_(HEADING) + 1, HEADINGS.length));
                return;
            } else {
                // Each pass clears the next obstacle. A false result with no break started means a
                // block that cannot be dug, so the route is dropped and the heading turned.
                if (!clearTunnelEntry(villager, level, destination) && !data.m_128471_(BREAK_ACTIVE)) {
                    clearNavigation(villager, level);
                    data.m_128405_(HEADING, Math.floorMod(data.m_128451_(HEADING) + 1, HEADINGS.length));
                }
                return;
            }
        }

        BlockPos current = villager.m_20183_();
        int steps = data.m_128451_(STEPS);
        // A six-step branch opens when steps is 12 more than a multiple of 24 (12, 36, 60, and so
        // on), along the heading one entry on. After six more steps the main heading is restored.
        // For example, heading 0 at step 12 branches along heading 1 until step 18.
        if (!data.m_128471_(BRANCH_ACTIVE) && steps > 0 && Math.floorMod(steps, 24) == 12) {
            data.m_128379_(BRANCH_ACTIVE, true);
            data.m_128405_(MAIN_HEADING, Math.floorMod(data.m_128451_(HEADING), HEADINGS.length));
            data.m_128405_(BRANCH_HEADING, Math.floorMod(data.m_128451_(HEADING) + 1, HEADINGS.length));
            data.m_128405_(BRANCH_START, steps);
        } else if (data.m_128471_(BRANCH_ACTIVE) && steps - data.m_128451_(BRANCH_START) >= 6) {
            data.m_128379_(BRANCH_ACTIVE, false);
            data.m_128405_(HEADING, Math.floorMod(data.m_128451_(MAIN_HEADING), HEADINGS.length));
        }
        // The descent from the surface ends after six steps.
        if (data.m_128471_(DESCENDING) && steps >= 6) data.m_128379_(DESCENDING, false);
        int preferred = data.m_128471_(BRANCH_ACTIVE) ? Math.floorMod(data.m_128451_(BRANCH_HEADING), HEADINGS.length) : Math.floorMod(data.m_128451_(HEADING), HEADINGS.length);
        // The style reshapes the preferred heading, the slope and the step length, all from the
        // step count.
        int style = Math.floorMod(data.m_128451_(TUNNEL_STYLE), minerTunnelStyleCount());
        preferred = variationPreferred(style, preferred, steps);
        int slope = variationSlope(style, data.m_128471_(DESCENDING), steps);
        // Headings are tried in the order preferred, +1, +3, then +2. Only the preferred heading
        // takes the slope; the others stay level.
        for (int attempt = 0; attempt < HEADINGS.length; attempt++) {
            int heading = Math.floorMod(preferred + turnOffset(attempt), HEADINGS.length);
            Direction direction = HEADINGS[heading];
            int dy = heading == preferred ? slope : 0;
            int forward = variationForward(style, dy);
            // A step of 1 lies inside the 1.5 arrival radius and counted as reached without a
            // move, so every step is planned at least 2 out.
            BlockPos destination = current.m_5484_(direction, Math.max(2, forward)).m_7918_(0, dy, 0);
            // Following the operator precedence, a destination is skipped if it is above y 120 or
            // already visited. For a non-resident, it is also skipped when it lies within 20
            // blocks of any point of interest while the miner is neither descending nor moving
            // away from the nearest one.
            if (destination.m_123342_() > 120 || wasVisited(data, destination)
                || !isCaveMinerResident(villager) && isNearVillageStructure(level, destination)
                && !data.m_128471_(DESCENDING)
                && !isMovingAwayFromVillage(villager, level, destination)) continue;
            // Lava anywhere on the path rules this heading out before any digging is planned.
            if (hasLavaInTunnelPath(villager, level, destination)) continue;
            // The heading tried is stored even during a branch; the end of the branch restores
            // MAIN_HEADING. clearTunnelEntry then starts on the first obstacle in the same pass.
            if (prepareTunnelDestination(villager, level, destination)) {
                data.m_128405_(HEADING, heading);
                setNavigation(data, NAV_TUNNEL, destination);
                if (!clearTunnelEntry(villager, level, destination) && !data.m_128471_(BREAK_ACTIVE)) {
                    clearNavigation(villager, level);
                    data.m_128405_(HEADING, Math.floorMod(heading + 1, HEADINGS.length));
                }
                return;
            }
        }
        // No heading worked, so the miner rests 40 ticks before planning again.
        data.m_128356_(REST_UNTIL, level.m_46467_() + 40L);
        clearNavigation(villager, level);
    }

    /**
     * Any point of interest, of any type and any occupancy, within 20 blocks counts.
     */
    private static boolean isNearVillageStructure(ServerLevel level, BlockPos pos) {
        return level.m_8904_()
            .m_27181_(holder -> true, pos, VILLAGE_STRUCTURE_BUFFER, PoiManager.Occupancy.ANY)
            .findAny()
            .isPresent();
    }

    /**
     * Compares squared distances to the nearest point of interest within 28 blocks of the feet.
     * When none is found, the move counts as moving away.
     */
    private static boolean isMovingAwayFromVillage(Villager villager, ServerLevel level, BlockPos destination) {
        BlockPos current = villager.m_20183_();
        return level.m_8904_()
            .m_27181_(holder -> true, current, VILLAGE_STRUCTURE_BUFFER + 8, PoiManager.Occupancy.ANY)
            .min(Comparator.comparingDouble(record -> record.m_27257_().m_123331_(current)))
            .map(record -> destination.m_123331_(record.m_27257_()) > current.m_123331_(record.m_27257_()))
            .orElse(true);
    }

    /**
     * Tries straight ahead, then +1, then +3 (the other side), and the reverse last.
     */
    private static int turnOffset(int attempt) {
        return switch (attempt) { case 0 -> 0; case 1 -> 1; case 2 -> 3; default -> 2; };
    }

    /**
     * A 36-step cycle: steps 8 to 15 climb, steps 24 to 31 descend, and the rest are level. For
     * example, steps = 50 gives phase 14, so the slope is 1.
     */
    private static int slopeForStep(int steps) {
        int phase = Math.floorMod(steps, 36);
        if (phase >= 8 && phase < 16) return 1;
        if (phase >= 24 && phase < 32) return -1;
        return 0;
    }

    /**
     * Styles 0 to 28 each bend the heading according to the step count; style 29 and any other
     * value fall to the default. For example, style 10 adds (steps mod 16) / 4, turning through
     * all four headings every 16 steps, so steps = 9 gives +2.
     */
    private static int variationPreferred(int style, int base, int steps) {
        return switch (style) {
            case 0 -> base;
            case 1 -> Math.floorMod(base + ((steps / 4) % 2), HEADINGS.length);
            case 2 -> Math.floorMod(base + 1, HEADINGS.length);
            case 3 -> Math.floorMod(base + 3, HEADINGS.length);
            case 4 -> Math.floorMod(base + ((steps / 6) % 3), HEADINGS.length);
            case 5 -> Math.floorMod(base + (steps % 3 == 0 ? 2 : 0), HEADINGS.length);
            case 6 -> Math.floorMod(base + ((steps / 8) % 2), HEADINGS.length);
            case 7 -> Math.floorMod(base + ((steps / 12) % 3), HEADINGS.length);
            case 8 -> Math.floorMod(base + ((steps / 5) % 4), HEADINGS.length);
            case 9 -> Math.floorMod(base + (steps % 10 >= 5 ? 1 : 0), HEADINGS.length);
            case 10 -> Math.floorMod(base + ((steps % 16) / 4), HEADINGS.length);
            case 11 -> Math.floorMod(base + ((steps / 3) % 2 == 0 ? 0 : 3), HEADINGS.length);
            case 12 -> Math.floorMod(base + ((steps / 7) % 2 == 0 ? 1 : 2), HEADINGS.length);
            case 13 -> Math.floorMod(base + (steps % 9 == 0 ? 2 : 0), HEADINGS.length);
            case 14 -> Math.floorMod(base + (steps % 6 < 2 ? 1 : 0), HEADINGS.length);
            case 15 -> Math.floorMod(base + ((steps / 10) % 2 == 0 ? 0 : 1), HEADINGS.length);
            case 16 -> Math.floorMod(base + (steps % 8 == 4 ? 3 : 0), HEADINGS.length);
            case 17 -> Math.floorMod(base + ((steps / 2) % 2), HEADINGS.length);
            case 18 -> Math.floorMod(base + ((steps / 14) % 4), HEADINGS.length);
            case 19 -> Math.floorMod(base + (steps % 5 == 0 ? 1 : 0), HEADINGS.length);
            case 20 -> Math.floorMod(base + (steps % 6 < 3 ? 1 : 0), HEADINGS.length);
            case 21 -> Math.floorMod(base + (steps % 8 < 4 ? 3 : 0), HEADINGS.length);
            case 22 -> Math.floorMod(base + ((steps / 3) % 4), HEADINGS.length);
            case 23 -> Math.floorMod(base + ((steps / 5) % 2 == 0 ? 1 : 3), HEADINGS.length);
            case 24 -> Math.floorMod(base + (steps % 12 < 6 ? 0 : 2), HEADINGS.length);
            case 25 -> Math.floorMod(base + ((steps / 4) % 3), HEADINGS.length);
            case 26 -> Math.floorMod(base + ((steps / 9) % 2 == 0 ? 2 : 1), HEADINGS.length);
            case 27 -> Math.floorMod(base + ((steps % 10) < 2 ? 3 : (steps % 10) >= 7 ? 1 : 0), HEADINGS.length);
            case 28 -> Math.floorMod(base + ((steps / 2 + steps / 7) % 4), HEADINGS.length);
            default -> Math.floorMod(base + ((steps / 6) % 2 == 0 ? 0 : 2), HEADINGS.length);
        };
    }

    /**
     * Descending overrides every style with −1. Styles not listed use the cycle of slopeForStep.
     */
    private static int variationSlope(int style, boolean descending, int steps) {
        if (descending) return -1;
        return switch (style) { case 12 -> steps % 10 == 0 ? 1 : 0; case 18 -> steps % 16 == 8 ? 1 : 0; case 25 -> steps % 9 == 0 ? -1 : 0; case 6, 7 -> steps % 6 < 3 ? -1 : 0; case 15 -> steps % 12 == 0 ? -1 : 0; case 20 -> steps % 10 == 0 ? -1 : 0; case 26 -> steps % 7 < 3 ? -1 : 0; case 22 -> steps % 12 == 0 ? 1 : steps % 12 == 6 ? -1 : 0; case 28 -> steps % 14 == 0 ? 1 : (steps % 14 == 7 ? -1 : 0); case 8 -> steps % 8 < 2 ? 1 : (steps % 8 >= 6 ? -1 : 0); default -> slopeForStep(steps); };
    }

    /**
     * A sloped step gives 1 here, and advanceTunnel raises anything under 2 to 2. In effect, only
     * styles 21, 25 and 26 plan 3 cells on level steps, and every other step is 2 cells.
     */
    private static int variationForward(int style, int slope) {
        if (slope != 0) return 1;
        return switch (style) { case 4, 10, 15, 18, 22, 24, 28 -> 2; case 14, 17, 5 -> 1; case 23, 27, 29, 20 -> 1; case 21, 25, 26 -> 3; default -> 2; };
    }
    /**
     * The floor under the destination must pass m_60783_ for its upper face and hold no fluid.
     * Each path cell's body and head must then be loaded and free of fluid and falling blocks.
     * When not air, they must also be unprotected and diggable. A path made entirely of air
     * passes.
     */
    private static boolean prepareTunnelDestination(Villager villager, ServerLevel level, BlockPos destination) {
        if (!level.m_46805_(destination) || !level.m_46805_(destination.m_7494_()) || !level.m_46805_(destination.m_7495_())) {
            return false;
        }
        BlockState floor = level.m_8055_(destination.m_7495_());
        if (!floor.m_60783_(level, destination.m_7495_(), Direction.UP) || !floor.m_60819_().m_76178_()) {
            return false;
        }

        boolean firstSolid = true;
        for (BlockPos cell : tunnelPath(villager, level, destination)) {
            if (!level.m_46805_(cell) || !level.m_46805_(cell.m_7494_())) return false;
            BlockState state = level.m_8055_(cell);
            BlockState head = level.m_8055_(cell.m_7494_());
            if (!state.m_60819_().m_76178_() || !head.m_60819_().m_76178_()) return false;
            if (isFallingBlock(state) || isFallingBlock(head)) return false;
            if ((!state.m_60795_() && (isProtectedAnvilSupport(level, cell) || isProtectedCaveMinerFloor(villager, cell)))
                || (!head.m_60795_() && (isProtectedAnvilSupport(level, cell.m_7494_()) || isProtectedCaveMinerFloor(villager, cell.m_7494_())))) return false;
            // Only the first non-air cell along the path must be in line of sight. Cells behind it
            // are hidden by it and are checked again as the tunnel advances. From the eye a solid
            // head cell hides the body cell, so the body is checked only under an open head.
            if (!state.m_60795_() && (!isDiggable(state) || (firstSolid && head.m_60795_() && !visibleBlock(villager, level, cell)))) return false;
            if (!head.m_60795_() && (!isDiggable(head) || (firstSolid && !visibleBlock(villager, level, cell.m_7494_())))) return false;
            if (!state.m_60795_() || !head.m_60795_()) firstSolid = false;
        }
        return true;
    }

    /**
     * A cell holding any of these blocks, or a block in the tag, makes prepareTunnelDestination
     * refuse the path.
     */
    private static boolean isFallingBlock(BlockState state) {
        return state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49993_) || state.m_60713_(Blocks.f_49994_)
            || state.m_60713_(Blocks.f_50322_) || state.m_60713_(Blocks.f_50323_) || state.m_60713_(Blocks.f_50324_)
            || state.m_204336_(BlockTags.f_13029_);
    }

    /**
     * Walks the path in order and acts on the first non-air block. If that block is diggable,
     * unprotected and visible, beginBreaking is asked to start, and false is returned with
     * BREAK_ACTIVE set unless beginBreaking refused. Any other non-air block also returns false.
     * True means the whole path is air.
     */
    private static boolean clearTunnelEntry(Villager villager, ServerLevel level, BlockPos destination) {
        for (BlockPos cell : tunnelPath(villager, level, destination)) {
            for (BlockPos pos : new BlockPos[] { cell, cell.m_7494_() }) {
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) continue;
                if (isDiggable(state) && !isProtectedAnvilSupport(level, pos)
                    && !isProtectedCaveMinerFloor(villager, pos) && visibleBlock(villager, level, pos)) {
                    beginBreaking(villager, level, pos);
                    return false;
                }
                // From the eye a solid head cell hides the body cell, so the head goes first then.
                if (pos == cell && !level.m_8055_(cell.m_7494_()).m_60795_()) continue;
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a straight, possibly diagonal, line of cells from the feet to the destination, one
     * cell per step of the longer axis. The height is interpolated with integer division, which
     * truncates. Example: from (0,64,0) to (3,63,0) the cells are at y 64, 64, then 64 and 63 in
     * the last column. A level destination in the same column still gives one cell.
     */
    private static List<BlockPos> tunnelPath(Villager villager, ServerLevel level, BlockPos destination) {
        BlockPos current = villager.m_20183_();
        int dx = Integer.signum(destination.m_123341_() - current.m_123341_());
        int dz = Integer.signum(destination.m_123343_() - current.m_123343_());
        int distance = Math.max(Math.abs(destination.m_123341_() - current.m_123341_()), Math.abs(destination.m_123343_() - current.m_123343_()));
        List<BlockPos> path = new ArrayList<>();
        for (int i = 1; i <= Math.max(1, distance); i++) {
            int y = current.m_123342_() + (destination.m_123342_() - current.m_123342_()) * i / Math.max(1, distance);
            path.add(new BlockPos(current.m_123341_() + dx * i, y, current.m_123343_() + dz * i));
        }
        // A step down also clears the destination column at the current height; without it the
        // head meets the cell above the destination's head on the way down.
        if (destination.m_123342_() < current.m_123342_()) path.add(path.size() - 1, destination.m_6630_(current.m_123342_() - destination.m_123342_()));
        return path;
    }

    /**
     * Only fluid f_76195_ counts, and only when that cell is visible or some fluid around the feet
     * is visible.
     */
    private static boolean hasLavaInTunnelPath(Villager villager, ServerLevel level, BlockPos destination) {
        for (BlockPos cell : tunnelPath(villager, level, destination)) {
            for (BlockPos pos : new BlockPos[] { cell, cell.m_7494_() }) {
                if (level.m_46805_(pos) && level.m_6425_(pos).m_192917_(Fluids.f_76195_)
                    && (visibleBlock(villager, level, pos) || visibleFluidHazardAround(villager, level))) return true;
            }
        }
        return false;
    }

    /**
     * Only records the break; advanceBreaking does the work over later passes. It refuses
     * non-diggable blocks, a negative m_60800_, states where m_155947_ holds, a missing or nearly
     * broken tool, the cells rejected by isUnsafeBreakPosition, protected cells, and anything out
     * of reach or not visible.
     */
    private static boolean beginBreaking(Villager villager, ServerLevel level, BlockPos pos) {
        CompoundTag data = villager.getPersistentData();
        BlockState state = level.m_8055_(pos);
        ItemStack tool = suitableTool(villager, state);
        if (!isDiggable(state) || state.m_60800_(level, pos) < 0.0F || state.m_155947_()
            || tool.m_41619_()
            || isUnsafeBreakPosition(villager, pos)
            || isProtectedAnvilSupport(level, pos)
            || isProtectedCaveMinerFloor(villager, pos)
            || isNearlyBroken(tool)
            || !withinReachAndVisible(villager, level, pos)) {
            return false;
        }
        data.m_128379_(BREAK_ACTIVE, true);
        writePos(data, pos, BREAK_X, BREAK_Y, BREAK_Z);
        data.m_128350_(BREAK_PROGRESS, 0.0F);
        return true;
    }

    /**
     * Re-checks on every pass what beginBreaking required, except that cave-miner residents skip
     * the visibility test. Any failure cancels the break through clearBreaking.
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
        if (state.m_60795_() || !isDiggable(state) || state.m_155947_() || tool.m_41619_()
            || isUnsafeBreakPosition(villager, pos)
            || isProtectedAnvilSupport(level, pos)
            || isProtectedCaveMinerFloor(villager, pos)
            || isNearlyBroken(tool) || !withinReach(villager, pos)
            || (!isCaveMinerResident(villager) && !visibleBlock(villager, level, pos))) {
            clearBreaking(villager, level);
            return;
        }

        // A zero hardness would make the division below unbounded, and a zero speed would add
        // nothing, so both cancel the break.
        float hardness = state.m_60800_(level, pos);
        float speed = tool.m_41691_(state);
        if (hardness <= 0.0F || speed <= 0.0F) {
            clearBreaking(villager, level);
            return;
        }

        // A tool whose m_41735_ check passes divides by 30; the main hand that suitableTool falls
        // back to for a cobweb or moss divides by 100. Worked example: speed 6 and hardness 1.5
        // give 6 / 1.5 / 30 ≈ 0.133 per tick, so the block breaks on the eighth tick.
        float divisor = tool.m_41735_(state) ? 30.0F : 100.0F;
        float progress = data.m_128457_(BREAK_PROGRESS) + speed / hardness / divisor;
        data.m_128350_(BREAK_PROGRESS, progress);
        villager.m_21563_().m_24946_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        // The arm swings on every fifth world tick, with the hand that holds the chosen tool.
        if (level.m_46467_() % 5L == 0L) {
            villager.m_6674_(tool == villager.m_6844_(EquipmentSlot.OFFHAND) ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        }
        // The crack stage is progress × 10 clamped to 0–9, so a progress of 0.45 shows stage 4.
        level.m_6801_(villager.m_19879_(), pos, Mth.m_14045_((int) (progress * 10.0F), 0, 9));
        if (progress < 1.0F) return;

        // Item entities already near the cell are recorded first, so markMiningDrops tags only the
        // drops that appear from this break.
        Set<Integer> existingDrops = new HashSet<>();
        for (ItemEntity item : level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(2.5), entity -> entity.m_6084_() && !entity.m_32055_().m_41619_())) {
            existingDrops.add(item.m_19879_());
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        // The drops come from the state and block entity read before removal, using the chosen
        // tool.
        Block.dropResources(state, level, pos, blockEntity, villager, tool, true);
        if (level.m_46953_(pos, false, villager)) {
            markMiningDrops(level, pos, existingDrops, villager);
            beginPickup(villager, level, pos);
            // A successful break makes the next pass rescan, since the view has changed.
            data.m_128356_(NEXT_ORE_SCAN, level.m_46467_());
            // Any visible fluid next to the miner after the break starts a retreat.
            if (visibleFluidHazardAround(villager, level)) beginRetreat(villager, level);
        }
        clearBreaking(villager, level);
        // Vein following: when the broken cell was the ore target, the nearest visible neighbour
        // of the same Block becomes the next target. Because the new pickup is open, its approach
        // is saved as the route to resume rather than set now.
        if (data.m_128471_(ORE_ACTIVE) && pos.equals(readPos(data, ORE_X, ORE_Y, ORE_Z))) {
            // The broken state's Block is passed in because the cell itself has already been
            // removed.
            BlockPos connected = findConnectedVisibleOre(villager, level, pos, state.m_60734_());
            if (connected != null) {
                data.m_128379_(ORE_ACTIVE, true);
                writePos(data, connected, ORE_X, ORE_Y, ORE_Z);
                BlockPos approach = findOreApproach(villager, level, connected);
                if (approach != null) {
                    if (data.m_128471_(PICKUP_ACTIVE)) {
                        data.m_128379_(PICKUP_RETURN_ACTIVE, true);
                        data.m_128405_(PICKUP_RETURN_KIND, NAV_ORE);
                        writePos(data, approach, PICKUP_RETURN_X, PICKUP_RETURN_Y, PICKUP_RETURN_Z);
                    } else {
                        setNavigation(data, NAV_ORE, approach);
                    }
                } else clearOreTarget(villager, level);
            } else {
                clearOreTarget(villager, level);
            }
        }
    }

    /**
     * A tool is refused once m_41773_ is within one of m_41776_, so its last use is kept.
     */
    private static boolean isNearlyBroken(ItemStack stack) {
        return stack.m_41763_() && stack.m_41773_() >= stack.m_41776_() - 1;
    }

    /**
     * The cell under the feet and the cell two above them are refused as break positions.
     */
    private static boolean isUnsafeBreakPosition(Villager villager, BlockPos pos) {
        return pos.equals(villager.m_20183_().m_7495_()) || pos.equals(villager.m_20183_().m_6630_(2));
    }

    private static boolean withinReachAndVisible(Villager villager, ServerLevel level, BlockPos pos) {
        return withinReach(villager, pos) && visibleBlock(villager, level, pos);
    }

    private static boolean withinReach(Villager villager, BlockPos pos) {
        return villager.m_146892_().m_82557_(Vec3.m_82512_(pos)) <= INTERACTION_RANGE_SQR;
    }

    /**
     * Aims at the centre of the block's outline box and requires the ray's first outline hit to be
     * that same cell. For example, an outline box 0.5 high aims at y + 0.25.
     */
    private static boolean visibleBlock(Villager villager, ServerLevel level, BlockPos pos) {
        Vec3 eye = villager.m_146892_();
        VoxelShape outline = level.m_8055_(pos).m_60808_(level, pos);
        // bounds() throws on an empty shape (lava, water), so it gets the zero-size box below.
        AABB shape = outline.m_83281_() ? new AABB(0, 0, 0, 0, 0, 0) : outline.m_83215_();
        Vec3 target = shape.m_82362_() == 0.0 && shape.m_82376_() == 0.0 && shape.m_82385_() == 0.0
            ? Vec3.m_82512_(pos)
            : new Vec3(
                pos.m_123341_() + (shape.f_82288_ + shape.f_82291_) * 0.5,
                pos.m_123342_() + (shape.f_82289_ + shape.f_82292_) * 0.5,
                pos.m_123343_() + (shape.f_82290_ + shape.f_82293_) * 0.5
            );
        BlockHitResult hit = level.m_45547_(new ClipContext(
            eye, target, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, villager
        ));
        return hit.m_6662_() == HitResult.Type.BLOCK && hit.m_82425_().equals(pos);
    }

    /**
     * Checks the eight cells around the feet and the nine at the next level up for any non-empty
     * fluid that a ray reaches, using collider shapes and stopping at any fluid. Any fluid counts,
     * not only lava.
     */
    private static boolean visibleFluidHazardAround(Villager villager, ServerLevel level) {
        BlockPos center = villager.m_20183_();
        Vec3 eye = villager.m_146892_();
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = 0; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    if (!level.m_46805_(pos) || level.m_6425_(pos).m_76178_()) continue;
                    BlockHitResult hit = level.m_45547_(new ClipContext(
                        eye, Vec3.m_82512_(pos), ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, villager
                    ));
                    if (hit.m_6662_() == HitResult.Type.BLOCK && hit.m_82425_().equals(pos)) return true;
                }
        return false;
    }

    /**
     * Tags each new item within 2.5 blocks of the cell with OWNED_DROP and the miner's UUID, both
     * of which handlePickup requires.
     */
    private static void markMiningDrops(ServerLevel level, BlockPos origin, Set<Integer> existingDrops, Villager owner) {
        for (ItemEntity item : level.m_6443_(ItemEntity.class, new AABB(origin).m_82400_(2.5),
            entity -> entity.m_6084_() && !entity.m_32055_().m_41619_() && !existingDrops.contains(entity.m_19879_()))) {
            item.getPersistentData().m_128379_(OWNED_DROP, true);
            item.getPersistentData().m_128362_(OWNED_DROP_OWNER, owner.m_20148_());
        }
    }

    /**
     * Sets a 60-tick rest that tick obeys, while afterVanillaBrainTick keeps walking the retreat.
     * The target is the SAFE_* cell when it is stored, safe and not the current block; otherwise
     * it is the newest visited cell that meets the same test. If neither exists, the retreat flag
     * is removed again.
     */
    private static void beginRetreat(Villager villager, ServerLevel level) {
        CompoundTag data = villager.getPersistentData();
        data.m_128356_(REST_UNTIL, level.m_46467_() + 60L);
        clearNavigation(villager, level);
        data.m_128379_(RETREATING, true);
        if (data.m_128441_(SAFE_X) && data.m_128441_(SAFE_Y) && data.m_128441_(SAFE_Z)) {
            BlockPos safe = readPos(data, SAFE_X, SAFE_Y, SAFE_Z);
            if (!safe.equals(villager.m_20183_()) && safeStandingPosition(level, safe)) {
                setNavigation(data, NAV_TUNNEL, safe);
                return;
            }
        }
        long[] visited = data.m_128467_(VISITED);
        for (int i = visited.length - 1; i >= 0; i--) {
            BlockPos candidate = BlockPos.m_122022_(visited[i]);
            if (!candidate.equals(villager.m_20183_()) && safeStandingPosition(level, candidate)) {
                setNavigation(data, NAV_TUNNEL, candidate);
                return;
            }
        }
        data.m_128473_(RETREATING);
    }

    private static boolean isOre(BlockState state) {
        return ORES.contains(state.m_60734_());
    }

    /**
     * Looks among the six neighbours for the same Block that is visible, choosing the one nearest
     * the villager's position.
     */
    private static BlockPos findConnectedVisibleOre(Villager villager, ServerLevel level, BlockPos origin, Block minedBlock) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Direction direction : Direction.values()) {
            BlockPos candidate = origin.m_121945_(direction);
            if (level.m_46805_(candidate)
                && level.m_8055_(candidate).m_60734_() == minedBlock
                && visibleBlock(villager, level, candidate)) {
                double distance = villager.m_20238_(Vec3.m_82512_(candidate));
                if (distance < bestDistance) {
                    best = candidate.m_7949_();
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    private static boolean isDiggable(BlockState state) {
        return !state.m_60795_() && (ORES.contains(state.m_60734_()) || TUNNEL_BLOCKS.contains(state.m_60734_()));
    }

    /**
     * Ores plus six special blocks; the special list matches isSpecialMiningTarget.
     */
    static boolean isMiningTarget(BlockState state) {
        return isOre(state) || state.m_60713_(Blocks.f_152588_) || state.m_60713_(Blocks.f_152543_)
            || state.m_60713_(Blocks.f_152544_) || state.m_60713_(Blocks.f_50125_)
            || state.m_60713_(Blocks.f_50127_) || state.m_60713_(Blocks.f_50033_);
    }

    private static boolean isSpecialMiningTarget(BlockState state) {
        return state.m_60713_(Blocks.f_152588_) || state.m_60713_(Blocks.f_152543_)
            || state.m_60713_(Blocks.f_152544_) || state.m_60713_(Blocks.f_50125_)
            || state.m_60713_(Blocks.f_50127_) || state.m_60713_(Blocks.f_50033_);
    }

    /**
     * Must match the modulus used in tick and the 30 styles that variationPreferred handles (0 to
     * 28 plus the default).
     */
    static int minerTunnelStyleCount() { return 30; }

    /**
     * Encodes the first 60 steps, not descending, as heading:slope:forward; entries from base
     * heading 0. Style 0 begins "0:0:2;". Styles with equal fingerprints tunnel the same way.
     */
    static String tunnelStyleFingerprint(int style) {
        StringBuilder fingerprint = new StringBuilder();
        for (int step = 0; step < 60; step++) {
            // The forward value is recorded as variationForward returns it, before advanceTunnel
            // raises it to at least 2.
            int slope = variationSlope(style, false, step);
            fingerprint.append(variationPreferred(style, 0, step)).append(':')
                .append(slope).append(':').append(variationForward(style, slope)).append(';');
        }
        return fingerprint.toString();
    }

    /**
     * A cell with one of these three blocks directly above it is left in place.
     */
    static boolean isProtectedAnvilSupport(ServerLevel level, BlockPos pos) {
        Block anvil = level.m_8055_(pos.m_7494_()).m_60734_();
        return anvil == Blocks.f_50322_ || anvil == Blocks.f_50323_ || anvil == Blocks.f_50324_;
    }

    /**
     * Applies only to residents whose floor is known. A cell at the stored floor height inside the
     * inclusive x and z bounds is protected.
     */
    static boolean isProtectedCaveMinerFloor(Villager villager, BlockPos pos) {
        CompoundTag data = villager.getPersistentData();
        return isCaveMinerResident(villager) && data.m_128471_("weldarex:caveminer_floor_known")
            && pos.m_123342_() == data.m_128451_("weldarex:caveminer_floor_y")
            && pos.m_123341_() >= data.m_128451_("weldarex:caveminer_floor_min_x")
            && pos.m_123341_() <= data.m_128451_("weldarex:caveminer_floor_max_x")
            && pos.m_123343_() >= data.m_128451_("weldarex:caveminer_floor_min_z")
            && pos.m_123343_() <= data.m_128451_("weldarex:caveminer_floor_max_z");
    }

    private static boolean isCaveMinerResident(Villager villager) {
        return villager.getPersistentData().m_128471_("weldarex:caveminer_spawned");
    }

    /**
     * Searches a 7 × 7 area at feet and head height for breakable tunnel blocks within reach and
     * visible, choosing the one nearest the eye.
     */
    private static BlockPos findVisibleStructureStone(Villager villager, ServerLevel level) {
        BlockPos center = villager.m_20183_();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-3, 0, -3), center.m_7918_(3, 1, 3))) {
            if (!level.m_46805_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            if (!TUNNEL_BLOCKS.contains(state.m_60734_()) || state.m_155947_()
                || state.m_60800_(level, pos) < 0.0F || isUnsafeBreakPosition(villager, pos)
                || isProtectedAnvilSupport(level, pos) || isProtectedCaveMinerFloor(villager, pos)
                || !withinReachAndVisible(villager, level, pos)) continue;
            double distance = villager.m_146892_().m_82557_(Vec3.m_82512_(pos));
            if (distance < bestDistance) {
                best = pos.m_7949_();
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * The main hand wins when both hands pass m_41735_.
     */
    private static ItemStack suitableTool(Villager villager, BlockState state) {
        ItemStack main = villager.m_6844_(EquipmentSlot.MAINHAND);
        if (main.m_41735_(state)) {
            return main;
        }
        ItemStack offhand = villager.m_6844_(EquipmentSlot.OFFHAND);
        if (offhand.m_41735_(state)) {
            return offhand;
        }
        // No hand is correct for a cobweb or moss, which are ranked targets, so the main hand breaks them.
        return isSpecialMiningTarget(state) ? main : ItemStack.f_41583_;
    }

    /**
     * Stores a route for afterVanillaBrainTick and resets its failure count. The live path is not
     * touched here.
     */
    private static void setNavigation(CompoundTag data, int kind, BlockPos pos) {
        data.m_128379_(NAV_ACTIVE, true);
        data.m_128405_(NAV_KIND, kind);
        data.m_128405_(NAV_FAILURES, 0);
        writePos(data, pos, NAV_X, NAV_Y, NAV_Z);
    }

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
     * The route is cleared only if it is an ore route, so a pickup or tunnel route survives.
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
     * Matches only within the 200-tick window set by rememberBlockedOre and only for the exact
     * position.
     */
    private static boolean isBlockedOre(CompoundTag data, BlockPos pos, long now) {
        return data.m_128454_(BLOCKED_ORE_UNTIL) > now
            && data.m_128451_(BLOCKED_ORE_X) == pos.m_123341_()
            && data.m_128451_(BLOCKED_ORE_Y) == pos.m_123342_()
            && data.m_128451_(BLOCKED_ORE_Z) == pos.m_123343_();
    }

    private static void rememberBlockedOre(CompoundTag data, BlockPos pos, long now) {
        data.m_128356_(BLOCKED_ORE_UNTIL, now + 200L);
        data.m_128405_(BLOCKED_ORE_X, pos.m_123341_());
        data.m_128405_(BLOCKED_ORE_Y, pos.m_123342_());
        data.m_128405_(BLOCKED_ORE_Z, pos.m_123343_());
    }

    /**
     * Sends -1 with the same entity id and position used for the crack stages before the keys are
     * removed.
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

    private static BlockPos readPos(CompoundTag data, String x, String y, String z) {
        return new BlockPos(data.m_128451_(x), data.m_128451_(y), data.m_128451_(z));
    }

    private static void writePos(CompoundTag data, BlockPos pos, String x, String y, String z) {
        data.m_128405_(x, pos.m_123341_());
        data.m_128405_(y, pos.m_123342_());
        data.m_128405_(z, pos.m_123343_());
    }

    /**
     * Linear scan over at most 256 packed positions.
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
     * Duplicates are ignored. The newest 255 entries are kept and the new one is appended, so the
     * list holds at most 256; with 256 stored, the oldest drops out.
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
     * Matches the order of HEADINGS; vertical directions fall back to 0.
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
     * score is the squared distance divided by value, not the raw distance.
     */
    private record OreTarget(BlockPos ore, BlockPos approach, double score) {
    }
}
