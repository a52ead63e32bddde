/*
 * Records a snapshot of a villager's surroundings and state into its persistent data on each call,
 * under keys that start with P, and keeps running counters. The position is bucketed into 16-block
 * columns, and the two column numbers are combined into one sector value. That value is compared
 * with the previously stored sector to detect movement into a new sector. Light, fluid, weather,
 * item-count and held-item tests become boolean flags, and some flags are copied from unprefixed
 * weldarex_miner_ keys. Counters for visits, new sectors and dark, water and lava positions grow
 * by one when their flag is set and restart at zero once past 2,000,000,000.
 */
package com.weldarex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.material.Fluids;

public final class MinerFantasyLayer {
    /**
     * Prefix shared by every key this class writes.
     */
    private static final String P = "weldarex_miner_fantasy_";

    private MinerFantasyLayer() {
    }

    public static void tick(Villager miner, ServerLevel level, long now) {
        CompoundTag data = miner.getPersistentData();
        BlockPos pos = miner.m_20183_();
        // floorDiv keeps negative coordinates in the correct bucket: x = -1 gives bucket -1 and x
        // = 15 gives bucket 0, whereas plain division would put both in bucket 0.
        long xBucket = Math.floorDiv(pos.m_123341_(), 16);
        long zBucket = Math.floorDiv(pos.m_123343_(), 16);
        // Multiplication binds before ^, so bucket (1, 0) gives 73428767 and bucket (0, 0) gives
        // 0.
        long sector = xBucket * 73428767L ^ zBucket * 912931L;
        int blockLight = level.m_45517_(LightLayer.BLOCK, pos);
        int torches = miner.m_35311_().m_18947_(Items.f_42000_);

        data.m_128356_(P + "sector", sector);
        data.m_128356_(P + "sector_x", xBucket);
        data.m_128356_(P + "sector_z", zBucket);
        data.m_128405_(P + "sector_visits", data.m_128451_(P + "sector_visits") + 1);
        // last_sector must be read before it is replaced two lines down; storing it first would
        // make new_sector false on every call.
        boolean newSector = data.m_128454_(P + "last_sector") != sector;
        data.m_128379_(P + "new_sector", newSector);
        data.m_128356_(P + "last_sector", sector);
        data.m_128405_(P + "route_depth", pos.m_123342_());
        data.m_128405_(P + "route_heading", data.m_128451_("weldarex_miner_heading"));
        data.m_128379_(P + "route_has_target", data.m_128471_("weldarex_miner_nav_active"));
        data.m_128379_(P + "route_is_branch", data.m_128471_("weldarex_miner_branch_active"));
        data.m_128379_(P + "wide_space", level.m_8055_(pos.m_121945_(Direction.NORTH)).m_60795_() && level.m_8055_(pos.m_121945_(Direction.SOUTH)).m_60795_());
        data.m_128379_(P + "low_ceiling", !level.m_8055_(pos.m_6630_(2)).m_60795_());
        data.m_128379_(P + "floor_secure", level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP));
        data.m_128379_(P + "water_signal", level.m_6425_(pos).m_192917_(Fluids.f_76193_) || level.m_6425_(pos).m_192917_(Fluids.f_76192_));
        data.m_128379_(P + "lava_signal", level.m_6425_(pos).m_192917_(Fluids.f_76195_) || level.m_6425_(pos).m_192917_(Fluids.f_76194_));
        data.m_128379_(P + "dark_signal", blockLight <= 3);
        data.m_128379_(P + "bright_signal", blockLight >= 12);
        data.m_128379_(P + "sky_signal", level.m_45527_(pos.m_7494_()));
        data.m_128379_(P + "weather_signal", level.m_46471_());
        data.m_128379_(P + "storm_signal", level.m_46470_());
        // The torch thresholds overlap: a count of 6 sets both torch_saver and torch_ready, while
        // a count of 200 sets only torch_ready and torch_rich.
        data.m_128379_(P + "torch_saver", torches <= 8);
        data.m_128379_(P + "torch_ready", torches > 4);
        data.m_128379_(P + "torch_rich", torches >= 128);
        data.m_128379_(P + "ore_focus", data.m_128471_("weldarex_miner_ore_active"));
        data.m_128379_(P + "pickup_focus", data.m_128471_("weldarex_miner_pickup_active"));
        data.m_128379_(P + "break_focus", data.m_128471_("weldarex_miner_break_active"));
        data.m_128379_(P + "rest_focus", now < data.m_128454_("weldarex_miner_rest_until"));
        data.m_128379_(P + "safe_focus", data.m_128471_("weldarex_miner_retreating"));
        data.m_128379_(P + "village_focus", data.m_128451_("weldarex_miner_village_mode") != 0);
        data.m_128379_(P + "sleep_focus", miner.m_5803_());

        // Reads back the flag stored above, which equals newSector, so each call adds at most one
        // discovered sector.
        if (data.m_128471_(P + "new_sector")) {
            data.m_128405_(P + "sectors_discovered", data.m_128451_(P + "sectors_discovered") + 1);
        }
        if (data.m_128471_(P + "dark_signal")) {
            data.m_128405_(P + "dark_sections", data.m_128451_(P + "dark_sections") + 1);
        }
        if (data.m_128471_(P + "water_signal")) {
            data.m_128405_(P + "water_sections", data.m_128451_(P + "water_sections") + 1);
        }
        if (data.m_128471_(P + "lava_signal")) {
            data.m_128405_(P + "lava_sections", data.m_128451_(P + "lava_sections") + 1);
        }
        // floorMod keeps the result in 0..23 even for a negative time; for example, 30500 becomes
        // 6500, which gives phase 6.
        data.m_128405_(P + "day_phase", (int)(Math.floorMod(level.m_46468_(), 24000L) / 1000L));
        // The offset of 64 makes y = -64 band 0; y = 10 gives 74 / 8 = 9, and y = -65 gives -1
        // through floorDiv.
        data.m_128405_(P + "depth_band", Math.floorDiv(pos.m_123342_() + 64, 8));
        data.m_128379_(P + "overworld_memory", level.m_46472_() == Level.f_46428_);
        data.m_128379_(P + "real_tools", miner.m_21205_().m_41763_() || miner.m_21206_().m_41763_());
        data.m_128379_(P + "no_xray_memory", true);
        data.m_128379_(P + "creative_layer_alive", true);

        // Each counter is checked after its increment and reset to zero once it passes
        // 2,000,000,000, so it restarts rather than climbing toward the int maximum.
        if (data.m_128451_(P + "sector_visits") > 2_000_000_000) data.m_128405_(P + "sector_visits", 0);
        if (data.m_128451_(P + "sectors_discovered") > 2_000_000_000) data.m_128405_(P + "sectors_discovered", 0);
        if (data.m_128451_(P + "dark_sections") > 2_000_000_000) data.m_128405_(P + "dark_sections", 0);
        if (data.m_128451_(P + "water_sections") > 2_000_000_000) data.m_128405_(P + "water_sections", 0);
        if (data.m_128451_(P + "lava_sections") > 2_000_000_000) data.m_128405_(P + "lava_sections", 0);
    }
}
