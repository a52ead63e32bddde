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
        // A level equal to the cap also lifts it. With vanillaMax 5, levels 3 and 4 return 5, but
        // 5 and 0, or 6 and 0, return Integer.MAX_VALUE.
        int vanillaMax = enchantment.m_6586_();
        AnvilMenu menu = (AnvilMenu) (Object) this;
        ItemStack base = menu.m_38853_(0).m_7993_();
        ItemStack sacrifice = menu.m_38853_(1).m_7993_();
        int baseLevel = EnchantmentHelper.m_44843_(enchantment, base);
        int sacrificeLevel = EnchantmentHelper.m_44843_(enchantment, sacrifice);

        // Keep the vanilla cap when both inputs are below it; otherwise lift the cap
        // so an already overleveled enchantment is not clamped down.
        return (baseLevel < vanillaMax && sacrificeLevel < vanillaMax) ? vanillaMax : Integer.MAX_VALUE;
    }
}
