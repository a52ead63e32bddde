// Stand-in of Minecraft 1.20.1 (not the game): GoalSelector, runs goals by priority with control-flag locking, as the game does.
package net.minecraft.world.entity.ai.goal;

import java.util.*;
import java.util.stream.Stream;

public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean m_8036_() { return false; }
    }) {
        @Override
        public boolean isRunning() { return false; }
    };

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    /**
     * Nothing here adds to this set, so it never holds a goal back; the game fills it through its
     * disable and set control flag methods, which its mobs update when ridden or in a boat.
     */
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {
    }

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); } // addGoal

    private static boolean goalContainsAnyFlags(WrappedGoal goal, EnumSet<Goal.Flag> flags) {
        for (Goal.Flag flag : goal.getFlags()) if (flags.contains(flag)) return true;
        return false;
    }

    private static boolean goalCanBeReplacedForAllFlags(WrappedGoal goal, Map<Goal.Flag, WrappedGoal> locked) {
        for (Goal.Flag flag : goal.getFlags()) {
            if (!locked.getOrDefault(flag, NO_GOAL).canBeReplacedBy(goal)) return false;
        }
        return true;
    }

    /** Stops goals that may not continue, starts usable goals whose flags are free or held by lower-priority goals, ticks running goals. */
    public void tick() {
        for (WrappedGoal goal : new ArrayList<>(availableGoals)) {
            if (goal.isRunning() && (goalContainsAnyFlags(goal, disabledFlags) || !goal.m_8045_())) goal.m_8041_();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
        for (WrappedGoal goal : new ArrayList<>(availableGoals)) {
            if (!goal.isRunning() && !goalContainsAnyFlags(goal, disabledFlags)
                    && goalCanBeReplacedForAllFlags(goal, lockedFlags) && goal.m_8036_()) {
                for (Goal.Flag flag : goal.getFlags()) {
                    lockedFlags.getOrDefault(flag, NO_GOAL).m_8041_();
                    lockedFlags.put(flag, goal);
                }
                goal.m_8056_();
            }
        }
        tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean tickAll) {
        for (WrappedGoal goal : new ArrayList<>(availableGoals)) {
            if (goal.isRunning() && (tickAll || goal.m_183429_())) goal.m_8037_();
        }
    }

    public Set<WrappedGoal> m_148105_() { return availableGoals; } // getAvailableGoals

    public Stream<WrappedGoal> m_25386_() { return availableGoals.stream().filter(WrappedGoal::isRunning); } // getRunningGoals
}
