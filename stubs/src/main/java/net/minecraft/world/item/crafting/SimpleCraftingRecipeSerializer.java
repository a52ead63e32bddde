// Stand-in of Minecraft 1.20.1 (not the game): SimpleCraftingRecipeSerializer, makes a code-defined crafting recipe from its id and JSON "category".
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads the JSON as the game's class does, but unlike the game's class it defines no network read
 * or write.
 */
public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final SimpleCraftingRecipeSerializer.Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(SimpleCraftingRecipeSerializer.Factory<T> constructor) { this.constructor = constructor; }

    @Override
    public T fromJson(ResourceLocation id, JsonObject json) {
        String name = json.has("category") ? json.get("category").getAsString() : null;
        return constructor.create(id, CraftingBookCategory.byName(name, CraftingBookCategory.MISC));
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
