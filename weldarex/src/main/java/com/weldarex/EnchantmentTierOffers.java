/*
 * Holds one tier's cost array and two enchantments. The array is kept as passed, so changes by any
 * holder are shared.
 */
package com.weldarex;

import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTierOffers {
    public final int[] vanillaCosts;
    public final Enchantment first;
    public final Enchantment second;

    public EnchantmentTierOffers(int[] vanillaCosts, Enchantment first, Enchantment second) {
        this.vanillaCosts = vanillaCosts;
        this.first = first;
        this.second = second;
    }
}
