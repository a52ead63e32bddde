// Stand-in of Minecraft 1.20.1 (not the game): VanillaEnchantment, a vanilla enchantment given by its data (the game has one small class each): max level, cost formulas, flags, exclusions.
package net.minecraft.world.item.enchantment;

import java.util.Set;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

final class VanillaEnchantment extends Enchantment {
    static final int TREASURE = 1, CURSE = 2, UNTRADEABLE = 4, UNDISCOVERABLE = 8;
    private final int maxLevel;
    private final IntUnaryOperator minCost;
    private final IntUnaryOperator maxCost;
    private final int flags;
    private Set<String> excluded = Set.of();
    private Predicate<ItemStack> alsoFits = stack -> false;

    VanillaEnchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel,
                       IntUnaryOperator minCost, IntUnaryOperator maxCost, int flags) {
        super(rarity, category, slots);
        this.maxLevel = maxLevel;
        this.minCost = minCost;
        this.maxCost = maxCost;
        this.flags = flags;
    }

    /** Enchantments (vanilla paths) this one cannot share an item with. */
    VanillaEnchantment excluding(String... paths) {
        this.excluded = Set.of(paths);
        return this;
    }

    /** Items outside the category that canEnchant still accepts (anvil), e.g. shears for Efficiency. */
    VanillaEnchantment alsoFits(Predicate<ItemStack> test) {
        this.alsoFits = test;
        return this;
    }

    /** The base class's cost formula, which several vanilla enchantments reuse for their maximum. */
    static int baseMinCost(int level) { return 1 + level * 10; }

    @Override public int m_6586_() { return maxLevel; }
    @Override public int m_6183_(int level) { return minCost.applyAsInt(level); }
    @Override public int m_6175_(int level) { return maxCost.applyAsInt(level); }
    @Override public boolean m_6591_() { return (flags & TREASURE) != 0; }
    @Override public boolean m_6589_() { return (flags & CURSE) != 0; }
    @Override public boolean m_6594_() { return (flags & UNTRADEABLE) == 0; }
    @Override public boolean m_6592_() { return (flags & UNDISCOVERABLE) == 0; }
    @Override public boolean m_6081_(ItemStack stack) { return alsoFits.test(stack) || super.m_6081_(stack); }

    @Override
    protected boolean m_5975_(Enchantment other) {
        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(other);
        boolean excludedVanilla = id != null && id.m_135827_().equals("minecraft") && excluded.contains(id.m_135815_());
        return super.m_5975_(other) && !excludedVanilla;
    }
}
