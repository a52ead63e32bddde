// Stand-in of Minecraft 1.20.1 (not the game): LevelHeightAccessor, the build height range.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int m_141937_(); // getMinBuildHeight
    int m_151558_(); // getMaxBuildHeight (exclusive)

    default boolean isOutsideBuildHeight(int y) { return y < m_141937_() || y >= m_151558_(); }
    default boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.m_123342_()); }
}
