// Stand-in of Minecraft 1.20.1 (not the game): BlockItem, the item of a block: places the block's default state against the clicked face.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public void registerBlocks(Map<Block, Item> byBlock, Item item) { byBlock.put(block, item); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.m_8055_(pos).canBeReplaced()) pos = pos.m_121945_(context.getClickedFace());
        BlockState current = level.m_8055_(pos);
        // Always the block's default state; the game asks the block for its placement state from
        // the context and also plays the place sound.
        BlockState state = block.m_49966_();
        if (!current.canBeReplaced() || !state.m_60710_(level, pos)) return InteractionResult.FAIL;
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = context.getPlayer();
        if (player == null || !player.m_150110_().f_35937_) context.getItemInHand().m_41774_(1);
        return InteractionResult.sidedSuccess(level.f_46443_);
    }

    @Override
    public String getDescriptionId() { return block.getDescriptionId(); }
}
