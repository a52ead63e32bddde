// Stand-in of Minecraft 1.20.1 (not the game): ShearsItem, cuts leaves, cobweb and wool fast, harvests cobweb; wears 1 on those blocks.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ShearsItem extends Item {
    public ShearsItem(Item.Properties properties) { super(properties); }

    private static boolean isLeaves(BlockState state) { return state.m_204336_(DiggerItem.blockTag("leaves")); }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        // The game wears shears by 1 on every non-fire block mined, not only on leaves, cobweb and
        // wool as here.
        if (!level.f_46443_ && (isLeaves(state) || state.m_60713_(Blocks.f_50033_) || state.m_204336_(DiggerItem.blockTag("wool")))) {
            stack.m_41622_(1, entity, e -> e.m_21166_(EquipmentSlot.MAINHAND));
            return true;
        }
        return super.mineBlock(stack, level, state, pos, entity);
    }

    @Override
    public boolean isCorrectToolForDrops(BlockState state) { return state.m_60713_(Blocks.f_50033_); }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        if (state.m_60713_(Blocks.f_50033_) || isLeaves(state)) return 15.0F;
        return state.m_204336_(DiggerItem.blockTag("wool")) ? 5.0F : super.getDestroySpeed(stack, state);
    }
}
