// Stand-in of Minecraft 1.20.1 (not the game): LevelWriter, block and entity writes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    /** Flags: 1 update neighbours, 2 send to clients, 16 no shape updates, 32 no drops from shape updates. */
    boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft);
    boolean removeBlock(BlockPos pos, boolean isMoving);
    boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft);
    boolean m_7967_(Entity entity); // addFreshEntity

    default boolean m_7731_(BlockPos pos, BlockState state, int flags) { // setBlock
        return setBlock(pos, state, flags, 512);
    }

    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return m_7731_(pos, state, flags); }
    default boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    default boolean m_46953_(BlockPos pos, boolean dropBlock, Entity entity) { // destroyBlock
        return destroyBlock(pos, dropBlock, entity, 512);
    }

    default boolean destroyBlock(BlockPos pos, boolean dropBlock) { return m_46953_(pos, dropBlock, null); }
}
