/*
 * Decides each server tick whether the miner pauses its normal work, returning true to pause. tick
 * runs its checks in a fixed order (daily reset, hazards, low health, a brain memory, falling, no
 * pickaxe, the work-length break, the rest window, bookkeeping, a throttled monster scan, two
 * villager states, looking around) and hands any tick that gets through to maintainSafety. Both
 * methods share state only through keys in the villager's persistent tag, above all REST_UNTIL, a
 * tick deadline before which work stays paused. Pauses usually extend that deadline with Math.max,
 * so a shorter new rest never cuts an existing longer one.
 */
package com.weldarex;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/**
 * Per-tick gate for the miner. Most branches that pause work make the same stop call before
 * returning true.
 */
public final class MinerExtraBehaviors {
    private static final String P = "weldarex_miner_extra_";
    private static final String REST_UNTIL = P + "rest_until";
    private static final String WORK_TICKS = P + "work_ticks";
    private static final String LAST_DAY = P + "last_day";
    private static final String LAST_SAFE_Y = P + "last_safe_y";
    private static final String MAX_DEPTH = P + "max_depth";
    private static final String LOOK_PHASE = P + "look_phase";
    /**
     * Holds the next tick at which a scan may run, not a past tick, despite the stored key text.
     */
    private static final String NEXT_THREAT_SCAN = P + "last_threat_scan";
    private static final String SAFE_X = P + "safe_x";
    private static final String SAFE_Y = P + "safe_y";
    private static final String SAFE_Z = P + "safe_z";
    private static final String LAST_Y = P + "last_y";
    private static final String ROUTE_HEARTBEAT = P + "route_heartbeat";
    /**
     * Like NEXT_THREAT_SCAN, holds the next tick a close-range scan may pause work.
     */
    private static final String NEXT_MOB_PAUSE = P + "last_mob_pause";
    private MinerExtraBehaviors() {}

