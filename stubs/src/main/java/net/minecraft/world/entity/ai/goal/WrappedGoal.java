// Stand-in of Minecraft 1.20.1 (not the game): WrappedGoal, a goal with its priority and running state inside a selector.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean isRunning;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public boolean canBeReplacedBy(WrappedGoal other) { return isInterruptable() && other.getPriority() < getPriority(); }

    @Override
    public boolean m_8036_() { return goal.m_8036_(); } // canUse

    @Override
    public boolean m_8045_() { return goal.m_8045_(); } // canContinueToUse

    @Override
    public boolean isInterruptable() { return goal.isInterruptable(); }

    @Override
    public void m_8056_() { // start
        if (!isRunning) {
            isRunning = true;
            goal.m_8056_();
        }
    }

    @Override
    public void m_8041_() { // stop
        if (isRunning) {
            isRunning = false;
            goal.m_8041_();
        }
    }

    @Override
    public boolean m_183429_() { return goal.m_183429_(); } // requiresUpdateEveryTick

    @Override
    public void m_8037_() { goal.m_8037_(); } // tick

    @Override
    public void m_7021_(EnumSet<Goal.Flag> flags) { goal.m_7021_(flags); } // setFlags

    @Override
    public EnumSet<Flag> getFlags() { return goal.getFlags(); }

    public boolean isRunning() { return isRunning; }

    public int getPriority() { return priority; }

    public Goal m_26015_() { return goal; } // getGoal

    @Override
    public boolean equals(Object o) {
        return this == o || o != null && getClass() == o.getClass() && goal.equals(((WrappedGoal) o).goal);
    }

    @Override
    public int hashCode() { return goal.hashCode(); }
}
