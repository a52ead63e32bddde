// Stand-in of Minecraft 1.20.1 (not the game): Raid, a village raid: its centre, waves (groups) and raiders, as plain state.
package net.minecraft.world.entity.raid;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;

public class Raid {
    private final int id;
    private final ServerLevel level;
    private BlockPos center;
    private boolean active = true;
    private boolean started;
    private int groupsSpawned;
    private long ticksActive;
    private final int numGroups;
    private RaidStatus status = RaidStatus.ONGOING;
    private final Map<Integer, Set<Raider>> groupRaiderMap = new HashMap<>();
    private final Map<Integer, Raider> groupToLeaderMap = new HashMap<>();

    public Raid(int id, ServerLevel level, BlockPos center) {
        this.id = id;
        this.level = level;
        this.center = center;
        this.numGroups = m_37724_(level.m_46791_());
    }

    public int m_37781_() { return id; } // getId

    public BlockPos m_37780_() { return center; } // getCenter

    /** The "Active" flag (a raid stays active until stopped or finished). */
    public boolean m_37782_() { return active; } // isActive

    public boolean isVictory() { return status == RaidStatus.VICTORY; }

    public boolean isLoss() { return status == RaidStatus.LOSS; }

    public boolean isStopped() { return status == RaidStatus.STOPPED; }

    public boolean m_37706_() { return isVictory() || isLoss(); } // isOver

    public void stop() {
        active = false;
        status = RaidStatus.STOPPED;
    }

    /** Waves per difficulty as the game: easy 3, normal 5, hard 7. */
    public int m_37724_(Difficulty difficulty) { // getNumGroups
        return switch (difficulty) {
            case EASY -> 3;
            case NORMAL -> 5;
            case HARD -> 7;
            default -> 0;
        };
    }

    /**
     * updateHealth is ignored in this stub, unlike the game, which adds the raider's health to the
     * raid's total health when it is true.
     */
    public boolean addWaveMob(int wave, Raider raider, boolean updateHealth) {
        groupRaiderMap.computeIfAbsent(wave, w -> new HashSet<>());
        Set<Raider> raiders = groupRaiderMap.get(wave);
        for (Raider other : raiders) if (other.m_20148_().equals(raider.m_20148_())) return false;
        raiders.add(raider);
        raider.setCurrentRaid(this);
        raider.setWave(wave);
        raider.m_37897_(true);
        started = true;
        if (wave > groupsSpawned) groupsSpawned = wave;
        return true;
    }

    public void joinRaid(int wave, Raider raider, BlockPos pos, boolean existing) {
        if (addWaveMob(wave, raider, true)) {
            raider.applyRaidBuffs(wave, false);
            if (!existing && pos != null) {
                raider.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D, 0.0F, 0.0F);
                level.m_7967_(raider);
            }
        }
    }

    public void removeFromRaid(Raider raider, boolean wanderedOff) {
        Set<Raider> raiders = groupRaiderMap.get(raider.m_37887_());
        if (raiders != null && raiders.remove(raider)) {
            raider.setCurrentRaid(null);
        }
    }

    public void removeLeader(int wave) { groupToLeaderMap.remove(wave); }

    public Set<Raider> getAllRaiders() {
        Set<Raider> all = new HashSet<>();
        for (Set<Raider> set : groupRaiderMap.values()) all.addAll(set);
        return all;
    }

    public int getTotalRaidersAlive() {
        int n = 0;
        for (Raider r : getAllRaiders()) if (r.m_6084_()) n++;
        return n;
    }

    public void tick() {
        if (!active || isStopped()) return;
        ticksActive++;
        // Victory is the only outcome reached here, unlike the game, which also loses a raid whose
        // centre is no longer a village and stops one after 48000 ticks.
        if (started && groupsSpawned >= numGroups && getTotalRaidersAlive() == 0) {
            status = RaidStatus.VICTORY;
            active = false;
        }
    }

    public enum RaidStatus { ONGOING, VICTORY, LOSS, STOPPED }
}
