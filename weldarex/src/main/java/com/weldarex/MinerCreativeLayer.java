/*
 * Builds a snapshot of the miner's clock, position, inventory, surroundings and task flags, and
 * hands each value to the villager's persistent CompoundTag under a key that starts with P. Task
 * flags are read from "weldarex_miner_" keys without the P prefix, which this class only reads.
 * Several counters grow by one per call while a flag is set, so they count calls rather than
 * distinct events. Nothing is returned, and the only other class it calls is MinerBehavior.
 */
package com.weldarex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;

public final class MinerCreativeLayer {
    private static final String P = "weldarex_miner_creative_";
    private MinerCreativeLayer() {}

    public static void tick(Villager miner, ServerLevel level, long now) {
        CompoundTag t = miner.getPersistentData();
        BlockPos pos = miner.m_20183_();
        // Whole days of 24000 ticks: now 50000 gives day 2.
        long day = now / 24000L;
        t.m_128356_(P + "heartbeat", now);
        t.m_128356_(P + "day", day);
        // Cycles 0 to 5, moving on every 200 ticks: now 1250 gives 6 % 6 = 0.
        t.m_128405_(P + "shift_phase", (int)((now / 200L) % 6L));
        // floorMod keeps the result in 0 to 4 even for negative coordinates: x -3, z 1, day 0
        // gives floorMod(-2, 5) = 3.
        t.m_128405_(P + "work_mood", Math.floorMod(pos.m_123341_() + pos.m_123343_() + (int)day, 5));
        // floorMod keeps the time of day in 0 to 23999 even if the level time is negative.
        t.m_128379_(P + "morning_start", Math.floorMod(level.m_46468_(), 24000L) < 1000L);
        t.m_128379_(P + "late_shift", Math.floorMod(level.m_46468_(), 24000L) > 9000L);
        // Adds one only when the stored last day differs from today, so it must run before
        // last_day is overwritten below or it would never count.
        t.m_128405_(P + "days_seen", t.m_128451_(P + "days_seen") + (t.m_128454_(P + "last_day") == day ? 0 : 1));
        t.m_128356_(P + "last_day", day);
        t.m_128379_(P + "deep_worker", pos.m_123342_() < 20);
        t.m_128379_(P + "surface_worker", pos.m_123342_() > 60);
        t.m_128379_(P + "long_tunnel", t.m_128451_("weldarex_miner_steps") > 32);
        t.m_128379_(P + "branch_worker", t.m_128471_("weldarex_miner_branch_active"));
        t.m_128405_(P + "heading_memory", t.m_128451_("weldarex_miner_heading"));
        // More than 4 counts as ready and 128 or more as abundant, so a count of 4 is neither.
        t.m_128379_(P + "torch_ready", miner.m_35311_().m_18947_(Items.f_42000_) > 4);
        t.m_128379_(P + "torch_abundant", miner.m_35311_().m_18947_(Items.f_42000_) >= 128);
        t.m_128379_(P + "inventory_busy", miner.m_35311_().m_19183_(new ItemStack(Items.f_42000_)) == false);
        t.m_128379_(P + "pickaxe_ready", miner.m_21205_().m_41720_() instanceof PickaxeItem || miner.m_21206_().m_41720_() instanceof PickaxeItem);
        t.m_128405_(P + "inventory_signature", miner.m_35311_().m_6643_());
        t.m_128379_(P + "under_sky", level.m_45527_(pos.m_7494_()));
        t.m_128379_(P + "wet_area", !level.m_6425_(pos).m_76178_());
        t.m_128379_(P + "solid_ground", level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP));
        t.m_128379_(P + "headroom", level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_());
        // True when no monster that is alive and in line of sight lies within the miner's box
        // grown by 5 blocks.
        t.m_128379_(P + "quiet_area", level.m_6443_(Monster.class, miner.m_20191_().m_82400_(5.0), m -> m.m_6084_() && miner.m_142582_(m)).isEmpty());
        // Grows once per call while navigation is flagged, so a route lasting 100 calls adds 100.
        t.m_128405_(P + "route_chapters", t.m_128451_(P + "route_chapters") + (t.m_128471_("weldarex_miner_nav_active") ? 1 : 0));
        t.m_128379_(P + "route_in_progress", t.m_128471_("weldarex_miner_nav_active"));
        t.m_128379_(P + "ore_hunt", t.m_128471_("weldarex_miner_ore_active"));
        t.m_128379_(P + "delivery_run", t.m_128471_("weldarex_miner_pickup_active"));
        t.m_128379_(P + "emergency_memory", t.m_128471_("weldarex_miner_retreating"));
        t.m_128379_(P + "village_neighbor", t.m_128451_("weldarex_miner_village_mode") != 0);
        t.m_128379_(P + "trader_mode", miner.m_35306_());
        t.m_128379_(P + "sleep_mode", miner.m_5803_());
        t.m_128379_(P + "job_locked", MinerBehavior.isMiner(miner));
        t.m_128405_(P + "social_pause_count", t.m_128451_(P + "social_pause_count") + (miner.m_35306_() ? 1 : 0));
        if (t.m_128471_("weldarex_miner_ore_active")) { t.m_128405_(P + "ore_stories", t.m_128451_(P + "ore_stories") + 1); }
        if (t.m_128471_("weldarex_miner_break_active")) { t.m_128405_(P + "blocks_studied", t.m_128451_(P + "blocks_studied") + 1); }
        if (t.m_128471_("weldarex_miner_pickup_active")) { t.m_128405_(P + "finds_carried", t.m_128451_(P + "finds_carried") + 1); }
        // Keeps the lowest Y seen; on the first call the key is missing and the current Y is used.
        // A record of 30 while standing at 12 becomes 12.
        t.m_128405_(P + "depth_record", Math.min(t.m_128441_(P + "depth_record") ? t.m_128451_(P + "depth_record") : pos.m_123342_(), pos.m_123342_()));
        // The mirror of the depth record: keeps the highest Y seen.
        t.m_128405_(P + "surface_record", Math.max(t.m_128441_(P + "surface_record") ? t.m_128451_(P + "surface_record") : pos.m_123342_(), pos.m_123342_()));
        // These four flags are written as true on every call, whatever the state.
        t.m_128379_(P + "reload_ready", true);
        t.m_128379_(P + "no_teleport_needed", true);
        t.m_128379_(P + "real_inventory_only", true);
        t.m_128379_(P + "three_block_reach", true);
        // True for the second half of each day, from time of day 12000 on.
        t.m_128379_(P + "vanilla_night_mode", Math.floorMod(level.m_46468_(), 24000L) >= 12000L);
        // Reset counters before they can overflow.
        if (t.m_128451_(P + "route_chapters") > 2_000_000_000) { t.m_128405_(P + "route_chapters", 0); }
        if (t.m_128451_(P + "ore_stories") > 2_000_000_000) { t.m_128405_(P + "ore_stories", 0); }
        if (t.m_128451_(P + "blocks_studied") > 2_000_000_000) { t.m_128405_(P + "blocks_studied", 0); }
        if (t.m_128451_(P + "finds_carried") > 2_000_000_000) { t.m_128405_(P + "finds_carried", 0); }
    }
}
