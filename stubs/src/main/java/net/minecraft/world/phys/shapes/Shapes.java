// Stand-in of Minecraft 1.20.1 (not the game): Shapes, VoxelShape factories and unions.
package net.minecraft.world.phys.shapes;

import java.util.*;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape empty() { return EMPTY; }

    /** A box in block units (0..1); a flat box is empty and the full cube is block(), as in the game. */
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        if (x0 > x1 || y0 > y1 || z0 > z1) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        if (x1 - x0 < 1.0E-7D || y1 - y0 < 1.0E-7D || z1 - z0 < 1.0E-7D) return EMPTY;
        return x0 == 0 && y0 == 0 && z0 == 0 && x1 == 1 && y1 == 1 && z1 == 1 ? BLOCK : new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> all = first.m_83299_();
        for (VoxelShape s : others) all.addAll(s.m_83299_());
        return all.isEmpty() ? EMPTY : new VoxelShape(all);
    }
}
