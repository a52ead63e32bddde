// Stand-in of Minecraft 1.20.1 (not the game): TargetGoal, keeps a mob's target while it stays valid, in range and (optionally) seen.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    private final boolean mustReach;
    private int unseenTicks;
    protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;

    public TargetGoal(Mob mob, boolean mustSee) { this(mob, mustSee, false); }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
        this.mustReach = mustReach;
    }

    @Override
    public boolean m_8045_() { // canContinueToUse
        LivingEntity target = mob.m_5448_();
        if (target == null) target = targetMob;
        if (target == null) return false;
        // No team check follows; the game also drops a target on the same team as the mob.
        if (!mob.canAttack(target)) return false;
        double follow = getFollowDistance();
        if (mob.m_20280_(target) > follow * follow) return false;
        if (mustSee) {
            if (mob.getSensing().hasLineOfSight(target)) unseenTicks = 0;
            else if (++unseenTicks > reducedTickDelay(unseenMemoryTicks)) return false;
        }
        mob.m_6710_(target);
        return true;
    }

    protected double getFollowDistance() { return mob.m_21133_(Attributes.f_22277_); }

    @Override
    public void m_8056_() { unseenTicks = 0; } // start

    @Override
    public void m_8041_() { // stop
        mob.m_6710_(null);
        targetMob = null;
    }
}
