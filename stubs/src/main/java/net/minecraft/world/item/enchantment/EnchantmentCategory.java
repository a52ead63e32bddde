// Stand-in of Minecraft 1.20.1 (not the game): EnchantmentCategory, which items an enchantment fits.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

public enum EnchantmentCategory {
    ARMOR(item -> item instanceof ArmorItem),
    ARMOR_FEET(item -> item instanceof ArmorItem armor && armor.getEquipmentSlot() == EquipmentSlot.FEET),
    ARMOR_LEGS(item -> item instanceof ArmorItem armor && armor.getEquipmentSlot() == EquipmentSlot.LEGS),
    ARMOR_CHEST(item -> item instanceof ArmorItem armor && armor.getEquipmentSlot() == EquipmentSlot.CHEST),
    ARMOR_HEAD(item -> item instanceof ArmorItem armor && armor.getEquipmentSlot() == EquipmentSlot.HEAD),
    WEAPON(item -> item instanceof SwordItem),
    DIGGER(item -> item instanceof DiggerItem),
    FISHING_ROD(item -> item instanceof FishingRodItem),
    TRIDENT(item -> item instanceof TridentItem),
    BREAKABLE(Item::canBeDepleted),
    BOW(item -> item instanceof BowItem),
    /**
     * This is narrower than the game, which also takes other wearable items such as mob heads and
     * carved pumpkins.
     */
    WEARABLE(item -> item instanceof ArmorItem || item instanceof ElytraItem),
    CROSSBOW(item -> item instanceof CrossbowItem),
    /**
     * The game also takes compasses and other items that can vanish.
     */
    VANISHABLE(Item::canBeDepleted);

    private final Predicate<Item> delegate;

    EnchantmentCategory(Predicate<Item> delegate) { this.delegate = delegate; }

    public boolean canEnchant(Item item) { return delegate.test(item); }
}
