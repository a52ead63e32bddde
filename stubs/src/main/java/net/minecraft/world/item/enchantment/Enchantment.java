// Stand-in of Minecraft 1.20.1 (not the game): Enchantment, rarity, category, slots, level range, cost window and compatibility (with Forge's table/book hooks).
package net.minecraft.world.item.enchantment;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
    private final EquipmentSlot[] slots;
    private final Enchantment.Rarity rarity;
    public final EnchantmentCategory category;

    protected Enchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.category = category;
        this.slots = slots;
    }

    public Map<EquipmentSlot, ItemStack> getSlotItems(LivingEntity entity) {
        Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : slots) {
            ItemStack stack = entity.m_6844_(slot);
            if (!stack.m_41619_()) items.put(slot, stack);
        }
        return items;
    }

    public Enchantment.Rarity getRarity() { return rarity; }
    public int m_44702_() { return 1; } // getMinLevel
    public int m_6586_() { return 1; } // getMaxLevel

    /** The game's getMaxLevel(); AnvilMenu.createResult calls it by this name (the anvil mixin redirects that call). */
    public final int getMaxLevel() { return m_6586_(); }

    public int m_6183_(int level) { return 1 + level * 10; } // getMinCost
    public int m_6175_(int level) { return m_6183_(level) + 5; } // getMaxCost

    public final boolean isCompatibleWith(Enchantment other) { return m_5975_(other) && other.m_5975_(this); }

    protected boolean m_5975_(Enchantment other) { return this != other; } // checkCompatibility

    public boolean m_6081_(ItemStack stack) { return category.canEnchant(stack.m_41720_()); } // canEnchant
    public boolean m_6591_() { return false; } // isTreasureOnly
    public boolean m_6589_() { return false; } // isCurse
    public boolean m_6594_() { return true; } // isTradeable
    public boolean m_6592_() { return true; } // isDiscoverable

    /** Forge: whether the enchanting table may roll this for the stack; the item decides (by default from the category). */
    public boolean canApplyAtEnchantingTable(ItemStack stack) { return stack.canApplyAtEnchantingTable(this); }

    /** Forge: whether the table may roll this onto a plain book. */
    public boolean isAllowedOnBooks() { return true; }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(this);
        return "Enchantment{" + (id == null ? getClass().getSimpleName() : id.toString()) + "}";
    }

    public enum Rarity {
        COMMON(10), UNCOMMON(5), RARE(2), VERY_RARE(1);

        private final int weight;

        Rarity(int weight) { this.weight = weight; }

        public int getWeight() { return weight; }
    }
}
