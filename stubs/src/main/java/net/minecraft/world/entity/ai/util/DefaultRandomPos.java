// Stand-in of Minecraft 1.20.1 (not the game): DefaultRandomPos, random standable walk targets around, toward or away from a point.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    private DefaultRandomPos() {
    }

    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        return generate(mob, horizontal, vertical, null, false);
    }

    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 awayFrom) {
        return generate(mob, horizontal, vertical, mob.m_20182_().m_82546_(awayFrom), false);
    }

    /** Ten tries; each picks a column (within 45 degrees of the direction when given) and the standable cell nearest the mob's height. */
    private static Vec3 generate(PathfinderMob mob, int horizontal, int vertical, Vec3 direction, boolean unused) {
        RandomSource random = mob.m_217043_();
        BlockPos origin = mob.m_20183_();
        BlockPos best = null;
        double bestValue = Double.NEGATIVE_INFINITY;
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx;
            int dz;
            if (direction == null || direction.m_165925_() < 1.0E-8D) {
                dx = random.m_188503_(2 * horizontal + 1) - horizontal;
                dz = random.m_188503_(2 * horizontal + 1) - horizontal;
            } else {
                double angle = Math.atan2(direction.f_82481_, direction.f_82479_) + (random.m_188500_() * 2.0D - 1.0D) * (Math.PI / 4.0D);
                double radius = Math.sqrt(random.m_188500_()) * Math.sqrt(2.0D) * horizontal;
                dx = (int) Math.round(Math.cos(angle) * radius);
                dz = (int) Math.round(Math.sin(angle) * radius);
                if (Math.abs(dx) > horizontal || Math.abs(dz) > horizontal) continue;
            }
            // Height here comes from scanning up and down from the mob's own level for a standable
            // cell, while the game draws a random vertical offset and drops a try whose cell is
            // not stable.
            BlockPos found = standable(mob, origin.m_123341_() + dx, origin.m_123342_(), origin.m_123343_() + dz, vertical);
            if (found == null || !mob.isWithinRestriction(found)) continue;
            double value = mob.getWalkTargetValue(found);
            if (value > bestValue) {
                bestValue = value;
                best = found;
            }
        }
        return best == null ? null : new Vec3(best.m_123341_() + 0.5D, best.m_123342_(), best.m_123343_() + 0.5D);
    }

    private static BlockPos standable(PathfinderMob mob, int x, int y, int z, int vertical) {
        Level level = mob.m_9236_();
        int height = Math.max(1, Mth.m_14165_(mob.m_20206_()));
        for (int i = 0; i <= vertical; i++) {
            for (int sign : i == 0 ? new int[]{0} : new int[]{-1, 1}) {
                int ny = y + i * sign;
                if (ny <= level.m_141937_() || ny + height >= level.m_151558_()) continue;
                if (!open(level, x, ny - 1, z, false)) {
                    boolean clear = true;
                    for (int h = 0; h < height && clear; h++) clear = open(level, x, ny + h, z, true);
                    if (clear) return new BlockPos(x, ny, z);
                }
            }
        }
        return null;
    }

    private static boolean open(Level level, int x, int y, int z, boolean requireNoFluid) {
        BlockPos pos = new BlockPos(x, y, z);
        boolean empty = level.m_8055_(pos).m_60812_(level, pos).m_83281_();
        if (!empty) return false;
        return !requireNoFluid || level.m_6425_(pos).m_76178_();
    }
}
