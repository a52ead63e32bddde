/*
 * Wraps MinerExcavationAI.tick in a goal that claims move and look control and ticks every game
 * tick while a server-side miner in the Level.f_46428_ dimension is active by day. Ending the goal
 * calls the navigation's m_26573_ for miners.
 */
package com.weldarex;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

public final class MinerWorkGoal extends Goal {
    private final Villager villager;

    public MinerWorkGoal(Villager villager) {
        this.villager = villager;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return !villager.m_9236_().f_46443_ && villager.m_9236_().m_46472_() == Level.f_46428_
                && isDaytime()
                && !villager.m_35306_()
                && MinerBehavior.isMiner(villager);
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        MinerExcavationAI.tick(villager);
    }

    @Override
    public void m_8041_() {
        if (MinerBehavior.isMiner(villager)) {
            villager.m_21573_().m_26573_();
        }
    }

    /**
     * floorMod keeps negative times in range. For example, 36500 gives 12500, which is past 12000
     * and so counts as night.
     */
    private boolean isDaytime() {
        long dayTime = Math.floorMod(villager.m_9236_().m_46468_(), 24000L);
        return dayTime < 12000L;
    }
}
