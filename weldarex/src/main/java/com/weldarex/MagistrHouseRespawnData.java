/*
 * Keeps a saved list, one per level, of scheduled boss respawns, each holding a home block, a
 * structure start chunk and a due tick. get loads or creates the instance through the level's data
 * storage under DATA_NAME. schedule and remove change the list and flag it with m_77762_, so
 * m_7176_ writes every entry as a compound into the ENTRIES list. load reads that list back and
 * skips entries with no id. entries() hands out a copy, so callers can remove entries while they
 * loop.
 */
package com.weldarex;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public final class MagistrHouseRespawnData extends SavedData {
    private static final String DATA_NAME = "weldarex_magistrhouse_respawns";
    private static final String ENTRIES = "entries";

    /** Default wait: 1 in-game DAY. */
    public static final long DEFAULT_DELAY_TICKS = 24000L;

    /** One pending (or in-progress) respawn. */
    public static final class Pending {
        /**
         * A random UUID is assigned when an entry is scheduled and remove matches on it, so two
         * entries for the same house stay separate.
         */
        public final UUID id;
        public final int homeX;
        public final int homeY;
        public final int homeZ;
        /**
         * These are chunk coordinates of the structure start, not block coordinates, and they form
         * the instance key.
         */
        public final int startX;
        public final int startZ;
        public final long due;

        Pending(UUID id, int homeX, int homeY, int homeZ, int startX, int startZ, long due) {
            this.id = id;
            this.homeX = homeX;
            this.homeY = homeY;
            this.homeZ = homeZ;
            this.startX = startX;
            this.startZ = startZ;
            this.due = due;
        }

        public BlockPos home() {
            return new BlockPos(homeX, homeY, homeZ);
        }

        /** Per-house key built from the structure start chunk. */
        public String instanceKey() {
            // The format must equal the handler's instanceKey, because processDue compares it with
            // a boss's stored key; start chunk (3, -7) gives "3,-7".
            return startX + "," + startZ;
        }

        public ChunkPos homeChunk() {
            // The shift by 4 divides by 16 rounding toward negative infinity, so block x -1 lands
            // in chunk -1, not 0, and block 31 lands in chunk 1.
            return new ChunkPos(homeX >> 4, homeZ >> 4);
        }
    }

    private final List<Pending> pending = new ArrayList<>();

    public static MagistrHouseRespawnData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                MagistrHouseRespawnData::load, MagistrHouseRespawnData::new, DATA_NAME);
    }

    public void schedule(int homeX, int homeY, int homeZ, int startX, int startZ, long due) {
        pending.add(new Pending(UUID.randomUUID(), homeX, homeY, homeZ, startX, startZ, due));
        m_77762_();
    }

    /** Snapshot copy so the caller can remove() while iterating safely. */
    public List<Pending> entries() {
        return new ArrayList<>(pending);
    }

    public void remove(UUID id) {
        // The data is flagged only when an entry was actually removed; an unknown id changes
        // nothing.
        if (pending.removeIf(p -> p.id.equals(id))) {
            m_77762_();
        }
    }

    private static MagistrHouseRespawnData load(CompoundTag tag) {
        MagistrHouseRespawnData data = new MagistrHouseRespawnData();
        // 10 = compound tag type
        ListTag list = tag.m_128437_(ENTRIES, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            // An entry without an id is dropped on load, so it is also gone after the next save.
            if (e.m_128403_("id")) {
                data.pending.add(new Pending(
                        e.m_128342_("id"),
                        e.m_128451_("x"), e.m_128451_("y"), e.m_128451_("z"),
                        e.m_128451_("sx"), e.m_128451_("sz"),
                        e.m_128454_("due")));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Pending p : pending) {
            CompoundTag e = new CompoundTag();
            e.m_128362_("id", p.id);
            e.m_128405_("x", p.homeX);
            e.m_128405_("y", p.homeY);
            e.m_128405_("z", p.homeZ);
            e.m_128405_("sx", p.startX);
            e.m_128405_("sz", p.startZ);
            // The keys written here must match the ones load reads, or saved entries come back
            // with the wrong values.
            e.m_128356_("due", p.due);
            list.add(e);
        }
        tag.m_128365_(ENTRIES, list);
        return tag;
    }
}
