/*
 * Keeps a per-villager log of miner activity in persistent data under the weldarex_miner_autonomy_
 * prefix, refreshed by each tick call with the current game time. tick rolls the daily counters
 * over and updates the position, movement, heading, navigation and darkness counters. It also
 * samples torches and nearby hostiles, then hands off to recordWorldSignals. That method
 * overwrites boolean snapshots of the surroundings, the equipment and the weldarex_miner_ flags it
 * reads. The class writes only its own prefixed entries and reads the others.
 */
package com.weldarex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.material.Fluids;

/** Records miner activity counters and world-state signals into the villager's persistent data. */
public final class MinerAutonomyLayer {
    /**
     * Every entry shares P as its prefix, which keeps these entries apart from the weldarex_miner_
     * flags this class reads.
     */
    private static final String P = "weldarex_miner_autonomy_";
    private static final String DAY = P + "day", ACTIVE_TICKS = P + "active_ticks", IDLE_TICKS = P + "idle_ticks";
    private static final String LAST_X = P + "last_x", LAST_Y = P + "last_y", LAST_Z = P + "last_z";
    private static final String MIN_Y = P + "min_y", MAX_Y = P + "max_y", MOVED = P + "moved";
    private static final String LAST_HEADING = P+"last_heading", TURNS = P+"turns", LAST_ROUTE_REFRESH = P+"last_route_refresh", TARGET_AGE = P+"target_age";
    private static final String DARK_TICKS = P+"dark_ticks", TORCH_SNAPSHOT = P+"torch_snapshot", THREAT_OBSERVED = P+"threat_observed";
    private static final String VILLAGE_TICKS = P+"village_ticks", TRADES_OBSERVED = P+"trades_observed", SLEEP_OBSERVED = P+"sleep_observed";
    private static final String LAST_TICK = P+"last_tick";

    private MinerAutonomyLayer() {}