    // Returns true when the miner should pause its normal work this tick.
    public static boolean tick(Villager miner, ServerLevel level, long now) {
        CompoundTag t = miner.getPersistentData();
        long day = now / 24000L;
        // At each new day of 24000 ticks the work count is zeroed and any pending rest is dropped,
        // so a rest set late on one day does not carry over.
        if (t.m_128454_(LAST_DAY) != day) { t.m_128356_(LAST_DAY, day); t.m_128356_(WORK_TICKS, 0L); t.m_128473_(REST_UNTIL); }

        if (miner.m_6060_() || miner.m_20077_() || miner.m_20069_() || level.m_8055_(miner.m_20183_()).m_60713_(Blocks.f_152499_)) {
            miner.m_21573_().m_26573_();
            // Also undoes any crouch, and sets no rest deadline, so work can resume as soon as the
            // hazard ends.
            miner.m_20260_(false);
            return true;
        }

        // Rest when health drops to a quarter (at least 2 points).
        if (miner.m_21223_() <= Math.max(2.0F, miner.m_21233_() * 0.25F)) {
            // With max health 20 the threshold is 5. With now 1000 and a stored deadline of 1500,
            // the deadline stays 1500.
            t.m_128356_(REST_UNTIL, Math.max(t.m_128454_(REST_UNTIL), now + 200L));
            miner.m_21573_().m_26573_();
            return true;
        }
        if (miner.m_6274_().m_21952_(MemoryModuleType.f_26381_).isPresent()) {
            // Whether this memory holds a value is all that is checked, and it gives a 40-tick
            // rest.
            t.m_128356_(REST_UNTIL, Math.max(t.m_128454_(REST_UNTIL), now + 40L));
            miner.m_21573_().m_26573_();
            return true;
        }
        // Airborne and falling faster than 0.15 per tick; no deadline is set, so this pause lasts
        // only while it falls.
        if (!miner.m_20096_() && miner.m_20184_().f_82480_ < -0.15D) {
            miner.m_21573_().m_26573_();
            return true;
        }
        // Neither hand holds a PickaxeItem.
        if (!(miner.m_21205_().m_41720_() instanceof PickaxeItem) && !(miner.m_21206_().m_41720_() instanceof PickaxeItem)) {
            miner.m_21573_().m_26573_();
            return true;
        }

        // Short break after a long stretch of work.
        long work = t.m_128454_(WORK_TICKS) + 1L;
        // Counted before the rest check below, so ticks spent waiting out a rest still add to the
        // work count.
        t.m_128356_(WORK_TICKS, work);
        // After 7200 counted ticks the count restarts and REST_UNTIL is set outright, not maxed,
        // to 160 ticks ahead; this tick already pauses.
        if (work >= 7200L) {
            t.m_128356_(WORK_TICKS, 0L);
            t.m_128356_(REST_UNTIL, now + 160L);
            miner.m_21573_().m_26573_();
            return true;
        }
        if (now < t.m_128454_(REST_UNTIL)) {
            miner.m_21573_().m_26573_();
            return true;
        }

        // Updated only on ground and out of water, so it keeps the last such height while airborne
        // or swimming.
        if (miner.m_20096_() && !miner.m_20069_()) { t.m_128405_(LAST_SAFE_Y, miner.m_20183_().m_123342_()); }
        // An absent key would read as 0, so the first record is the current height.
        t.m_128405_(MAX_DEPTH, t.m_128441_(MAX_DEPTH)
                ? Math.min(t.m_128451_(MAX_DEPTH), miner.m_20183_().m_123342_()) : miner.m_20183_().m_123342_());
        // Crouch when the block two above is not air.
        boolean lowCeiling = !level.m_8055_(miner.m_20183_().m_6630_(2)).m_60795_();
        miner.m_20260_(lowCeiling);

        // NEXT_THREAT_SCAN holds the next time a scan is allowed, so scans run at most once every
        // 20 ticks.
        if (now >= t.m_128454_(NEXT_THREAT_SCAN)) {
            t.m_128356_(NEXT_THREAT_SCAN, now + 20L);
            // Living, visible monsters within the box grown by 6 give a 30-tick rest; this runs
            // only after the throttle deadline was pushed forward.
            if (!level.m_6443_(Monster.class, miner.m_20191_().m_82400_(6.0D), m -> m.m_6084_() && miner.m_142582_(m)).isEmpty()) {
                t.m_128356_(REST_UNTIL, Math.max(t.m_128454_(REST_UNTIL), now + 30L));
                miner.m_21573_().m_26573_();
                return true;
            }
        }

        // Either of these states pauses work without setting a rest deadline.
        if (miner.m_35306_() || miner.m_5803_()) {
            miner.m_21573_().m_26573_();
            return true;
        }

        // Look around in eight directions, one step every 40 ticks.
        if (now % 40L == 0L) {
            int phase = t.m_128451_(LOOK_PHASE) + 1;
            t.m_128405_(LOOK_PHASE, phase);
            // phase % 8 picks one of eight 45-degree steps: phase 10 gives 2, so π/2 and a target
            // 3 blocks along +z.
            double angle = (phase % 8) * Math.PI / 4.0D;
            miner.m_21563_().m_24946_(miner.m_20185_() + Math.cos(angle) * 3.0D, miner.m_20188_(), miner.m_20189_() + Math.sin(angle) * 3.0D);
        }

        // Only reached when no earlier check paused, so maintainSafety has the final say.
        return maintainSafety(miner, level, now, t);
    }

