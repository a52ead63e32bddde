// Stand-in of Minecraft 1.20.1 (not the game): BlockEntity, extra per-block data (containers) stored by the level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected Level level;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected boolean remove;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.m_7949_();
        this.blockState = state;
    }

    public void setLevel(Level level) { this.level = level; }
    public BlockPos getBlockPos() { return worldPosition; }
    public void setBlockState(BlockState state) { this.blockState = state; }
    /**
     * Empty here; Minecraft's version marks the chunk unsaved and updates nearby comparators when
     * in a level.
     */
    public void setChanged() { }
    public void setRemoved() { this.remove = true; }
    public void clearRemoved() { this.remove = false; }
}
