// Stand-in of Minecraft 1.20.1 (not the game): VoxelShape, a block-local shape kept as a union of boxes.
package net.minecraft.world.phys.shapes;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean m_83281_() { return boxes.isEmpty(); } // isEmpty
    public List<AABB> m_83299_() { return new ArrayList<>(boxes); } // toAabbs

    public AABB m_83215_() { // bounds
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        return boxes.stream().reduce(AABB::m_82367_).get();
    }

    public VoxelShape move(double x, double y, double z) { return new VoxelShape(boxes.stream().map(b -> b.move(x, y, z)).toList()); }

    /** The hit of the segment from..to on this shape placed at pos; a start inside the shape hits at once. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 d = to.m_82546_(from);
        if (boxes.isEmpty() || d.m_82556_() < 1.0E-7D) return null;
        Vec3 start = from.m_82549_(d.m_82490_(0.001D));
        for (AABB b : boxes)
            if (b.move(pos).contains(start)) return new BlockHitResult(start, Direction.m_122366_(d.f_82479_, d.f_82480_, d.f_82481_).m_122424_(), pos, true);
        return AABB.clip(boxes, from, to, pos);
    }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
