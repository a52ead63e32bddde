// Stand-in of Minecraft 1.20.1 (not the game): ChestBlock, a 27-slot container block; spills its contents when removed.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A single chest with only a facing property, lacking the game's double-chest type and
 * waterlogging; when the block is replaced by another block, it pops each slot's stack out at its
 * position.
 */
public class ChestBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    private static final VoxelShape SHAPE = Block.box(1.0, 0.0, 1.0, 15.0, 14.0, 15.0);

    public ChestBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().m_61124_(FACING, Direction.NORTH));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return SHAPE; }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof Container container) {
            for (int i = 0; i < container.m_6643_(); i++) Block.popResource(level, pos, container.removeItemNoUpdate(i));
        }
        super.onRemove(state, level, pos, newState, moving);
    }
}
