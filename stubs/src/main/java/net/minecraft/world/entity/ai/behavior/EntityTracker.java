// Stand-in of Minecraft 1.20.1 (not the game): EntityTracker, an entity as a look/walk target.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class EntityTracker implements PositionTracker {
    private final Entity entity;
    private final boolean trackEyeHeight;

    public EntityTracker(Entity entity, boolean trackEyeHeight) {
        this.entity = entity;
        this.trackEyeHeight = trackEyeHeight;
    }

    @Override
    public Vec3 currentPosition() {
        return trackEyeHeight ? entity.m_20182_().m_82520_(0.0D, entity.getEyeHeight(), 0.0D) : entity.m_20182_();
    }

    @Override
    public BlockPos currentBlockPosition() { return entity.m_20183_(); }

    @Override
    public boolean isVisibleBy(LivingEntity viewer) {
        return entity instanceof LivingEntity living && living.m_6084_() && viewer.m_142582_(entity);
    }

    public Entity getEntity() { return entity; }

    @Override
    public String toString() { return "EntityTracker for " + entity; }
}
