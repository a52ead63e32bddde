// Stand-in of Minecraft 1.20.1 (not the game): PointedDripstoneBlock, a dripstone spike; an unsupported stalactite falls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PointedDripstoneBlock extends Block {
    public static final DirectionProperty f_154009_ = BlockStateProperties.VERTICAL_DIRECTION; // TIP_DIRECTION
    public static final EnumProperty<DripstoneThickness> f_154010_ = BlockStateProperties.DRIPSTONE_THICKNESS; // THICKNESS

    public PointedDripstoneBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().m_61124_(f_154009_, Direction.UP).m_61124_(f_154010_, DripstoneThickness.TIP));
    }

    /**
     * Minecraft's block also registers WATERLOGGED, which is absent here.
     */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(f_154009_, f_154010_); }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return switch (state.m_61143_(f_154010_)) {
            case TIP_MERGE -> Block.box(5.0, 0.0, 5.0, 11.0, 16.0, 11.0);
            case TIP -> state.m_61143_(f_154009_) == Direction.DOWN ? Block.box(5.0, 5.0, 5.0, 11.0, 16.0, 11.0) : Block.box(5.0, 0.0, 5.0, 11.0, 11.0, 11.0);
            case FRUSTUM -> Block.box(4.0, 0.0, 4.0, 12.0, 16.0, 12.0);
            case MIDDLE -> Block.box(3.0, 0.0, 3.0, 13.0, 16.0, 13.0);
            case BASE -> Block.box(2.0, 0.0, 2.0, 14.0, 16.0, 14.0);
        };
    }

    /** Needs a sturdy face (or another spike pointing the same way) on the side opposite its tip. */
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction tip = state.m_61143_(f_154009_);
        BlockPos base = pos.m_121945_(tip.m_122424_());
        BlockState baseState = level.m_8055_(base);
        return baseState.m_60783_(level, base, tip) || baseState.m_60713_(this) && baseState.m_61143_(f_154009_) == tip;
    }

    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (dir == state.m_61143_(f_154009_).m_122424_() && !canSurvive(state, level, pos)) {
            level.scheduleTick(pos, this, state.m_61143_(f_154009_) == Direction.DOWN ? 2 : 1);
        }
        // THICKNESS is never recomputed here; in Minecraft a change above or below recalculates
        // it.
        return state;
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (canSurvive(state, level, pos)) return;
        if (state.m_61143_(f_154009_) == Direction.DOWN) {
            // Only this block falls here; Minecraft's tick drops every stalactite segment from
            // this one down to its tip.
            FallingBlockEntity entity = FallingBlockEntity.m_201971_(level, pos, state);
            entity.m_149656_(2.0F, 40);
        } else {
            level.destroyBlock(pos, true);
        }
    }
}
