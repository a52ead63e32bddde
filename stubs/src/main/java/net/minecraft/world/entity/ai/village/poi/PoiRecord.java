// Stand-in of Minecraft 1.20.1 (not the game): PoiRecord, one point of interest: position, type and free tickets.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiRecord {
    private final BlockPos pos;
    private final Holder<PoiType> poiType;
    private int freeTickets;

    public PoiRecord(BlockPos pos, Holder<PoiType> poiType) {
        this.pos = pos.m_7949_();
        this.poiType = poiType;
        this.freeTickets = poiType.m_203334_().maxTickets();
    }

    public BlockPos m_27257_() { return pos; } // getPos
    public BlockPos getPos() { return pos; }
    public Holder<PoiType> getPoiType() { return poiType; }
    public boolean hasSpace() { return freeTickets > 0; }
    public boolean isOccupied() { return freeTickets != poiType.m_203334_().maxTickets(); }

    /**
     * Taking or freeing a ticket marks nothing for saving here, unlike the game's record, which
     * runs its dirty callback.
     */
    public boolean acquireTicket() {
        if (freeTickets <= 0) return false;
        freeTickets--;
        return true;
    }

    public boolean releaseTicket() {
        if (freeTickets >= poiType.m_203334_().maxTickets()) return false;
        freeTickets++;
        return true;
    }

    public String toString() { return "PoiRecord{" + pos + ", " + poiType.m_203543_().map(k -> k.m_135782_().toString()).orElse("?") + ", free=" + freeTickets + "}"; }
}
