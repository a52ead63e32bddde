// Stand-in of Minecraft 1.20.1 (not the game): LevelReader, read access with chunks, light and biomes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public interface LevelReader extends BlockAndTintGetter, CollisionGetter {
    boolean m_7232_(int chunkX, int chunkZ); // hasChunk
    Holder<Biome> m_204166_(BlockPos pos); // getBiome
    int getSkyDarken();
    boolean isClientSide();

    default boolean m_46805_(BlockPos pos) { // hasChunkAt
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    default int m_46803_(BlockPos pos) { // getMaxLocalRawBrightness
        return getMaxLocalRawBrightness(pos, getSkyDarken());
    }

    default int getMaxLocalRawBrightness(BlockPos pos, int skyDarken) {
        return pos.m_123341_() >= -30000000 && pos.m_123343_() >= -30000000 && pos.m_123341_() < 30000000 && pos.m_123343_() < 30000000
            ? getRawBrightness(pos, skyDarken) : 15;
    }
}
