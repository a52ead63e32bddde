// Stand-in of Minecraft 1.20.1 (not the game): EntityDimensions, width/height of an entity's box.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds an entity's box size, builds boxes centred on x and z with the base at y, and scales
 * unless fixed.
 */
public class EntityDimensions {
    public final float width;
    public final float height;
    public final boolean fixed;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.width = width;
        this.height = height;
        this.fixed = fixed;
    }

    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, false); }

    public static EntityDimensions fixed(float width, float height) { return new EntityDimensions(width, height, true); }

    public AABB makeBoundingBox(Vec3 pos) { return makeBoundingBox(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public AABB makeBoundingBox(double x, double y, double z) {
        float half = width / 2.0F;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public EntityDimensions scale(float factor) { return scale(factor, factor); }

    public EntityDimensions scale(float w, float h) {
        return !fixed && (w != 1.0F || h != 1.0F) ? scalable(width * w, height * h) : this;
    }

    @Override
    public String toString() { return "EntityDimensions w=" + width + ", h=" + height + ", fixed=" + fixed; }
}
