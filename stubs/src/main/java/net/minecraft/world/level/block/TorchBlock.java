// Stand-in of Minecraft 1.20.1 (not the game): TorchBlock, a standing torch (light 14) that needs a supporting block below.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TorchBlock extends Block {
    private static final VoxelShape SHAPE = Block.box(6.0, 0.0, 6.0, 10.0, 10.0, 10.0);

    /**
     * Minecraft's torch also takes a flame particle for display; this stub takes properties only.
     */
    public TorchBlock(Properties properties) { super(properties); }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return SHAPE; }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return canSupportCenter(level, pos.m_7495_(), Direction.UP);
    }

    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return dir == Direction.DOWN && !canSurvive(state, level, pos) ? Blocks.f_50016_.m_49966_() : state;
    }
}
