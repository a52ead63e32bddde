/*
 * Defines the lumberjack enchantment as a main-hand Enchantment with constant numeric values. It
 * accepts only axe stacks, judged by their item class, is kept off the enchanting table and is
 * allowed on books. LibrarianBookCooldownHandler puts a daily limit on librarian offers of books
 * carrying it.
 */
package com.weldarex;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class LumberjackEnchantment extends Enchantment {
    public LumberjackEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_44702_() {
        return 1;
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    /**
     * The two overrides that take a level ignore it and return 15 and 65 for every level.
     */
    @Override
    public int m_6183_(int level) {
        return 15;
    }

    @Override
    public int m_6175_(int level) {
        return 65;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_41720_() instanceof AxeItem;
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

    public boolean isAllowedOnBooks() {
        return true;
    }
}
