// Stand-in of Minecraft 1.20.1 (not the game): AABB, an immutable axis-aligned box.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Unlike the game's AABB, this stub overrides neither equals nor hashCode, so two boxes with the
 * same bounds are unequal unless they are the same object.
 */
public class AABB {
    private static final Direction[] FACES = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    public final double f_82288_; // minX
    public final double f_82289_; // minY
    public final double f_82290_; // minZ
    public final double f_82291_; // maxX
    public final double f_82292_; // maxY
    public final double f_82293_; // maxZ

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        f_82288_ = Math.min(x1, x2); f_82289_ = Math.min(y1, y2); f_82290_ = Math.min(z1, z2);
        f_82291_ = Math.max(x1, x2); f_82292_ = Math.max(y1, y2); f_82293_ = Math.max(z1, z2);
    }

    public AABB(BlockPos p) { this(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_() + 1, p.m_123342_() + 1, p.m_123343_() + 1); }
    public AABB(BlockPos a, BlockPos b) { this(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_()); }

    public static AABB m_165882_(Vec3 c, double dx, double dy, double dz) { // ofSize
        return new AABB(c.f_82479_ - dx / 2, c.f_82480_ - dy / 2, c.f_82481_ - dz / 2, c.f_82479_ + dx / 2, c.f_82480_ + dy / 2, c.f_82481_ + dz / 2);
    }

    public double min(Direction.Axis a) { return a.choose(f_82288_, f_82289_, f_82290_); }
    public double max(Direction.Axis a) { return a.choose(f_82291_, f_82292_, f_82293_); }
    public double m_82362_() { return f_82291_ - f_82288_; } // getXsize
    public double m_82376_() { return f_82292_ - f_82289_; } // getYsize
    public double m_82385_() { return f_82293_ - f_82290_; } // getZsize

    public AABB expandTowards(double x, double y, double z) {
        return new AABB(f_82288_ + Math.min(x, 0), f_82289_ + Math.min(y, 0), f_82290_ + Math.min(z, 0), f_82291_ + Math.max(x, 0), f_82292_ + Math.max(y, 0), f_82293_ + Math.max(z, 0));
    }
    public AABB inflate(double x, double y, double z) { return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z); }
    public AABB m_82400_(double d) { return inflate(d, d, d); } // inflate
    public AABB move(double x, double y, double z) { return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z); }
    public AABB move(BlockPos p) { return move(p.m_123341_(), p.m_123342_(), p.m_123343_()); }
    public AABB m_82367_(AABB o) { // minmax
        return new AABB(Math.min(f_82288_, o.f_82288_), Math.min(f_82289_, o.f_82289_), Math.min(f_82290_, o.f_82290_),
            Math.max(f_82291_, o.f_82291_), Math.max(f_82292_, o.f_82292_), Math.max(f_82293_, o.f_82293_));
    }

    public boolean m_82381_(AABB o) { // intersects
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_ && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }
    public boolean m_82393_(double x, double y, double z) { // contains
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }
    public boolean contains(Vec3 v) { return m_82393_(v.f_82479_, v.f_82480_, v.f_82481_); }

    /** The nearest face hit of the segment on the boxes moved to pos, or null. */
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] t = {1.0D};
        Direction face = null;
        Vec3 d = to.m_82546_(from);
        for (AABB box : boxes) {
            AABB b = box.move(pos);
            for (Direction f : FACES) {
                Direction.Axis a = f.m_122434_();
                double step = a.choose(d.f_82479_, d.f_82480_, d.f_82481_);
                // a ray going +axis can only enter through the min face, and the reverse
                if (f.getAxisDirection() == Direction.AxisDirection.POSITIVE ? step >= -1.0E-7D : step <= 1.0E-7D) continue;
                double hitT = ((f.getAxisDirection() == Direction.AxisDirection.POSITIVE ? b.max(a) : b.min(a)) - a.choose(from.f_82479_, from.f_82480_, from.f_82481_)) / step;
                Vec3 p = from.m_82549_(d.m_82490_(hitT));
                boolean inside = true;
                for (Direction.Axis o : Direction.Axis.values()) {
                    double v = o.choose(p.f_82479_, p.f_82480_, p.f_82481_);
                    if (o != a && (v <= b.min(o) - 1.0E-7D || v >= b.max(o) + 1.0E-7D)) inside = false;
                }
                if (inside && hitT > 0 && hitT < t[0]) { t[0] = hitT; face = f; }
            }
        }
        return face == null ? null : new BlockHitResult(from.m_82549_(d.m_82490_(t[0])), face, pos, false);
    }

    @Override public String toString() { return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]"; }
}
