// Stand-in of Minecraft 1.20.1 (not the game): LevelAccessor, level access with ticks, difficulty and server.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.block.Block;

public interface LevelAccessor extends LevelReader, LevelWriter, EntityGetter {
    DifficultyInstance m_6436_(BlockPos pos); // getCurrentDifficultyAt
    Difficulty m_46791_(); // getDifficulty
    MinecraftServer m_7654_(); // getServer
    RandomSource m_213780_(); // getRandom
    void scheduleTick(BlockPos pos, Block block, int delay);

    default void levelEvent(int type, BlockPos pos, int data) { }
}
