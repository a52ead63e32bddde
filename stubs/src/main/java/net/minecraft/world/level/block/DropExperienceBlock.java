// Stand-in of Minecraft 1.20.1 (not the game): DropExperienceBlock, ores that give experience when mined without silk touch.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class DropExperienceBlock extends Block {
    private final int minXp;
    private final int maxXp;

    public DropExperienceBlock(Properties properties, int minXp, int maxXp) {
        super(properties);
        this.minXp = minXp;
        this.maxXp = maxXp;
    }

    public int getExpDrop(BlockState state, LevelReader level, RandomSource random, BlockPos pos, int fortune, int silkTouch) {
        return silkTouch == 0 && maxXp > 0 ? minXp + random.m_188503_(maxXp - minXp + 1) : 0;
    }
}
