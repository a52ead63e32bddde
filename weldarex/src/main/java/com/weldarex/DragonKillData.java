/*
 * Keeps a running kill count in saved data, stored under a fixed name on the given level and
 * created fresh on first access. Callers fetch it with get, and recordKill then bumps, flags and
 * returns the count.
 */
package com.weldarex;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class DragonKillData extends SavedData {
    private static final String DATA_NAME = "weldarex_ender_dragon_kills";
    private static final String KILLS_KEY = "kills";

    private int kills;

    public static DragonKillData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(DragonKillData::load, DragonKillData::new, DATA_NAME);
    }

    public int recordKill() {
        // Saturates at the maximum instead of wrapping negative.
        if (kills < Integer.MAX_VALUE) {
            kills++;
        }
        m_77762_();
        return kills;
    }

    private static DragonKillData load(CompoundTag tag) {
        DragonKillData data = new DragonKillData();
        data.kills = Math.max(0, tag.m_128451_(KILLS_KEY));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_(KILLS_KEY, kills);
        return tag;
    }
}
