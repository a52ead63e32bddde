// Stand-in of Minecraft 1.20.1 (not the game): LightningBolt, strikes entities around it unless visual only, then vanishes.
package net.minecraft.world.entity;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    private int life = 2;
    private int flashes;
    private boolean visualOnly;
    private final java.util.Set<Entity> hitEntities = new java.util.HashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        flashes = random.m_188503_(3) + 1;
    }

    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; } // setVisualOnly

    @Override
    public void m_8119_() { // tick
        // Unlike the game, no fire is placed and no lightning rod is powered here; the bolt only
        // strikes nearby entities.
        super.m_8119_();
        life--;
        if (life < 0) {
            if (flashes == 0) {
                m_146870_();
            } else if (life < -random.m_188503_(10)) {
                flashes--;
                life = 1;
            }
        }
        if (life >= 0 && !visualOnly && level() instanceof ServerLevel server) {
            AABB area = new AABB(getX() - 3.0D, getY() - 3.0D, getZ() - 3.0D, getX() + 3.0D, getY() + 6.0D + 3.0D, getZ() + 3.0D);
            List<Entity> hit = level().m_6443_(Entity.class, area, e -> e.m_6084_() && !hitEntities.contains(e) && e != this);
            for (Entity entity : hit) entity.thunderHit(server, this);
            hitEntities.addAll(hit);
        }
    }
}
