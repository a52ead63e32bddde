// Stand-in of Minecraft 1.20.1 (not the game): AvoidEntityGoal, flees from the nearest visible entity of a class within range.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    protected T toAvoid;
    protected final float maxDist;
    protected Path path;
    protected final PathNavigation pathNav;
    protected final Class<T> avoidClass;
    protected final Predicate<LivingEntity> avoidPredicate;
    protected final Predicate<LivingEntity> predicateOnAvoidEntity;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walk, double sprint) {
        this(mob, avoidClass, e -> true, maxDist, walk, sprint, AvoidEntityGoal::noCreativeOrSpectator);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, Predicate<LivingEntity> avoidPredicate, float maxDist,
            double walk, double sprint, Predicate<LivingEntity> predicateOnAvoidEntity) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.avoidPredicate = avoidPredicate;
        this.maxDist = maxDist;
        this.walkSpeedModifier = walk;
        this.sprintSpeedModifier = sprint;
        this.predicateOnAvoidEntity = predicateOnAvoidEntity;
        this.pathNav = mob.m_21573_();
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    private static boolean noCreativeOrSpectator(LivingEntity e) {
        return !(e instanceof Player p) || !p.isSpectator() && !p.m_7500_();
    }

    @Override
    public boolean m_8036_() { // canUse
        net.minecraft.world.phys.AABB bb = mob.m_20191_();
        net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(bb.f_82288_ - maxDist, bb.f_82289_ - 3.0D,
                bb.f_82290_ - maxDist, bb.f_82291_ + maxDist, bb.f_82292_ + 3.0D, bb.f_82293_ + maxDist);
        // Keeps entities within a plain maxDist; the game's combat targeting scales that range by
        // the target's visibility, as for sneaking or invisible players, with a floor of 2 blocks,
        // and also skips entities allied with the mob.
        toAvoid = mob.m_9236_().m_6443_(avoidClass, area,
                        e -> e != mob && e.m_6084_() && avoidPredicate.test(e) && predicateOnAvoidEntity.test(e)
                                && e.canBeSeenAsEnemy() && e.m_20280_(mob) <= (double) (maxDist * maxDist)
                                && mob.getSensing().hasLineOfSight(e))
                .stream().min(Comparator.comparingDouble(e -> e.m_20280_(mob))).orElse(null);
        if (toAvoid == null) return false;
        Vec3 pos = DefaultRandomPos.getPosAway(mob, 16, 7, toAvoid.m_20182_());
        if (pos == null) return false;
        if (toAvoid.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_) < toAvoid.m_20280_(mob)) return false;
        path = pathNav.createPath(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0);
        return path != null;
    }

    @Override
    public boolean m_8045_() { return !pathNav.isDone(); } // canContinueToUse

    @Override
    public void m_8056_() { pathNav.m_26536_(path, walkSpeedModifier); } // start

    @Override
    public void m_8041_() { toAvoid = null; } // stop

    @Override
    public void m_8037_() { // tick
        if (toAvoid == null) return;
        pathNav.setSpeedModifier(mob.m_20280_(toAvoid) < 49.0D ? sprintSpeedModifier : walkSpeedModifier);
    }
}
