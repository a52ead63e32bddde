/*
 * Writes a second per-call snapshot of a villager's situation into its persistent data, under the
 * insight_ prefix. It derives a facing from the look vector and probes the blocks ahead of the
 * villager, behind it and to both sides, plus the floor and the block two above. Light, item
 * count, held tools, nearby falling blocks, fluids, fire and the time of day become flags and
 * bands. Three counters advance once per call, and last_insight_tick records now.
 */
package com.weldarex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class MinerInsightLayer {
    private static final String P = "weldarex_miner_insight_";

    private MinerInsightLayer() {
    }

    public static void tick(Villager miner, ServerLevel level, long now) {
        CompoundTag data = miner.getPersistentData();
        BlockPos pos = miner.m_20183_();
        // The BLOCK-layer light at the villager's position. The light band and torch flags below
        // use it.
        int blockLight = level.m_45517_(LightLayer.BLOCK, pos);
        int torches = miner.m_35311_().m_18947_(Items.f_42000_);
        // The look vector's vertical part is replaced by 0.0, so the facing comes from its x and z
        // components only.
        Direction facing = Direction.m_122366_(miner.m_20154_().f_82479_, 0.0, miner.m_20154_().f_82481_);
        data.m_128379_(P + "floor_stable", level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP));
        data.m_128379_(P + "ceiling_stable", level.m_8055_(pos.m_6630_(2)).m_60783_(level, pos.m_6630_(2), Direction.DOWN));
        // Each clear flag is the emptiness test on that neighbour's shape; the four probes use
        // facing, its m_122424_ result and its m_122427_ and m_122428_ turns.
        data.m_128379_(P + "front_clear", level.m_8055_(pos.m_121945_(facing)).m_60812_(level, pos.m_121945_(facing)).m_83281_());
        data.m_128379_(P + "front_head_clear", level.m_8055_(pos.m_121945_(facing).m_7494_()).m_60812_(level, pos.m_121945_(facing).m_7494_()).m_83281_());
        data.m_128379_(P + "back_clear", level.m_8055_(pos.m_121945_(facing.m_122424_())).m_60812_(level, pos.m_121945_(facing.m_122424_())).m_83281_());
        data.m_128379_(P + "left_clear", level.m_8055_(pos.m_121945_(facing.m_122427_())).m_60812_(level, pos.m_121945_(facing.m_122427_())).m_83281_());
        data.m_128379_(P + "right_clear", level.m_8055_(pos.m_121945_(facing.m_122428_())).m_60812_(level, pos.m_121945_(facing.m_122428_())).m_83281_());
        data.m_128405_(P + "current_y", pos.m_123342_());
        // Bands are 4 blocks tall and offset so that y = -64 is band 0; y = 0 gives band 16.
        data.m_128405_(P + "height_band", Math.floorDiv(pos.m_123342_() + 64, 4));
        // Integer division maps light 0..15 to bands 0..5; light 14 gives 4 and light 15 gives 5.
        data.m_128405_(P + "light_band", blockLight / 3);
        // Set only when light is 2 or below and the counted item is present at least once.
        data.m_128379_(P + "torch_emergency", blockLight <= 2 && torches > 0);
        // Any count from 8 to 127 sets both torch_reserve and torch_refill_needed.
        data.m_128379_(P + "torch_reserve", torches >= 8);
        data.m_128379_(P + "torch_refill_needed", torches < 128);
        data.m_128379_(P + "pickaxe_present", miner.m_21205_().m_41720_() instanceof PickaxeItem || miner.m_21206_().m_41720_() instanceof PickaxeItem);
        data.m_128379_(P + "shovel_present", miner.m_21205_().m_41720_() instanceof ShovelItem || miner.m_21206_().m_41720_() instanceof ShovelItem);
        // Searches for live FallingBlockEntity instances inside the villager's bounding box grown
        // by 2.5 blocks; any match sets the flag.
        data.m_128379_(P + "falling_risk", !level.m_6443_(FallingBlockEntity.class, miner.m_20191_().m_82400_(2.5), e -> e.m_6084_()).isEmpty());
        // Unlike the lava and water signals in MinerFantasyLayer, which accept either of two
        // fluids, each risk here tests a single fluid.
        data.m_128379_(P + "lava_risk", level.m_6425_(pos).m_192917_(Fluids.f_76195_));
        data.m_128379_(P + "water_risk", level.m_6425_(pos).m_192917_(Fluids.f_76193_));
        data.m_128379_(P + "fire_risk", miner.m_6060_() || level.m_8055_(pos).m_60713_(Blocks.f_50083_));
        data.m_128379_(P + "safe_surface", miner.m_20096_() && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP));
        // These two flags split the 24000-tick day at 12000 and are always opposite; a time of
        // 37000 reduces to 13000, which sets night_vanilla.
        data.m_128379_(P + "day_worker", Math.floorMod(level.m_46468_(), 24000L) < 12000L);
        data.m_128379_(P + "night_vanilla", Math.floorMod(level.m_46468_(), 24000L) >= 12000L);
        data.m_128379_(P + "trading_pause", miner.m_35306_());
        data.m_128379_(P + "sleeping_pause", miner.m_5803_());
        // This key has a colon after weldarex instead of the underscore used by the other keys
        // read here.
        data.m_128379_(P + "job_memory", data.m_128471_("weldarex:miner_career_locked"));
        data.m_128405_(P + "work_ticks", data.m_128451_(P + "work_ticks") + 1);
        data.m_128405_(P + "safety_checks", data.m_128451_(P + "safety_checks") + 1);
        data.m_128405_(P + "torch_checks", data.m_128451_(P + "torch_checks") + 1);
        data.m_128356_(P + "last_insight_tick", now);
        data.m_128379_(P + "insight_layer_active", true);
        // All three counters rise by one per call and each is reset to zero once it passes
        // 2,000,000,000.
        if (data.m_128451_(P + "work_ticks") > 2_000_000_000) data.m_128405_(P + "work_ticks", 0);
        if (data.m_128451_(P + "safety_checks") > 2_000_000_000) data.m_128405_(P + "safety_checks", 0);
        if (data.m_128451_(P + "torch_checks") > 2_000_000_000) data.m_128405_(P + "torch_checks", 0);
    }
}