    public static void tick(Villager villager, ServerLevel level, long gameTime) {
        CompoundTag data = villager.getPersistentData();
        // Days are 24000 ticks long, so gameTime 50000 gives day 2. On a new day the active, idle,
        // threat and village counters restart at zero, while turns, moves, Y range, trades, sleep
        // and dark ticks carry over.
        long day = gameTime / 24000L;
        if (data.m_128454_(DAY) != day) {
            data.m_128356_(DAY, day);
            data.m_128405_(ACTIVE_TICKS, 0);
            data.m_128405_(IDLE_TICKS, 0);
            data.m_128405_(THREAT_OBSERVED, 0);
            data.m_128405_(VILLAGE_TICKS, 0);
        }
        data.m_128356_(LAST_TICK, gameTime);
        data.m_128405_(ACTIVE_TICKS, data.m_128451_(ACTIVE_TICKS) + 1);
        BlockPos current = villager.m_20183_();
        // The previous coordinates are read before being overwritten. hadPosition is false on the
        // very first call, so no movement is counted then.
        boolean hadPosition = data.m_128441_(LAST_X) && data.m_128441_(LAST_Z);
        int previousX = data.m_128451_(LAST_X), previousZ = data.m_128451_(LAST_Z);
        data.m_128405_(LAST_X, current.m_123341_());
        data.m_128405_(LAST_Y, current.m_123342_());
        data.m_128405_(LAST_Z, current.m_123343_());
        // When absent, the Y range starts at the current height, and after that it only widens.
        int lowest = data.m_128441_(MIN_Y) ? data.m_128451_(MIN_Y) : current.m_123342_();
        int highest = data.m_128441_(MAX_Y) ? data.m_128451_(MAX_Y) : current.m_123342_();
        data.m_128405_(MIN_Y, Math.min(lowest, current.m_123342_()));
        data.m_128405_(MAX_Y, Math.max(highest, current.m_123342_()));
        // MOVED adds one per changed horizontal axis. A diagonal step from (4, 9) to (5, 10) adds
        // 2, while a pure Y change adds nothing.
        if (hadPosition && previousX != current.m_123341_()) data.m_128356_(MOVED, data.m_128454_(MOVED) + 1L);
        if (hadPosition && previousZ != current.m_123343_()) data.m_128356_(MOVED, data.m_128454_(MOVED) + 1L);
        // A turn is counted each time the heading stored under weldarex_miner_heading differs from
        // the last one seen, whatever the size of the change.
        int heading = data.m_128451_("weldarex_miner_heading");
        if (data.m_128451_(LAST_HEADING) != heading) { data.m_128405_(LAST_HEADING, heading); data.m_128405_(TURNS, data.m_128451_(TURNS)+1); }
        // TARGET_AGE counts consecutive calls while navigation is active and drops to zero as soon
        // as it is not.
        if (data.m_128471_("weldarex_miner_nav_active")) data.m_128405_(TARGET_AGE, data.m_128451_(TARGET_AGE)+1);
        else data.m_128405_(TARGET_AGE, 0);
        // The route refresh needs breaking inactive and more than 600 ticks since the last
        // refresh. With the last refresh at 1000, gameTime 1601 refreshes but 1600 does not. A
        // refresh also zeroes TARGET_AGE.
        if (!data.m_128471_("weldarex_miner_break_active") && gameTime - data.m_128454_(LAST_ROUTE_REFRESH) > 600L) {
            data.m_128356_(LAST_ROUTE_REFRESH, gameTime); data.m_128405_(TARGET_AGE, 0);
        }
        // DARK_TICKS is the length of the current run of calls at block light 3 or less. A single
        // brighter call resets it.
        if (level.m_45517_(LightLayer.BLOCK, current) <= 3) data.m_128405_(DARK_TICKS, data.m_128451_(DARK_TICKS)+1); else data.m_128405_(DARK_TICKS, 0);
        data.m_128405_(TORCH_SNAPSHOT, villager.m_35311_().m_18947_(Items.f_42000_));
        // Hostiles are Monster entities in the villager's box grown by 6.0 that pass both m_6084_
        // and m_142582_. One or more found adds a single threat count per call, not one per
        // monster.
        var hostiles = level.m_6443_(Monster.class,
                villager.m_20191_().m_82400_(6.0), e -> e.m_6084_() && villager.m_142582_(e));
        if (!hostiles.isEmpty()) data.m_128405_(THREAT_OBSERVED, data.m_128451_(THREAT_OBSERVED)+1);
        // Any nonzero village mode counts as a village tick.
        if (data.m_128451_("weldarex_miner_village_mode") != 0) data.m_128405_(VILLAGE_TICKS, data.m_128451_(VILLAGE_TICKS)+1);
        if (villager.m_35306_()) data.m_128405_(TRADES_OBSERVED, data.m_128451_(TRADES_OBSERVED)+1);
        if (villager.m_5803_()) data.m_128405_(SLEEP_OBSERVED, data.m_128451_(SLEEP_OBSERVED)+1);
        // Keep the counters within their ranges.
        if (data.m_128454_(MOVED) < 0L) data.m_128356_(MOVED, 0L);
        if (data.m_128451_(TURNS) < 0) data.m_128405_(TURNS, 0);
        // ACTIVE_TICKS and THREAT_OBSERVED wrap back to zero past two billion, staying under the
        // int maximum of 2147483647. TARGET_AGE instead saturates at 200000.
        if (data.m_128451_(ACTIVE_TICKS) > 2_000_000_000) data.m_128405_(ACTIVE_TICKS, 0);
        if (data.m_128451_(THREAT_OBSERVED) > 2_000_000_000) data.m_128405_(THREAT_OBSERVED, 0);
        if (data.m_128451_(TARGET_AGE) > 200_000) data.m_128405_(TARGET_AGE, 200_000);
        data.m_128379_(P + "grounded", villager.m_20096_());
        // has_space must be written before recordWorldSignals runs, because that method copies it
        // into space_for_torch.
        data.m_128379_(P + "has_space", villager.m_35311_().m_19183_(new ItemStack(Items.f_42000_)));
        recordWorldSignals(villager, level, current, data);
    }

