// Stand-in of Minecraft 1.20.1 (not the game): ProtectionEnchantment, the five protection kinds: cost by type, one protection per piece except Feather Falling.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * Costs, the level cap and compatibility match the game. Unlike the game, this stub has no damage
 * reduction by damage source and no reducers for burn time or explosion knockback.
 */
public class ProtectionEnchantment extends Enchantment {
    public final ProtectionEnchantment.Type type;

    public ProtectionEnchantment(Enchantment.Rarity rarity, ProtectionEnchantment.Type type, EquipmentSlot... slots) {
        super(rarity, type == ProtectionEnchantment.Type.FALL ? EnchantmentCategory.ARMOR_FEET : EnchantmentCategory.ARMOR, slots);
        this.type = type;
    }

    @Override
    public int m_6183_(int level) { return type.getMinCost() + (level - 1) * type.getLevelCost(); }

    @Override
    public int m_6175_(int level) { return m_6183_(level) + type.getLevelCost(); }

    @Override
    public int m_6586_() { return 4; }

    @Override
    protected boolean m_5975_(Enchantment other) {
        if (other instanceof ProtectionEnchantment protection) {
            if (type == protection.type) return false;
            return type == ProtectionEnchantment.Type.FALL || protection.type == ProtectionEnchantment.Type.FALL;
        }
        return super.m_5975_(other);
    }

    public enum Type {
        ALL(1, 11), FIRE(10, 8), FALL(5, 6), EXPLOSION(5, 8), PROJECTILE(3, 6);

        private final int minCost;
        private final int levelCost;

        Type(int minCost, int levelCost) {
            this.minCost = minCost;
            this.levelCost = levelCost;
        }

        public int getMinCost() { return minCost; }
        public int getLevelCost() { return levelCost; }
    }
}
