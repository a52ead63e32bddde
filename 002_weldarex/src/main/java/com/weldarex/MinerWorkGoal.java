/*
 * A goal claiming MOVE and LOOK that calls MinerExcavationAI.tick for its villager whenever the
 * goal ticks. It runs and keeps running only while the level's f_46443_ flag is false, the level's
 * m_46472_ equals Level.f_46428_ and the villager is a miner.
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
        return !villager.m_9236_().f_46443_
                && villager.m_9236_().m_46472_() == Level.f_46428_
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
        // Only villagers still holding the miner profession have m_21573_().m_26573_() called when
        // the goal stops.
        if (MinerBehavior.isMiner(villager)) {
            villager.m_21573_().m_26573_();
        }
    }
}
