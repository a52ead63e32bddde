// Stand-in of Minecraft 1.20.1 (not the game): DamageEnchantment, Sharpness, Smite and Bane of Arthropods (exclusive with each other; axes take them).
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike the game's class, this stub adds no damage bonus by mob type and no slowness after
 * hitting arthropods. Costs, the level cap and the exclusions match the game.
 */
public class DamageEnchantment extends Enchantment {
    public static final int ALL = 0;
    public static final int UNDEAD = 1;
    public static final int ARTHROPODS = 2;
    private static final int[] MIN_COST = {1, 5, 5};
    private static final int[] LEVEL_COST = {11, 8, 8};
    private static final int[] LEVEL_COST_SPAN = {20, 20, 20};
    public final int type;

    public DamageEnchantment(Enchantment.Rarity rarity, int type, EquipmentSlot... slots) {
        super(rarity, EnchantmentCategory.WEAPON, slots);
        this.type = type;
    }

    @Override
    public int m_6183_(int level) { return MIN_COST[type] + (level - 1) * LEVEL_COST[type]; }

    @Override
    public int m_6175_(int level) { return m_6183_(level) + LEVEL_COST_SPAN[type]; }

    @Override
    public int m_6586_() { return 5; }

    @Override
    protected boolean m_5975_(Enchantment other) { return !(other instanceof DamageEnchantment); }

    @Override
    public boolean m_6081_(ItemStack stack) { return stack.m_41720_() instanceof AxeItem || super.m_6081_(stack); }
}
