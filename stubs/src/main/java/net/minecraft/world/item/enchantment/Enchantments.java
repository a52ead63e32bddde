// Stand-in of Minecraft 1.20.1 (not the game): Enchantments, the vanilla enchantments registered in the game's order with their vanilla ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import java.util.function.IntUnaryOperator;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Items;

import static net.minecraft.world.item.enchantment.Enchantment.Rarity.*;
import static net.minecraft.world.item.enchantment.EnchantmentCategory.*;
import static net.minecraft.world.item.enchantment.VanillaEnchantment.CURSE;
import static net.minecraft.world.item.enchantment.VanillaEnchantment.TREASURE;
import static net.minecraft.world.item.enchantment.VanillaEnchantment.UNDISCOVERABLE;
import static net.minecraft.world.item.enchantment.VanillaEnchantment.UNTRADEABLE;

public class Enchantments {
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final EquipmentSlot[] FEET = {EquipmentSlot.FEET};
    private static final EquipmentSlot[] MAINHAND = {EquipmentSlot.MAINHAND};
    public static final Enchantment ALL_DAMAGE_PROTECTION = register("protection", new ProtectionEnchantment(COMMON, ProtectionEnchantment.Type.ALL, ARMOR_SLOTS));
    public static final Enchantment FIRE_PROTECTION = register("fire_protection", new ProtectionEnchantment(UNCOMMON, ProtectionEnchantment.Type.FIRE, ARMOR_SLOTS));
    public static final Enchantment FALL_PROTECTION = register("feather_falling", new ProtectionEnchantment(UNCOMMON, ProtectionEnchantment.Type.FALL, ARMOR_SLOTS));
    public static final Enchantment BLAST_PROTECTION = register("blast_protection", new ProtectionEnchantment(RARE, ProtectionEnchantment.Type.EXPLOSION, ARMOR_SLOTS));
    public static final Enchantment PROJECTILE_PROTECTION = register("projectile_protection", new ProtectionEnchantment(UNCOMMON, ProtectionEnchantment.Type.PROJECTILE, ARMOR_SLOTS));
    public static final Enchantment RESPIRATION = register("respiration", vanilla(RARE, ARMOR_HEAD, ARMOR_SLOTS, 3, l -> 10 * l, l -> 10 * l + 30, 0));
    public static final Enchantment AQUA_AFFINITY = register("aqua_affinity", vanilla(RARE, ARMOR_HEAD, ARMOR_SLOTS, 1, l -> 1, l -> 41, 0));
    public static final Enchantment THORNS = register("thorns", vanilla(VERY_RARE, ARMOR_CHEST, ARMOR_SLOTS, 3, l -> 10 + 20 * (l - 1), l -> base(l) + 50, 0)
            .alsoFits(stack -> stack.m_41720_() instanceof ArmorItem));
    public static final Enchantment DEPTH_STRIDER = register("depth_strider", vanilla(RARE, ARMOR_FEET, ARMOR_SLOTS, 3, l -> l * 10, l -> l * 10 + 15, 0)
            .excluding("frost_walker"));
    public static final Enchantment FROST_WALKER = register("frost_walker", vanilla(RARE, ARMOR_FEET, FEET, 2, l -> l * 10, l -> l * 10 + 15, TREASURE)
            .excluding("depth_strider"));
    public static final Enchantment BINDING_CURSE = register("binding_curse", vanilla(VERY_RARE, WEARABLE, ARMOR_SLOTS, 1, l -> 25, l -> 50, TREASURE | CURSE));
    public static final Enchantment SOUL_SPEED = register("soul_speed", vanilla(VERY_RARE, ARMOR_FEET, FEET, 3, l -> l * 10, l -> l * 10 + 15, TREASURE | UNTRADEABLE | UNDISCOVERABLE));
    public static final Enchantment SWIFT_SNEAK = register("swift_sneak", vanilla(VERY_RARE, ARMOR_LEGS, new EquipmentSlot[]{EquipmentSlot.LEGS}, 3, l -> l * 25, l -> l * 25 + 50, TREASURE | UNTRADEABLE | UNDISCOVERABLE));
    public static final Enchantment f_44977_ = register("sharpness", new DamageEnchantment(COMMON, DamageEnchantment.ALL, EquipmentSlot.MAINHAND)); // SHARPNESS
    public static final Enchantment SMITE = register("smite", new DamageEnchantment(UNCOMMON, DamageEnchantment.UNDEAD, EquipmentSlot.MAINHAND));
    public static final Enchantment BANE_OF_ARTHROPODS = register("bane_of_arthropods", new DamageEnchantment(UNCOMMON, DamageEnchantment.ARTHROPODS, EquipmentSlot.MAINHAND));
    public static final Enchantment KNOCKBACK = register("knockback", vanilla(UNCOMMON, WEAPON, MAINHAND, 2, l -> 5 + 20 * (l - 1), l -> base(l) + 50, 0));
    public static final Enchantment FIRE_ASPECT = register("fire_aspect", vanilla(RARE, WEAPON, MAINHAND, 2, l -> 10 + 20 * (l - 1), l -> base(l) + 50, 0));
    public static final Enchantment MOB_LOOTING = register("looting", vanilla(RARE, WEAPON, MAINHAND, 3, l -> 15 + (l - 1) * 9, l -> base(l) + 50, 0).excluding("silk_touch"));
    public static final Enchantment SWEEPING_EDGE = register("sweeping", vanilla(RARE, WEAPON, MAINHAND, 3, l -> 5 + (l - 1) * 9, l -> 5 + (l - 1) * 9 + 15, 0));
    public static final Enchantment BLOCK_EFFICIENCY = register("efficiency", vanilla(COMMON, DIGGER, MAINHAND, 5, l -> 1 + 10 * (l - 1), l -> base(l) + 50, 0)
            .alsoFits(stack -> stack.m_150930_(Items.SHEARS)));
    public static final Enchantment f_44985_ = register("silk_touch", vanilla(VERY_RARE, DIGGER, MAINHAND, 1, l -> 15, l -> base(l) + 50, 0).excluding("fortune")); // SILK_TOUCH
    public static final Enchantment f_44986_ = register("unbreaking", new DigDurabilityEnchantment(UNCOMMON, EquipmentSlot.MAINHAND)); // UNBREAKING
    public static final Enchantment BLOCK_FORTUNE = register("fortune", vanilla(RARE, DIGGER, MAINHAND, 3, l -> 15 + (l - 1) * 9, l -> base(l) + 50, 0).excluding("silk_touch"));
    public static final Enchantment POWER_ARROWS = register("power", vanilla(COMMON, BOW, MAINHAND, 5, l -> 1 + (l - 1) * 10, l -> 1 + (l - 1) * 10 + 15, 0));
    public static final Enchantment PUNCH_ARROWS = register("punch", vanilla(RARE, BOW, MAINHAND, 2, l -> 12 + (l - 1) * 20, l -> 12 + (l - 1) * 20 + 25, 0));
    public static final Enchantment FLAMING_ARROWS = register("flame", vanilla(RARE, BOW, MAINHAND, 1, l -> 20, l -> 50, 0));
    public static final Enchantment INFINITY_ARROWS = register("infinity", vanilla(VERY_RARE, BOW, MAINHAND, 1, l -> 20, l -> 50, 0).excluding("mending"));
    public static final Enchantment FISHING_LUCK = register("luck_of_the_sea", vanilla(RARE, FISHING_ROD, MAINHAND, 3, l -> 15 + (l - 1) * 9, l -> base(l) + 50, 0).excluding("silk_touch"));
    public static final Enchantment FISHING_SPEED = register("lure", vanilla(RARE, FISHING_ROD, MAINHAND, 3, l -> 15 + (l - 1) * 9, l -> base(l) + 50, 0));
    public static final Enchantment LOYALTY = register("loyalty", vanilla(UNCOMMON, TRIDENT, MAINHAND, 3, l -> 5 + l * 7, l -> 50, 0));
    public static final Enchantment IMPALING = register("impaling", vanilla(RARE, TRIDENT, MAINHAND, 5, l -> 1 + (l - 1) * 8, l -> 1 + (l - 1) * 8 + 20, 0));
    public static final Enchantment RIPTIDE = register("riptide", vanilla(RARE, TRIDENT, MAINHAND, 3, l -> 10 + l * 7, l -> 50, 0).excluding("loyalty", "channeling"));
    public static final Enchantment CHANNELING = register("channeling", vanilla(VERY_RARE, TRIDENT, MAINHAND, 1, l -> 25, l -> 50, 0));
    public static final Enchantment f_44959_ = register("multishot", vanilla(RARE, CROSSBOW, MAINHAND, 1, l -> 20, l -> 50, 0).excluding("piercing")); // MULTISHOT
    public static final Enchantment f_44960_ = register("quick_charge", vanilla(UNCOMMON, CROSSBOW, MAINHAND, 3, l -> 12 + (l - 1) * 20, l -> 50, 0)); // QUICK_CHARGE
    public static final Enchantment f_44961_ = register("piercing", vanilla(COMMON, CROSSBOW, MAINHAND, 4, l -> 1 + (l - 1) * 10, l -> 50, 0).excluding("multishot")); // PIERCING
    public static final Enchantment f_44962_ = register("mending", vanilla(RARE, BREAKABLE, EquipmentSlot.values(), 1, l -> l * 25, l -> l * 25 + 50, TREASURE)); // MENDING
    public static final Enchantment VANISHING_CURSE = register("vanishing_curse", vanilla(VERY_RARE, VANISHABLE, EquipmentSlot.values(), 1, l -> 25, l -> 50, TREASURE | CURSE));

    private static int base(int level) { return VanillaEnchantment.baseMinCost(level); }

    private static VanillaEnchantment vanilla(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel,
                                              IntUnaryOperator minCost, IntUnaryOperator maxCost, int flags) {
        return new VanillaEnchantment(rarity, category, slots, maxLevel, minCost, maxCost, flags);
    }

    private static Enchantment register(String id, Enchantment enchantment) {
        return Registry.register(BuiltInRegistries.f_256876_, new ResourceLocation(id), enchantment);
    }
}
