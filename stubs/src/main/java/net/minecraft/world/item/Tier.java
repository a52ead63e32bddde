// Stand-in of Minecraft 1.20.1 (not the game): Tier, a tool material (uses, mining speed, damage bonus, mining level, enchantability).
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

public interface Tier {
    int getUses();
    float getSpeed();
    float getAttackDamageBonus();
    int getLevel();
    int getEnchantmentValue();
    Ingredient getRepairIngredient();
}
