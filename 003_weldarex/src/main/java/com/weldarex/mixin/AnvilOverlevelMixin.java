package com.weldarex.mixin;

import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Only the first getMaxLevel() call inside createResult is redirected (ordinal 0); any later call
 * in that method still gets the unmodified value.
 */
@Mixin(AnvilMenu.class)
public abstract class AnvilOverlevelMixin {
    @Redirect(
            method = "createResult",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/enchantment/Enchantment;getMaxLevel()I",
                    ordinal = 0
            )
    )
    private int weldarex$preserveOverlevelEnchantments(Enchantment enchantment) {
        // Only a level above the cap lifts it. With vanillaMax 5, levels 3 and 4, or 5 and 5,
        // return 5, but 6 and 0 return Integer.MAX_VALUE.
        int vanillaMax = enchantment.m_6586_();
        AnvilMenu menu = (AnvilMenu) (Object) this;
        ItemStack base = menu.m_38853_(0).m_7993_();
        ItemStack sacrifice = menu.m_38853_(1).m_7993_();
        // getEnchantments also reads a book's stored enchantments.
        int baseLevel = EnchantmentHelper.m_44831_(base).getOrDefault(enchantment, 0);
        int sacrificeLevel = EnchantmentHelper.m_44831_(sacrifice).getOrDefault(enchantment, 0);

        // Keep the vanilla cap when both inputs are at or below it; otherwise lift the cap
        // so an already overleveled enchantment is not clamped down.
        return (baseLevel <= vanillaMax && sacrificeLevel <= vanillaMax) ? vanillaMax : Integer.MAX_VALUE;
    }
}
