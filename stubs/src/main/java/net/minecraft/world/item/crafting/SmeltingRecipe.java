// Stand-in of Minecraft 1.20.1 (not the game): SmeltingRecipe, a furnace recipe of one ingredient (result, experience, cooking time).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Matching, result copying and the JSON defaults follow the game's furnace recipe, but unlike the
 * game's cooking recipes this stub offers no getters for group, category, experience or cooking
 * time.
 */
public class SmeltingRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final String group;
    private final CookingBookCategory category;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    public SmeltingRecipe(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient, ItemStack result,
                          float experience, int cookingTime) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    public boolean m_5818_(Container container, Level level) { return ingredient.test(container.m_8020_(0)); } // matches
    public ItemStack m_5874_(Container container, RegistryAccess access) { return result.m_41777_(); } // assemble
    public NonNullList<Ingredient> m_7527_() { return NonNullList.m_122780_(1, ingredient); } // getIngredients
    public RecipeSerializer<?> m_7707_() { return RecipeSerializer.SMELTING_RECIPE; } // getSerializer
    public boolean m_8004_(int width, int height) { return true; } // canCraftInDimensions
    public ItemStack m_8043_(RegistryAccess access) { return result; } // getResultItem
    public RecipeType<?> getType() { return RecipeType.f_44108_; }

    /** Reads the vanilla smelting JSON: ingredient, result (id string or {item, count}), experience, cookingtime. */
    public static class Serializer implements RecipeSerializer<SmeltingRecipe> {
        /**
         * Unlike the game's cooking serializer, this one defines no network read or write.
         */
        @Override
        public SmeltingRecipe fromJson(ResourceLocation id, JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            CookingBookCategory category = CookingBookCategory.byName(json.has("category") ? json.get("category").getAsString() : null,
                    CookingBookCategory.MISC);
            Ingredient ingredient = Ingredient.fromJson(json.get("ingredient"));
            JsonElement resultJson = json.get("result");
            if (resultJson == null) throw new JsonSyntaxException("Missing result, expected to find a string or object");
            ItemStack result;
            if (resultJson.isJsonObject()) {
                JsonObject object = resultJson.getAsJsonObject();
                int count = object.has("count") ? object.get("count").getAsInt() : 1;
                result = new ItemStack(Ingredient.itemFromJson(object.get("item").getAsString()), count);
            } else {
                result = new ItemStack(Ingredient.itemFromJson(resultJson.getAsString()));
            }
            float experience = json.has("experience") ? json.get("experience").getAsFloat() : 0.0F;
            int cookingTime = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : 200;
            return new SmeltingRecipe(id, group, category, ingredient, result, experience, cookingTime);
        }
    }
}
