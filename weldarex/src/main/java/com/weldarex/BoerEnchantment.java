/*
 * Defines the Boer enchantment as a main-hand Enchantment with constant numeric values. It accepts
 * only pickaxe stacks, is barred from the enchanting table, is allowed on books and cannot be
 * combined with VEIN_MINER. BoerMiningHandler reads it from the held tool.
 */
package com.weldarex;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class BoerEnchantment extends Enchantment {
    public BoerEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_44702_() { return 1; }

    @Override
    public int m_6586_() { return 1; }

    @Override
    public int m_6183_(int level) { return 15; }

    @Override
    public int m_6175_(int level) { return 65; }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_41720_() instanceof PickaxeItem;
    }

    /**
     * The VEIN_MINER exclusion is checked first, and the superclass decides every other pairing.
     */
    @Override
    protected boolean m_5975_(Enchantment other) {
        return other != WeldaRex.VEIN_MINER.get() && super.m_5975_(other);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return false;
    }

    @Override
    public boolean m_6594_() { return true; }

    public boolean isAllowedOnBooks() { return true; }
}