    /**
     * Tracks a safe spot and the last height, adds further pauses, and returns false only after
     * the memory check or when every check passes.
     */
    private static boolean maintainSafety(Villager miner, ServerLevel level, long now, CompoundTag t) {
        BlockPos pos = miner.m_20183_();
        // A position is stored as the safe spot only while on ground with no fluid at the feet.
        if (miner.m_20096_() && level.m_6425_(pos).m_76178_()) {
            t.m_128405_(SAFE_X, pos.m_123341_());
            t.m_128405_(SAFE_Y, pos.m_123342_());
            t.m_128405_(SAFE_Z, pos.m_123343_());
        }
        // On the first call the current Y stands in for the previous one, so no jump is seen.
        int previousY = t.m_128441_(LAST_Y) ? t.m_128451_(LAST_Y) : pos.m_123342_();
        // Written before the checks so the next call compares against this tick's height even if
        // this one pauses.
        t.m_128405_(LAST_Y, pos.m_123342_());

        // A change of more than 3 blocks while airborne pauses: a previous Y of 40 and a current Y
        // of 35 differ by 5.
        if (Math.abs(pos.m_123342_() - previousY) > 3 && !miner.m_20096_()) { miner.m_21573_().m_26573_(); return true; }
        // Either of these two fluid types, at the feet or in the block above, pauses work.
        if (level.m_6425_(pos).m_192917_(Fluids.f_76195_) || level.m_6425_(pos.m_7494_()).m_192917_(Fluids.f_76195_)
                || level.m_6425_(pos).m_192917_(Fluids.f_76194_) || level.m_6425_(pos.m_7494_()).m_192917_(Fluids.f_76194_)) {
            miner.m_21573_().m_26573_();
            return true;
        }
        // Any fluid below except water, still or flowing, pauses work. Water below is allowed.
        if (!level.m_6425_(pos.m_7495_()).m_76178_() && !level.m_6425_(pos.m_7495_()).m_192917_(Fluids.f_76193_)
                && !level.m_6425_(pos.m_7495_()).m_192917_(Fluids.f_76192_)) {
            miner.m_21573_().m_26573_();
            return true;
        }
        // Stuck inside a block: a shape overlapping the box, not a partial block stood on (farmland, a slab).
        if (!level.m_45786_(miner)) {
            miner.m_21573_().m_26573_();
            return true;
        }

        // Every 20 ticks the heartbeat is set to now, which also cancels any short wait set below.
        if (now % 20L == 0L) { t.m_128356_(ROUTE_HEARTBEAT, now); }
        // Undoes the low-ceiling crouch once the block two above is air.
        if (level.m_8055_(pos.m_6630_(2)).m_60795_() && miner.m_6144_()) { miner.m_20260_(false); }

        // The throttle moves forward only when a monster is found, so while the area is clear this
        // 3-block scan runs every tick.
        if (now >= t.m_128454_(NEXT_MOB_PAUSE) && !level.m_6443_(Monster.class, miner.m_20191_().m_82400_(3.0D), m -> m.m_6084_() && miner.m_142582_(m)).isEmpty()) {
            t.m_128356_(NEXT_MOB_PAUSE, now + 20L);
            miner.m_21573_().m_26573_();
            return true;
        }
        if (miner.m_5803_() || miner.m_35306_()) { miner.m_21573_().m_26573_(); return true; }

        // Forget the stored safe spot once it is unloaded or has nothing under it.
        if (t.m_128441_(SAFE_X) && t.m_128441_(SAFE_Y) && t.m_128441_(SAFE_Z)) {
            BlockPos safe = new BlockPos(t.m_128451_(SAFE_X), t.m_128451_(SAFE_Y), t.m_128451_(SAFE_Z));
            if (!level.m_46805_(safe) || level.m_8055_(safe.m_7495_()).m_60795_()) {
                t.m_128473_(SAFE_X); t.m_128473_(SAFE_Y); t.m_128473_(SAFE_Z);
            }
        }

        // While this memory holds a value, work resumes at once and the rest, landing and counter
        // checks below are skipped.
        if (miner.m_6274_().m_21952_(MemoryModuleType.f_26370_).isPresent()) { return false; }
        if (now < t.m_128454_(REST_UNTIL)) { miner.m_21573_().m_26573_(); return true; }
        // Crouches while moving downward in the air.
        if (!miner.m_20096_() && miner.m_20184_().f_82480_ < 0.0D) { miner.m_20260_(true); }

        // Landing at a new height pauses without the stop call: landing at tick 101 sets 103,
        // pausing ticks 101 and 102.
        if (miner.m_20096_() && previousY != pos.m_123342_()) { t.m_128356_(ROUTE_HEARTBEAT, now + 2L); return true; }
        if (now < t.m_128454_(ROUTE_HEARTBEAT)) { return true; }

        // Wrapping the look phase keeps it far from int overflow; the look step only uses phase %
        // 8.
        if (t.m_128451_(LOOK_PHASE) > 1_000_000) { t.m_128405_(LOOK_PHASE, 0); }
        // Clamps a negative work count back to zero.
        if (t.m_128454_(WORK_TICKS) < 0L) { t.m_128356_(WORK_TICKS, 0L); }
        return false;
    }
}
