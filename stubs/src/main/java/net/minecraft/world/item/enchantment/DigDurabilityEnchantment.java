// Stand-in of Minecraft 1.20.1 (not the game): DigDurabilityEnchantment, Unbreaking: each point of wear is skipped with chance level/(level+1) (armour: only 40% of the time).
package net.minecraft.world.item.enchantment;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class DigDurabilityEnchantment extends Enchantment {
    public DigDurabilityEnchantment(Enchantment.Rarity rarity, EquipmentSlot... slots) {
        super(rarity, EnchantmentCategory.BREAKABLE, slots);
    }

    @Override
    public int m_6183_(int level) { return 5 + (level - 1) * 8; }

    @Override
    public int m_6175_(int level) { return super.m_6183_(level) + 50; }

    @Override
    public int m_6586_() { return 3; }

    @Override
    public boolean m_6081_(ItemStack stack) { return stack.m_41763_() || super.m_6081_(stack); }

    public static boolean shouldIgnoreDurabilityDrop(ItemStack stack, int level, RandomSource random) {
        if (stack.m_41720_() instanceof ArmorItem && random.m_188501_() < 0.6F) return false;
        return random.m_188503_(level + 1) > 0;
    }
}
