// Stand-in of Minecraft 1.20.1 (not the game): LookAtPlayerGoal, sometimes looks at the nearest entity of a class (or its target).
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected Entity lookAt;
    protected final float lookDistance;
    private int lookTime;
    protected final float probability;
    private final boolean onlyHorizontal;
    protected final Class<? extends LivingEntity> lookAtType;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance, float probability) {
        this(mob, type, distance, probability, false);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance, float probability, boolean onlyHorizontal) {
        this.mob = mob;
        this.lookAtType = type;
        this.lookDistance = distance;
        this.probability = probability;
        this.onlyHorizontal = onlyHorizontal;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() { // canUse
        if (mob.m_217043_().m_188501_() >= probability) return false;
        if (mob.m_5448_() != null) lookAt = mob.m_5448_();
        // Grows the box by lookDistance on every axis; the game grows it by only 3 blocks up and
        // down, and picks the nearest entity by distance from the mob's eyes.
        AABB area = mob.m_20191_().m_82400_(lookDistance);
        lookAt = mob.m_9236_().m_6443_(lookAtType, area, e -> e != mob && e.m_6084_() && !e.isSpectator()
                        && e.m_20280_(mob) <= (double) (lookDistance * lookDistance)
                        && (!(e instanceof Player) || mob.getSensing().hasLineOfSight(e)))
                .stream().min(Comparator.comparingDouble(e -> e.m_20280_(mob))).orElse(null);
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() { // canContinueToUse
        if (!lookAt.m_6084_()) return false;
        if (mob.m_20280_(lookAt) > (double) (lookDistance * lookDistance)) return false;
        return lookTime > 0;
    }

    @Override
    public void m_8056_() { lookTime = adjustedTickDelay(40 + mob.m_217043_().m_188503_(40)); } // start

    @Override
    public void m_8041_() { lookAt = null; } // stop

    @Override
    public void m_8037_() { // tick
        if (lookAt.m_6084_()) {
            double y = onlyHorizontal ? mob.m_20188_() : lookAt.m_20188_();
            mob.m_21563_().m_24946_(lookAt.getX(), y, lookAt.getZ());
            lookTime--;
        }
    }
}
