// Stand-in of Minecraft 1.20.1 (not the game): PatrollingMonster, a monster that can patrol and lead a patrol.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class PatrollingMonster extends Monster {
    private BlockPos patrolTarget;
    private boolean patrolLeader;
    private boolean patrolling;

    protected PatrollingMonster(EntityType<? extends PatrollingMonster> type, Level level) {
        super(type, level);
    }

    public boolean m_33067_() { return patrolLeader; } // isPatrolLeader

    public void m_33075_(boolean leader) { // setPatrolLeader
        patrolLeader = leader;
        patrolling = true;
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        // Minecraft nests the target in one patrol_target compound; this stub writes three
        // separate coordinate ints instead.
        if (patrolTarget != null) {
            tag.m_128405_("PatrolTargetX", patrolTarget.m_123341_());
            tag.m_128405_("PatrolTargetY", patrolTarget.m_123342_());
            tag.m_128405_("PatrolTargetZ", patrolTarget.m_123343_());
        }
        tag.m_128379_("PatrolLeader", patrolLeader);
        tag.m_128379_("Patrolling", patrolling);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        if (tag.m_128441_("PatrolTargetX")) {
            patrolTarget = new BlockPos(tag.m_128451_("PatrolTargetX"), tag.m_128451_("PatrolTargetY"), tag.m_128451_("PatrolTargetZ"));
        }
        patrolLeader = tag.m_128471_("PatrolLeader");
        patrolling = tag.m_128471_("Patrolling");
    }
}
