// Stand-in of Minecraft 1.20.1 (not the game): PathfinderMob, a mob that walks to targets and can be restricted to an area.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;

public abstract class PathfinderMob extends Mob {
    private BlockPos restrictCenter = new BlockPos(0, 0, 0);
    private float restrictRadius = -1.0F;

    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public float getWalkTargetValue(BlockPos pos) { return getWalkTargetValue(pos, level()); }

    public float getWalkTargetValue(BlockPos pos, LevelReader level) { return 0.0F; }

    public boolean isWithinRestriction(BlockPos pos) {
        if (restrictRadius == -1.0F) return true;
        return restrictCenter.m_123331_(pos) < (double) (restrictRadius * restrictRadius);
    }

}
