// Stand-in of Minecraft 1.20.1 (not the game): CarpetBlock, a 1-pixel layer that needs a block below (moss carpet).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A one-pixel-high layer that turns to air on any neighbour update once the block below it is air.
 */
public class CarpetBlock extends Block {
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 1.0, 16.0);

    public CarpetBlock(Properties properties) { super(properties); }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return SHAPE; }
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return !level.m_8055_(pos.m_7495_()).m_60795_(); }

    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return !canSurvive(state, level, pos) ? Blocks.f_50016_.m_49966_() : state;
    }
}
