// Stand-in of Minecraft 1.20.1 (not the game): FishingRodItem, a rod (durability 64, enchantability 1): use casts a FishingHook, or reels in the cast one.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) { super(properties); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = player.getItemInHand(hand);
        if (player.fishing != null) {
            if (!level.f_46443_) rod.m_41622_(player.fishing.retrieve(rod), player, p -> p.broadcastBreakEvent(hand));
        } else if (!level.f_46443_) {
            level.m_7967_(new FishingHook(player, level, EnchantmentHelper.m_44843_(Enchantments.FISHING_LUCK, rod),
                    EnchantmentHelper.m_44843_(Enchantments.FISHING_SPEED, rod)));
        }
        // No throw or retrieve sound, use statistic or game event, all of which the game's rod
        // produces.
        return InteractionResultHolder.sidedSuccess(rod, level.f_46443_);
    }

    @Override
    public int getEnchantmentValue() { return 1; }
}
