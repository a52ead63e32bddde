// Stand-in of Minecraft 1.20.1 (not the game): ArmorMaterials, the vanilla armour materials with the game's values.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.crafting.Ingredient;

public enum ArmorMaterials implements ArmorMaterial {
    // defence order: boots, leggings, chestplate, helmet
    LEATHER("leather", 5, new int[]{1, 2, 3, 1}, 15, "item.armor.equip_leather", 0.0F, 0.0F, () -> Ingredient.m_43929_(Items.f_42454_)),
    IRON("iron", 15, new int[]{2, 5, 6, 2}, 9, "item.armor.equip_iron", 0.0F, 0.0F, () -> Ingredient.m_43929_(Items.f_42416_)),
    DIAMOND("diamond", 33, new int[]{3, 6, 8, 3}, 10, "item.armor.equip_diamond", 2.0F, 0.0F, () -> Ingredient.m_43929_(Items.f_42415_));

    private static final int[] HEALTH_PER_TYPE = {13, 15, 16, 11}; // boots, leggings, chestplate, helmet
    private final String name;
    private final int durabilityMultiplier;
    private final int[] protection;
    private final int enchantmentValue;
    private final String sound;
    private final float toughness;
    private final float knockbackResistance;
    private final Supplier<Ingredient> repairIngredient;

    ArmorMaterials(String name, int durabilityMultiplier, int[] protection, int enchantmentValue, String sound,
                   float toughness, float knockbackResistance, Supplier<Ingredient> repairIngredient) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.protection = protection;
        this.enchantmentValue = enchantmentValue;
        this.sound = sound;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.repairIngredient = repairIngredient;
    }

    private static int index(ArmorItem.Type type) { return 3 - type.ordinal(); }

    public int m_266425_(ArmorItem.Type type) { return HEALTH_PER_TYPE[index(type)] * durabilityMultiplier; }
    public int m_7366_(ArmorItem.Type type) { return protection[index(type)]; }
    public int m_6646_() { return enchantmentValue; }
    /**
     * Builds a new SoundEvent from the id on every call, where the game returns its registered
     * equip sound.
     */
    public SoundEvent m_7344_() { return SoundEvent.m_262824_(new ResourceLocation(sound)); }
    /**
     * Calls the supplier on every call and gets a fresh Ingredient, while the game caches the
     * first result in a lazy value.
     */
    public Ingredient m_6230_() { return repairIngredient.get(); }
    public String m_6082_() { return name; }
    public float m_6651_() { return toughness; }
    public float m_6649_() { return knockbackResistance; }
}
