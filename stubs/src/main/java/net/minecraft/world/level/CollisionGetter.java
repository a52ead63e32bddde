// Stand-in of Minecraft 1.20.1 (not the game): CollisionGetter, block collision shapes for movement.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    /** Block collision shapes (moved to their positions) that intersect the box. */
    Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB box);

    default boolean m_45786_(Entity entity) { // noCollision
        return noCollision(entity, entity.m_20191_());
    }

    default boolean noCollision(Entity entity, AABB box) {
        return !getBlockCollisions(entity, box).iterator().hasNext();
    }
}
