// Stand-in of Minecraft 1.20.1 (not the game): PoiManager, a level's points of interest (kept in step with block changes) and the lookups villagers use.
package net.minecraft.world.entity.ai.village.poi;

import java.util.*;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;

public class PoiManager {
    private final ServerLevel level;
    private final Map<Long, PoiRecord> records = new LinkedHashMap<>();

    public PoiManager(ServerLevel level) { this.level = level; }

    public void add(BlockPos pos, Holder<PoiType> type) { records.put(pos.m_121878_(), new PoiRecord(pos, type)); }
    public void remove(BlockPos pos) { records.remove(pos.m_121878_()); }

    public Optional<Holder<PoiType>> getType(BlockPos pos) {
        PoiRecord r = records.get(pos.m_121878_());
        return r == null ? Optional.empty() : Optional.of(r.getPoiType());
    }

    public Optional<PoiRecord> getRecord(BlockPos pos) { return Optional.ofNullable(records.get(pos.m_121878_())); }

    public Stream<PoiRecord> all() { return new ArrayList<>(records.values()).stream(); }

    /** Records whose x and z are within the radius of pos (any height), by occupancy. */
    public Stream<PoiRecord> getInSquare(Predicate<Holder<PoiType>> type, BlockPos pos, int radius, Occupancy occupancy) {
        return all().filter(r -> Math.abs(r.getPos().m_123341_() - pos.m_123341_()) <= radius && Math.abs(r.getPos().m_123343_() - pos.m_123343_()) <= radius)
            .filter(r -> type.test(r.getPoiType()) && occupancy.test(r));
    }

    /** Records within the (spherical) radius of pos. */
    public Stream<PoiRecord> m_27181_(Predicate<Holder<PoiType>> type, BlockPos pos, int radius, PoiManager.Occupancy occupancy) { // getInRange
        long r2 = (long) radius * radius;
        return getInSquare(type, pos, radius, occupancy).filter(r -> r.getPos().m_123331_(pos) <= r2);
    }

    public Stream<BlockPos> findAll(Predicate<Holder<PoiType>> type, Predicate<BlockPos> where, BlockPos pos, int radius, Occupancy occupancy) {
        return m_27181_(type, pos, radius, occupancy).map(PoiRecord::getPos).filter(where);
    }

    public Optional<BlockPos> m_148658_(Predicate<Holder<PoiType>> type, Predicate<BlockPos> where, BlockPos pos, int radius, PoiManager.Occupancy occupancy) { // findClosest
        return findAll(type, where, pos, radius, occupancy).min(Comparator.comparingDouble(p -> p.m_123331_(pos)));
    }

    /** Claims a ticket of the first free matching POI in range. */
    public Optional<BlockPos> take(Predicate<Holder<PoiType>> type, BiPredicate<Holder<PoiType>, BlockPos> where, BlockPos pos, int radius) {
        return m_27181_(type, pos, radius, Occupancy.HAS_SPACE).filter(r -> where.test(r.getPoiType(), r.getPos())).findFirst()
            .map(r -> {
                r.acquireTicket();
                return r.getPos();
            });
    }

    /**
     * A position with no record gives false here, while the game throws an IllegalStateException
     * for a POI that was never registered.
     */
    public boolean release(BlockPos pos) { return getRecord(pos).map(PoiRecord::releaseTicket).orElse(false); }

    public enum Occupancy implements Predicate<PoiRecord> {
        HAS_SPACE, IS_OCCUPIED, ANY;

        public boolean test(PoiRecord r) {
            return switch (this) {
                case HAS_SPACE -> r.hasSpace();
                case IS_OCCUPIED -> r.isOccupied();
                case ANY -> true;
            };
        }
    }
}
