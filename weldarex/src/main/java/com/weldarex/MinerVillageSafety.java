/*
 * Steers a miner villager so it stays more than 20 blocks from points of interest, keeping its
 * progress in persistent data under keys with a shared prefix. tick records the nearest POI and,
 * while the miner is inside the buffer, asks findExit for a standing spot beyond it and sends the
 * miner there. The stored mode turns off the 20-tick throttle while steering. The exit-attempt
 * counter ends a search that keeps failing.
 */
package com.weldarex;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.npc.Villager;

public final class MinerVillageSafety {
    private static final String P = "weldarex_miner_village_";
    private static final String MODE = P + "mode";
    private static final String LAST_POI_X = P + "poi_x";
    private static final String LAST_POI_Y = P + "poi_y";
    private static final String LAST_POI_Z = P + "poi_z";
    private static final String EXIT_X = P + "exit_x";
    private static final String EXIT_Y = P + "exit_y";
    private static final String EXIT_Z = P + "exit_z";
    private static final String NEXT_CHECK = P + "next_check";
    private static final String EXIT_ATTEMPTS = P + "exit_attempts";
    private static final int BUFFER = 20, MIN_DIST_SQ = BUFFER * BUFFER;

    private MinerVillageSafety() {
    }

    // Walks the miner away from any nearby POI; returns true while the miner is being steered out.
    public static boolean tick(Villager miner, ServerLevel level, long now) {
        CompoundTag data = miner.getPersistentData();
        // Miners carrying this flag are never steered, and their mode and attempt count are reset
        // on every call.
        if (data.m_128471_("weldarex:caveminer_spawned")) {
            data.m_128405_(MODE, 0);
            data.m_128405_(EXIT_ATTEMPTS, 0);
            return false;
        }
        // Only an idle miner (mode 0) is throttled; while steering, every call runs the full
        // check.
        if (now < data.m_128454_(NEXT_CHECK) && data.m_128451_(MODE) == 0) {
            return false;
        }

        data.m_128356_(NEXT_CHECK, now + 20L);
        // Searches all POI kinds, occupied or not, within BUFFER of the miner and keeps the one
        // closest by squared distance.
        Optional<BlockPos> nearestPoi = level.m_8904_()
                .m_27181_(holder -> true, miner.m_20183_(), BUFFER, PoiManager.Occupancy.ANY)
                .map(record -> record.m_27257_())
                .min(Comparator.comparingDouble(pos -> pos.m_123331_(miner.m_20183_())));
        if (nearestPoi.isEmpty()) {
            if (data.m_128451_(MODE) != 0) {
                data.m_128405_(MODE, 0);
                data.m_128405_(EXIT_ATTEMPTS, 0);
            }
            return false;
        }

        BlockPos poi = nearestPoi.get();
        data.m_128405_(LAST_POI_X, poi.m_123341_());
        data.m_128405_(LAST_POI_Y, poi.m_123342_());
        data.m_128405_(LAST_POI_Z, poi.m_123343_());
        data.m_128405_(MODE, 1);

        miner.m_21573_().m_26573_();
        // Distance is measured to the POI block's centre. Beyond 400 (20 squared) steering stops,
        // though the POI position has still been stored.
        if (miner.m_20275_(poi.m_123341_() + 0.5, poi.m_123342_() + 0.5, poi.m_123343_() + 0.5) > MIN_DIST_SQ) {
            data.m_128405_(MODE, 0);
            return false;
        }

        BlockPos exit = findExit(miner, level, poi);
        if (exit == null) {
            // With mode 1 a failed search is retried on the following calls. The fourth failure
            // since the counter was last reset gives up and pauses checks for 100 ticks.
            int attempts = data.m_128451_(EXIT_ATTEMPTS) + 1;
            data.m_128405_(EXIT_ATTEMPTS, attempts);
            if (attempts < 4) {
                return true;
            }
            data.m_128405_(MODE, 0);
            data.m_128356_(NEXT_CHECK, now + 100L);
            data.m_128405_(EXIT_ATTEMPTS, 0);
            return false;
        }

        data.m_128405_(EXIT_X, exit.m_123341_());
        data.m_128405_(EXIT_Y, exit.m_123342_());
        data.m_128405_(EXIT_Z, exit.m_123343_());
        miner.m_21573_().m_26519_(exit.m_123341_() + 0.5, exit.m_123342_(), exit.m_123343_() + 0.5, 0.8);
        // The digging's own walk target, picked inside the buffer, would lead the miner back in.
        data.m_128473_("weldarex_miner_nav_active");
        if (!miner.m_35306_() && !miner.m_5803_()) {
            // Within a squared distance of 4 from the exit, the next check is due at once, so
            // arrival is re-evaluated on the next call.
            if (miner.m_20183_().m_123331_(exit) <= 4.0) {
                data.m_128356_(NEXT_CHECK, now);
            }
            if (data.m_128451_(EXIT_ATTEMPTS) > 30 * 4) {
                data.m_128405_(EXIT_ATTEMPTS, 30 * 4);
            }
            return true;
        }
        miner.m_21573_().m_26573_();
        return true;
    }

    // Looks for a free, loaded two-block-high standing spot just outside the POI buffer, preferring the side facing away.
    private static BlockPos findExit(Villager miner, ServerLevel level, BlockPos poi) {
        BlockPos current = miner.m_20183_();
        // Uses the horizontal vector from POI to miner to pick the facing-away side; a vertical
        // result is replaced by NORTH so the rings stay horizontal.
        Direction direction = Direction.m_122366_(current.m_123341_() - poi.m_123341_(), 0.0,
                current.m_123343_() - poi.m_123343_());
        if (direction == Direction.UP || direction == Direction.DOWN) {
            direction = Direction.NORTH;
        }
        Direction[] directions = { direction, direction.m_122427_(), direction.m_122428_(), direction.m_122424_() };
        // Rings lie 22, 24 and so on up to 32 blocks out, nearest first, with the facing-away
        // direction tried first in each ring, so at most 24 spots are checked.
        for (int distance = BUFFER + 2; distance <= BUFFER + 12; distance += 2) {
            for (Direction candidateDirection : directions) {
                BlockPos candidate = poi.m_5484_(candidateDirection, distance);
                if (!level.m_46805_(candidate) || candidate.m_123331_(poi) <= MIN_DIST_SQ) {
                    continue;
                }
                BlockPos support = candidate.m_7495_();
                // A spot qualifies only if the block below passes the upward-face test and both
                // body blocks pass the state, fluid and block-entity checks.
                if (level.m_8055_(support).m_60783_(level, support, Direction.UP) && level.m_8055_(candidate).m_60795_()
                        && level.m_8055_(candidate.m_7494_()).m_60795_()
                        && level.m_6425_(candidate).m_76178_()
                        && level.m_6425_(candidate.m_7494_()).m_76178_()
                        && level.m_7702_(candidate) == null && level.m_7702_(candidate.m_7494_()) == null) {
                    return candidate.m_7949_();
                }
            }
        }
        return null;
    }
}
