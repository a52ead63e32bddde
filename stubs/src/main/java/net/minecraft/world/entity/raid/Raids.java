// Stand-in of Minecraft 1.20.1 (not the game): Raids, the raids of one server level by id.
package net.minecraft.world.entity.raid;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class Raids {
    private static final Map<ServerLevel, Raids> BY_LEVEL = new WeakHashMap<>();
    private final Map<Integer, Raid> raidMap = new LinkedHashMap<>();
    private final ServerLevel level;
    private int nextAvailableID = 1;
    private int tick;

    public Raids(ServerLevel level) {
        this.level = level;
        BY_LEVEL.putIfAbsent(level, this);
    }

    /** The level's raids (one instance per level). */
    public static Raids of(ServerLevel level) {
        return BY_LEVEL.computeIfAbsent(level, Raids::new);
    }

    public Raid get(int id) { return raidMap.get(id); }

    /** Starts a raid centred on the position (stand-in entry point; the game starts one from a Bad Omen player). */
    public Raid createRaid(BlockPos center) {
        Raid raid = new Raid(nextAvailableID++, level, center);
        raidMap.put(raid.m_37781_(), raid);
        return raid;
    }

    public void tick() {
        tick++;
        Iterator<Raid> it = raidMap.values().iterator();
        while (it.hasNext()) {
            Raid raid = it.next();
            if (raid.isStopped()) it.remove();
            else raid.tick();
        }
    }
}
