// Stand-in of Minecraft 1.20.1 (not the game): EmptyBlockGetter, a getter where every position is air (for state-independent shape queries).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.core.Direction;

public enum EmptyBlockGetter implements BlockGetter {
    INSTANCE;

    public BlockState m_8055_(BlockPos pos) { return Blocks.f_50016_.m_49966_(); }
    public FluidState m_6425_(BlockPos pos) { return Fluids.EMPTY.defaultFluidState(); }
    public BlockEntity m_7702_(BlockPos pos) { return null; }
    /**
     * Always faces up; the game's miss faces nearest the direction from end back to start.
     */
    public BlockHitResult m_45547_(ClipContext ctx) { return BlockHitResult.miss(ctx.getTo(), Direction.UP, BlockPos.m_274446_(ctx.getTo())); }
    public int m_141937_() { return 0; }
    public int m_151558_() { return 0; }
}
