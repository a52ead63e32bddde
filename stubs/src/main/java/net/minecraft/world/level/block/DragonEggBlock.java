// Stand-in of Minecraft 1.20.1 (not the game): DragonEggBlock, the egg (a falling block); teleporting on click is not modelled.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DragonEggBlock extends FallingBlock {
    private static final VoxelShape SHAPE = Block.box(1.0, 0.0, 1.0, 15.0, 16.0, 15.0);

    public DragonEggBlock(Properties properties) { super(properties); }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return SHAPE; }
}
