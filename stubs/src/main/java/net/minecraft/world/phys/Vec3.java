// Stand-in of Minecraft 1.20.1 (not the game): Vec3, an immutable double vector.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0); // ZERO
    public final double f_82479_; // x
    public final double f_82480_; // y
    public final double f_82481_; // z

    public Vec3(double x, double y, double z) { f_82479_ = x; f_82480_ = y; f_82481_ = z; }

    public static Vec3 m_82512_(Vec3i v) { return atLowerCornerWithOffset(v, 0.5, 0.5, 0.5); } // atCenterOf
    public static Vec3 atLowerCornerWithOffset(Vec3i v, double dx, double dy, double dz) { return new Vec3(v.m_123341_() + dx, v.m_123342_() + dy, v.m_123343_() + dz); }

    public double m_7096_() { return f_82479_; } // x
    public double m_7098_() { return f_82480_; } // y
    public double m_7094_() { return f_82481_; } // z
    public Vec3 m_82520_(double dx, double dy, double dz) { return new Vec3(f_82479_ + dx, f_82480_ + dy, f_82481_ + dz); } // add
    public Vec3 m_82549_(Vec3 v) { return m_82520_(v.f_82479_, v.f_82480_, v.f_82481_); } // add
    public Vec3 m_82546_(Vec3 v) { return m_82520_(-v.f_82479_, -v.f_82480_, -v.f_82481_); } // subtract
    public Vec3 m_82542_(double fx, double fy, double fz) { return new Vec3(f_82479_ * fx, f_82480_ * fy, f_82481_ * fz); } // multiply
    public Vec3 m_82490_(double f) { return m_82542_(f, f, f); } // scale
    public double dot(Vec3 v) { return f_82479_ * v.f_82479_ + f_82480_ * v.f_82480_ + f_82481_ * v.f_82481_; }
    public double m_82556_() { return dot(this); } // lengthSqr
    public double m_82553_() { return Math.sqrt(m_82556_()); } // length
    /**
     * Scales by 1/length where the game divides by the length, so components can differ in the
     * last bit.
     */
    public Vec3 m_82541_() { double l = m_82553_(); return l < 1.0E-4D ? f_82478_ : m_82490_(1.0D / l); } // normalize
    public double m_165925_() { return f_82479_ * f_82479_ + f_82481_ * f_82481_; } // horizontalDistanceSqr
    public double m_82557_(Vec3 v) { return v.m_82546_(this).m_82556_(); } // distanceToSqr

    @Override public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.f_82479_, f_82479_) == 0 && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0;
    }
    /**
     * Objects.hash starts from 1, so each hash is the game's Vec3 hash plus 29791 (31 cubed);
     * equal vectors still hash alike.
     */
    @Override public int hashCode() { return java.util.Objects.hash(f_82479_, f_82480_, f_82481_); }
    @Override public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
