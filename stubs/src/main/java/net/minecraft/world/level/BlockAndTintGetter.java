// Stand-in of Minecraft 1.20.1 (not the game): BlockAndTintGetter, light queries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    int m_45517_(LightLayer layer, BlockPos pos); // getBrightness
    boolean m_45527_(BlockPos pos); // canSeeSky

    default int getBrightness(LightLayer layer, BlockPos pos) { return m_45517_(layer, pos); }

    /** Sky light reduced by the given darkening, or block light, whichever is higher. */
    default int getRawBrightness(BlockPos pos, int skyDarken) {
        return Math.max(m_45517_(LightLayer.SKY, pos) - skyDarken, m_45517_(LightLayer.BLOCK, pos));
    }
}
