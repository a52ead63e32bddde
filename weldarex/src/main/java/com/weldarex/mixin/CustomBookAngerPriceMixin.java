/*
 * Limits an extra charge on merchant offers whose result is a book carrying any of the mod's five
 * enchantments. The redirect replaces only the field read inside getCostA, so the cost that method
 * returns changes while the stored field keeps its value.
 */
package com.weldarex.mixin;

import com.weldarex.WeldaRex;

import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(MerchantOffer.class)
public abstract class CustomBookAngerPriceMixin {
    @Redirect(method = "getCostA", at = @At(
            value = "FIELD",
            target = "Lnet/minecraft/world/item/trading/MerchantOffer;specialPriceDiff:I",
            opcode = org.objectweb.asm.Opcodes.GETFIELD))
    private int weldarex$limitCustomBookAngerSurcharge(MerchantOffer offer) {
        int specialPrice = offer.m_45377_();
        // Example: a stored value of 5 becomes 1 for such a book. Values of 1 or less, including
        // negatives, pass through, and so do all other results.
        if (specialPrice > 1 && weldarex$isCustomEnchantedBook(offer.m_45368_())) {
            return 1;
        }
        return specialPrice;
    }

    @Unique
    private static boolean weldarex$isCustomEnchantedBook(ItemStack result) {
        // A stack that is not this item returns false before the enchantment map is read.
        if (!result.m_150930_(Items.f_42690_)) {
            return false;
        }

        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(result);
        // Enchantments that are missing read as 0, so a book needs at least one level of one of
        // these five.
        return enchantments.getOrDefault(WeldaRex.BOER.get(), 0) > 0
                || enchantments.getOrDefault(WeldaRex.MAGNETISM.get(), 0) > 0
                || enchantments.getOrDefault(WeldaRex.VEIN_MINER.get(), 0) > 0
                || enchantments.getOrDefault(WeldaRex.LUMBERJACK.get(), 0) > 0
                || enchantments.getOrDefault(WeldaRex.AUTO_SMELTING.get(), 0) > 0;
    }
}
