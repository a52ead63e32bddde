// Stand-in of Minecraft 1.20.1 (not the game): FloatGoal, keeps a mob swimming up in water or lava.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP));
        mob.m_21573_().setCanFloat(true);
    }

    @Override
    public boolean m_8036_() { // canUse
        return mob.m_20069_() && mob.getFluidHeight(true) > 0.4D || mob.m_20077_();
    }

    @Override
    public boolean m_183429_() { return true; } // requiresUpdateEveryTick

    @Override
    public void m_8037_() { // tick
        if (mob.m_217043_().m_188501_() < 0.8F) mob.getJumpControl().jump();
    }
}
