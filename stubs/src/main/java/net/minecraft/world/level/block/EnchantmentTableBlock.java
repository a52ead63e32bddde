// Stand-in of Minecraft 1.20.1 (not the game): EnchantmentTableBlock, the table (light 7) and its bookshelf positions.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class EnchantmentTableBlock extends Block {
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 12.0, 16.0);
    /** Offsets two blocks out around the table, at table height and one above (32 positions). */
    public static final List<BlockPos> f_207902_ = offsets(); // BOOKSHELF_OFFSETS

    public EnchantmentTableBlock(Properties properties) { super(properties); }

    private static List<BlockPos> offsets() {
        List<BlockPos> out = new ArrayList<>();
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) for (int y = 0; y <= 1; y++) {
            if (Math.abs(x) == 2 || Math.abs(z) == 2) out.add(new BlockPos(x, y, z));
        }
        return List.copyOf(out);
    }

    /** A shelf counts when it gives power (Forge) and the cell halfway to the table is open (air or replaceable). */
    public static boolean m_207909_(Level level, BlockPos table, BlockPos offset) { // isValidBookShelf
        BlockPos shelf = table.m_121955_(offset);
        BlockPos between = table.m_7918_(offset.m_123341_() / 2, offset.m_123342_(), offset.m_123343_() / 2);
        return level.m_8055_(shelf).getEnchantPowerBonus(level, shelf) != 0.0F && level.m_8055_(between).canBeReplaced();
    }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return SHAPE; }
}
