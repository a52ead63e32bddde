// Stand-in of Minecraft 1.20.1 (not the game): Goal, a mob behaviour with control flags, arbitrated by a GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_(); // canUse

    public boolean m_8045_() { return m_8036_(); } // canContinueToUse

    public boolean isInterruptable() { return true; }

    public void m_8056_() { } // start

    public void m_8041_() { } // stop

    public boolean m_183429_() { return false; } // requiresUpdateEveryTick

    public void m_8037_() { } // tick

    public void tick() { m_8037_(); }

    public void m_7021_(EnumSet<Goal.Flag> newFlags) { // setFlags
        flags.clear();
        flags.addAll(newFlags);
    }

    public EnumSet<Flag> getFlags() { return flags; }

    protected int adjustedTickDelay(int ticks) { return m_183429_() ? ticks : reducedTickDelay(ticks); }

    protected static int reducedTickDelay(int ticks) { return (ticks + 1) / 2; }

    @Override
    public String toString() { return getClass().getSimpleName(); }

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET;
    }
}
