// Stand-in of Minecraft 1.20.1 (not the game): BedBlock, a two-block bed (PART head/foot, FACING to the head, OCCUPIED).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BedBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;
    public static final BooleanProperty f_49441_ = BlockStateProperties.OCCUPIED; // OCCUPIED
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 9.0, 16.0);
    private final String color;

    public BedBlock(String color, Properties properties) {
        super(properties);
        this.color = color;
        registerDefaultState(stateDefinition.any().m_61124_(FACING, Direction.NORTH).m_61124_(PART, BedPart.FOOT).m_61124_(f_49441_, false));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, PART, f_49441_); }

    /**
     * A single flat box nine pixels high, unlike the game, whose bed shape has legs and depends on
     * the direction to the other half.
     */
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return SHAPE; }

    /** The direction from this half to the other half. */
    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.m_61143_(FACING);
        return state.m_61143_(PART) == BedPart.HEAD ? facing.m_122424_() : facing;
    }

    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (dir == getConnectedDirection(state)) {
            boolean partner = neighbor.m_60713_(this) && neighbor.m_61143_(PART) != state.m_61143_(PART);
            return partner ? state.m_61124_(f_49441_, neighbor.m_61143_(f_49441_)) : Blocks.f_50016_.m_49966_();
        }
        return state;
    }

    /** In creative, breaking the foot removes the head without drops. */
    public void playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.f_46443_ && player.m_7500_() && state.m_61143_(PART) == BedPart.FOOT) {
            BlockPos other = pos.m_121945_(getConnectedDirection(state));
            BlockState head = level.m_8055_(other);
            // Unlike the game, no break level event is played for the removed head here.
            if (head.m_60713_(this) && head.m_61143_(PART) == BedPart.HEAD) level.setBlock(other, Blocks.f_50016_.m_49966_(), 35);
        }
        super.playerWillDestroy(level, pos, state, player);
    }
}
