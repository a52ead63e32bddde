/*
 * Defines a one-level rare main-hand enchantment that applies only to pickaxe items and is never
 * offered by the enchanting table. The overrides fix its level range and cost bounds, rule out the
 * mod's BOER enchantment as a partner, and set three boolean flags.
 */
package com.weldarex;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class VeinMinerEnchantment extends Enchantment {
    public VeinMinerEnchantment() {
        super(Rarity.RARE, EnchantmentCategory.DIGGER, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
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
     * Both cost bounds are constant, 15 and 65, for every level.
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
    public boolean m_6081_(net.minecraft.world.item.ItemStack stack) {
        // The check is on the item's type, so any PickaxeItem subclass qualifies.
        return stack.m_41720_() instanceof PickaxeItem;
    }

    @Override
    protected boolean m_5975_(Enchantment enchantment) {
        // Adds the BOER exclusion on top of the base class compatibility rule rather than
        // replacing it.
        return enchantment != WeldaRex.BOER.get() && super.m_5975_(enchantment);
    }

    @Override
    public boolean canApplyAtEnchantingTable(net.minecraft.world.item.ItemStack stack) {
        // False for every stack, so the table never offers it, while isAllowedOnBooks below
        // returns true.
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
