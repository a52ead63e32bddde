// Stand-in of Minecraft 1.20.1 (not the game): SnowLayerBlock, 1-8 snow layers; collision is one layer lower than the outline.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SnowLayerBlock extends Block {
    public static final IntegerProperty LAYERS = BlockStateProperties.LAYERS;

    public SnowLayerBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().m_61124_(LAYERS, 1));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LAYERS); }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Block.box(0.0, 0.0, 0.0, 16.0, state.m_61143_(LAYERS) * 2.0, 16.0);
    }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        int layers = state.m_61143_(LAYERS) - 1;
        return layers == 0 ? Shapes.empty() : Block.box(0.0, 0.0, 0.0, 16.0, layers * 2.0, 16.0);
    }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        // Minecraft checks two block tags first, one of blocks snow never rests on and one of
        // blocks it always rests on; this stub has neither.
        return below.m_60713_(this) && below.m_61143_(LAYERS) == 8 || below.m_60783_(level, pos.m_7495_(), Direction.UP);
    }

    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return !canSurvive(state, level, pos) ? Blocks.f_50016_.m_49966_() : state;
    }
}
