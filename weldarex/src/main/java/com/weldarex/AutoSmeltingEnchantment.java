/*
 * Defines the auto-smelting enchantment as an Enchantment for the main-hand slot with constant
 * numeric values. It accepts only pickaxe, hoe and axe stacks, is kept off the enchanting table
 * and is allowed on books. AutoSmeltingHandler checks the held tool for it when a block breaks.
 */
package com.weldarex;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public final class AutoSmeltingEnchantment extends Enchantment {
    public AutoSmeltingEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    /**
     * Each of the four numeric overrides returns a constant, and the two that take a level ignore
     * it.
     */
    @Override
    public int m_44702_() {
        return 1;
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int level) {
        return 15;
    }

    @Override
    public int m_6175_(int level) {
        return 65;
    }

    /**
     * A stack is accepted by the class of its item alone, so subclasses of these three tool
     * classes also qualify.
     */
    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_41720_() instanceof PickaxeItem
                || stack.m_41720_() instanceof HoeItem
                || stack.m_41720_() instanceof AxeItem;
    }

    /**
     * Only Enchantments.f_44985_ is refused outright, and every other pairing is left to the
     * superclass check.
     */
    @Override
    protected boolean m_5975_(Enchantment other) {
        return other != Enchantments.f_44985_ && super.m_5975_(other);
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
