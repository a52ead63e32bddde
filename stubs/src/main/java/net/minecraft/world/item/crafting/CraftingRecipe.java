// Stand-in of Minecraft 1.20.1 (not the game): CraftingRecipe, a recipe of the crafting grid (type CRAFTING, a recipe-book category).
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

public interface CraftingRecipe extends Recipe<CraftingContainer> {
    @Override
    default RecipeType<?> getType() { return RecipeType.CRAFTING; }
}
