// Stand-in of Minecraft 1.20.1 (not the game): BlockPos, a block position (immutable; MutableBlockPos is the reusable cursor).
package net.minecraft.core;

import java.util.Iterator;
import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.x, v.y, v.z); }

    // packed as x:26 bits | z:26 bits | y:12 bits, as the game does
    public long m_121878_() { return ((long) x & 0x3FFFFFFL) << 38 | (long) y & 0xFFFL | ((long) z & 0x3FFFFFFL) << 12; } // asLong
    public static BlockPos m_122022_(long p) { return new BlockPos((int) (p >> 38), (int) (p << 52 >> 52), (int) (p << 26 >> 38)); } // of
    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); } // containing
    public static BlockPos m_274446_(Position p) { return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_()); } // containing

    public BlockPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz); } // offset
    public BlockPos m_121955_(Vec3i v) { return m_7918_(v.x, v.y, v.z); } // offset
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); } // relative
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); } // relative
    public BlockPos m_6630_(int n) { return m_5484_(Direction.UP, n); } // above
    public BlockPos m_7494_() { return m_6630_(1); } // above
    public BlockPos m_7495_() { return m_5484_(Direction.DOWN, 1); } // below
    public BlockPos m_7949_() { return this; } // immutable

    /** Every position of the box, x fastest, then y, then z; like the game it hands out one reused MutableBlockPos. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) { // betweenClosed
        int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
        int sx = Math.abs(a.x - b.x) + 1, sy = Math.abs(a.y - b.y) + 1, total = sx * sy * (Math.abs(a.z - b.z) + 1);
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private int i;

            public boolean hasNext() { return i < total; }
            public BlockPos next() { int n = i++; return cursor.set(x0 + n % sx, y0 + n / sx % sy, z0 + n / sx / sy); }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        @Override public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
        @Override public BlockPos m_7949_() { return new BlockPos(this); }
        public MutableBlockPos set(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
    }
}
