// Stand-in of Minecraft 1.20.1 (not the game): AnvilBlock, a falling block facing along its length (FACING horizontal).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AnvilBlock extends FallingBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    private static final VoxelShape BASE = Block.box(2.0, 0.0, 2.0, 14.0, 4.0, 14.0);
    private static final VoxelShape X_AXIS = Shapes.or(BASE, Block.box(3.0, 4.0, 4.0, 13.0, 5.0, 12.0),
        Block.box(4.0, 5.0, 6.0, 12.0, 10.0, 10.0), Block.box(0.0, 10.0, 3.0, 16.0, 16.0, 13.0));
    private static final VoxelShape Z_AXIS = Shapes.or(BASE, Block.box(4.0, 4.0, 3.0, 12.0, 5.0, 13.0),
        Block.box(6.0, 5.0, 4.0, 10.0, 10.0, 12.0), Block.box(3.0, 10.0, 0.0, 13.0, 16.0, 16.0));

    public AnvilBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().m_61124_(FACING, Direction.NORTH));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_61143_(FACING).m_122434_() == Direction.Axis.X ? X_AXIS : Z_AXIS;
    }

    /** The next damage stage keeping the facing: anvil -> chipped -> damaged -> null (destroyed). */
    public static BlockState damage(BlockState state) {
        if (state.m_60713_(Blocks.f_50322_)) return Blocks.f_50323_.m_49966_().m_61124_(FACING, state.m_61143_(FACING));
        if (state.m_60713_(Blocks.f_50323_)) return Blocks.f_50324_.m_49966_().m_61124_(FACING, state.m_61143_(FACING));
        return null;
    }

    protected void falling(FallingBlockEntity entity) { entity.m_149656_(2.0F, 40); }
}
