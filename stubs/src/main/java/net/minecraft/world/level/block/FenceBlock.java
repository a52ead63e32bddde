// Stand-in of Minecraft 1.20.1 (not the game): FenceBlock, a fence post (1.5 blocks high for collision; connections not modelled).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FenceBlock extends Block {
    private static final VoxelShape SHAPE = Block.box(6.0, 0.0, 6.0, 10.0, 16.0, 10.0);
    private static final VoxelShape COLLISION = Block.box(6.0, 0.0, 6.0, 10.0, 24.0, 10.0);

    public FenceBlock(Properties properties) { super(properties); }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return SHAPE; }
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) { return COLLISION; }
}
