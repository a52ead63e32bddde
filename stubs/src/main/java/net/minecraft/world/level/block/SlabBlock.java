// Stand-in of Minecraft 1.20.1 (not the game): SlabBlock, half blocks (TYPE bottom/top/double).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> TYPE = BlockStateProperties.SLAB_TYPE;

    public SlabBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().m_61124_(TYPE, SlabType.BOTTOM));
    }

    /**
     * Only TYPE is registered here; Minecraft's slab also has a WATERLOGGED property.
     */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(TYPE); }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return switch (state.m_61143_(TYPE)) {
            case BOTTOM -> Block.box(0.0, 0.0, 0.0, 16.0, 8.0, 16.0);
            case TOP -> Block.box(0.0, 8.0, 0.0, 16.0, 16.0, 16.0);
            case DOUBLE -> Shapes.block();
        };
    }
}
