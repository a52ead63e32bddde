/*
 * Defines the Magnetism enchantment as RARE and for the main hand slot. m_6183_ returns 10 +
 * 10(n-1) and m_6175_ adds 25, so level 2 gets a window from 20 to 45. MagnetismConfig decides
 * which items accept it, not the DIGGER category, and it is kept off the enchanting table while
 * still allowed on books.
 */
package com.weldarex;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class MagnetismEnchantment extends Enchantment {
    public MagnetismEnchantment() {
        super(
            Enchantment.Rarity.RARE,
            EnchantmentCategory.DIGGER,
            new EquipmentSlot[] { EquipmentSlot.MAINHAND }
        );
    }

    @Override
    public int m_44702_() {
        return 1;
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    @Override
    public int m_6183_(int enchantmentLevel) {
        // This works out to 10n: level 1 gives 10 and level 3 gives 30.
        return 10 + (enchantmentLevel - 1) * 10;
    }

    @Override
    public int m_6175_(int enchantmentLevel) {
        return m_6183_(enchantmentLevel) + 25;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        // Uses the configured allowedItems list, so editing that list changes which stacks pass
        // this check.
        return MagnetismConfig.canReceiveMagnetism(stack);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return false;
    }

    @Override
    public boolean m_6591_() {
        return true;
    }

    @Override
    public boolean m_6594_() {
        return true;
    }

    @Override
    public boolean m_6592_() {
        return false;
    }

    @Override
    public boolean isAllowedOnBooks() {
        return true;
    }
}
