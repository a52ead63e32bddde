// Stand-in of Minecraft 1.20.1 (not the game): FallingBlock, sand/gravel/anvils: turns into a falling entity when unsupported (2-tick delay).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlock extends Block {
    public FallingBlock(Properties properties) { super(properties); }

    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        level.scheduleTick(pos, this, getDelayAfterPlace());
    }

    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        level.scheduleTick(pos, this, getDelayAfterPlace());
        return state;
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (isFree(level.m_8055_(pos.m_7495_())) && pos.m_123342_() >= level.m_141937_()) {
            FallingBlockEntity entity = FallingBlockEntity.m_201971_(level, pos, state);
            falling(entity);
        }
    }

    protected void falling(FallingBlockEntity entity) { }
    protected int getDelayAfterPlace() { return 2; }

    public static boolean isFree(BlockState state) {
        // Minecraft tests the fire block tag at this point; this stub compares against a single
        // block instead.
        return state.m_60795_() || state.m_60713_(Blocks.f_50083_) || state.liquid() || state.canBeReplaced();
    }
}
