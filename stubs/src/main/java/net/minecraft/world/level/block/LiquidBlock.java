// Stand-in of Minecraft 1.20.1 (not the game): LiquidBlock, water/lava blocks; LEVEL 0 is a source, 1-7 flowing, 8+ falling.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    protected final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        super(properties);
        // Minecraft's constructor also registers a default state with LEVEL 0; this stub registers
        // no default state.
        this.fluid = fluid;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LEVEL); }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return Shapes.empty(); }
    public boolean canBeReplaced(BlockState state, Fluid fluid) { return !this.fluid.isSame(fluid); }

    public FluidState getFluidState(BlockState state) {
        int level = state.m_61143_(LEVEL);
        if (level == 0) return fluid.getSource(false);
        if (level >= 8) return fluid.getFlowing(8, true);
        return fluid.getFlowing(8 - level, false);
    }
}
