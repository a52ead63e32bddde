package com.weldarex.mixin;

import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(AnvilMenu.class)
public abstract class AnvilOverlevelMixin {
    /**
     * Without an ordinal, every int 40 in createResult becomes 60. Likewise every 39 becomes 59
     * below, so the two limits stay one apart.
     */
    @ModifyConstant(method = "createResult", constant = @Constant(intValue = 40))
    private int weldarex$raiseTooExpensiveLimit(int vanillaLimit) {
        return 60;
    }

    @ModifyConstant(method = "createResult", constant = @Constant(intValue = 39))
    private int weldarex$raiseRenameOnlyCostCap(int vanillaCap) {
        return 59;
    }

    // Lifts the level cap when either input already carries the enchantment above the vanilla maximum.
    @Redirect(method = "createResult", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/item/enchantment/Enchantment;getMaxLevel()I",
            ordinal = 0))
    private int weldarex$preserveOverlevelEnchantments(Enchantment enchantment) {
        // Only the first getMaxLevel call in createResult is redirected (ordinal 0); later calls
        // keep the vanilla value.
        int vanillaMax = enchantment.m_6586_();
        AnvilMenu menu = (AnvilMenu) (Object) this;
        ItemStack base = menu.m_38853_(0).m_7993_();
        ItemStack sacrifice = menu.m_38853_(1).m_7993_();
        // getEnchantments also reads a book's stored enchantments.
        int baseLevel = EnchantmentHelper.m_44831_(base).getOrDefault(enchantment, 0);
        int sacrificeLevel = EnchantmentHelper.m_44831_(sacrifice).getOrDefault(enchantment, 0);
        // Integer.MAX_VALUE removes the cap. Example: max 4 with base at 5 and sacrifice at 3
        // gives MAX_VALUE; both at or below 4 gives 4, so two at the maximum do not go past it.
        // An empty slot reads as level 0.
        return baseLevel <= vanillaMax && sacrificeLevel <= vanillaMax ? vanillaMax : Integer.MAX_VALUE;
    }
}
