// Stand-in of Minecraft 1.20.1 (not the game): GroundPathNavigation, walking navigation that targets the ground under/over a block.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected boolean canUpdatePath() { return mob.onGround() || mob.m_20069_() || mob.m_20077_() || mob.isPassenger(); }

    /** Moves an air target down to the ground and a solid target up to the first open cell, as the game does. */
    @Override
    public Path m_7864_(BlockPos pos, int accuracy) { // createPath
        if (level.m_8055_(pos).m_60795_()) {
            BlockPos p = pos.m_7495_();
            while (p.m_123342_() > level.m_141937_() && level.m_8055_(p).m_60795_()) p = p.m_7495_();
            if (p.m_123342_() > level.m_141937_()) return super.m_7864_(p.m_7494_(), accuracy);
            while (p.m_123342_() < level.m_151558_() && level.m_8055_(p).m_60795_()) p = p.m_7494_();
            pos = p;
        }
        if (!solid(pos)) return super.m_7864_(pos, accuracy);
        BlockPos p = pos.m_7494_();
        while (p.m_123342_() < level.m_151558_() && solid(p)) p = p.m_7494_();
        return super.m_7864_(p, accuracy);
    }

    private boolean solid(BlockPos pos) { return !level.m_8055_(pos).m_60812_(level, pos).m_83281_(); }

    public void setCanOpenDoors(boolean value) { canOpenDoors = value; }

}