    /** Mirrors the surroundings, equipment and miner state flags into the autonomy entries. */
    private static void recordWorldSignals(Villager villager, ServerLevel level, BlockPos pos, CompoundTag data) {
        data.m_128379_(P+"sky_visible", level.m_45527_(pos.m_7494_()));
        data.m_128379_(P+"raining", level.m_46471_());
        data.m_128379_(P+"thunder", level.m_46470_());
        data.m_128379_(P+"daylight", level.m_46461_());
        // Uses the same block-light threshold of 3 as DARK_TICKS, but as a plain snapshot rather
        // than a run count.
        data.m_128379_(P+"dark_cell", level.m_45517_(LightLayer.BLOCK, pos) <= 3);
        data.m_128379_(P+"solid_floor", level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP));
        data.m_128379_(P+"body_clear", level.m_8055_(pos).m_60812_(level, pos).m_83281_());
        data.m_128379_(P+"head_clear", level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_());
        data.m_128379_(P+"water_nearby", !level.m_6425_(pos).m_76178_());
        data.m_128379_(P+"lava_nearby", level.m_6425_(pos).m_192917_(Fluids.f_76195_));
        data.m_128379_(P+"falling_block_nearby", !level.m_6443_(FallingBlockEntity.class,
                villager.m_20191_().m_82400_(3.0), entity -> entity.m_6084_()).isEmpty());
        // The torch count is taken again here. With 3 torches, low_torches is true and no_torches
        // false; with 0, both are true.
        int torches = villager.m_35311_().m_18947_(Items.f_42000_);
        data.m_128379_(P+"low_torches", torches <= 4);
        data.m_128379_(P+"no_torches", torches == 0);
        data.m_128379_(P+"space_for_torch", data.m_128471_(P+"has_space"));
        data.m_128379_(P+"main_pickaxe", villager.m_21205_().m_41720_() instanceof PickaxeItem);
        data.m_128379_(P+"offhand_pickaxe", villager.m_21206_().m_41720_() instanceof PickaxeItem);
        data.m_128379_(P+"main_shovel", villager.m_21205_().m_41720_() instanceof ShovelItem);
        // village_protection uses the same nonzero test as the VILLAGE_TICKS counter.
        data.m_128379_(P+"village_protection", data.m_128451_("weldarex_miner_village_mode") != 0);
        data.m_128379_(P+"navigation_active", data.m_128471_("weldarex_miner_nav_active"));
        data.m_128379_(P+"breaking_active", data.m_128471_("weldarex_miner_break_active"));
        data.m_128379_(P+"pickup_active", data.m_128471_("weldarex_miner_pickup_active"));
        data.m_128379_(P+"ore_target_active", data.m_128471_("weldarex_miner_ore_active"));
        data.m_128379_(P+"retreat_active", data.m_128471_("weldarex_miner_retreating"));
        data.m_128379_(P+"branch_active", data.m_128471_("weldarex_miner_branch_active"));
        data.m_128379_(P+"descending", data.m_128471_("weldarex_miner_descending_from_surface"));
        // A saved safe point is judged only by the presence of the X key.
        data.m_128379_(P+"safe_point_saved", data.m_128441_("weldarex_miner_safe_x"));
        // Repeats the hostile search from tick with the same 6.0 growth and the same filter.
        data.m_128379_(P+"hostile_nearby", !level.m_6443_(Monster.class,
                villager.m_20191_().m_82400_(6.0), e -> e.m_6084_() && villager.m_142582_(e)).isEmpty());
        // The _now flags are rewritten on every call; grounded_now re-reads the same call that set
        // grounded in tick.
        data.m_128379_(P+"grounded_now", villager.m_20096_());
        data.m_128379_(P+"in_water_now", villager.m_20069_());
        data.m_128379_(P+"on_fire_now", villager.m_6060_());
    }
}
