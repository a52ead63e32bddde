/*
 * Defines a custom crafting recipe that produces one COOL_SHORT item from five f_42454_ items in a
 * 3x2 shape plus a single f_42497_ item. matches tries the shape at each vertical offset, and
 * matchesPattern checks the whole grid for one offset. The m_-named overrides forward to matches,
 * assemble and getRemainingItems, and m_7527_ lists the six ingredients.
 */
package com.weldarex;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class VisilliaShortsRecipe extends CustomRecipe {
    public VisilliaShortsRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    public boolean matches(CraftingContainer grid, Level level) {
        if (grid.m_39347_() < 3 || grid.m_39346_() < 2) {
            return false;
        }
        // The shape is always anchored to the three leftmost columns, and only its row moves; a
        // 3x3 grid tries offsets 0 and 1.
        for (int rowOffset = 0; rowOffset <= grid.m_39346_() - 2; rowOffset++) {
            if (matchesPattern(grid, rowOffset)) {
                return true;
            }
        }
        return false;
    }

    // Five items in a 3x2 shape with the bottom middle empty, plus exactly one extra item anywhere
    private boolean matchesPattern(CraftingContainer grid, int rowOffset) {
        int leatherCount = 0;
        int extraDye = 0;
        for (int y = 0; y < grid.m_39346_(); y++) {
            for (int x = 0; x < grid.m_39347_(); x++) {
                ItemStack stack = grid.m_8020_(x + y * grid.m_39347_());
                if (stack.m_41619_()) {
                    continue;
                }
                boolean expectsLeather = false;
                if (x < 3 && y >= rowOffset && y < rowOffset + 2) {
                    int localY = y - rowOffset;
                    // Leather slots are the whole top row of the shape and the two outer slots of
                    // its second row; with offset 0 these are (0,0), (1,0), (2,0), (0,1) and
                    // (2,1).
                    expectsLeather = localY == 0 || localY == 1 && x != 1;
                }
                if (expectsLeather && stack.m_150930_(Items.f_42454_)) {
                    leatherCount++;
                } else if (stack.m_150930_(Items.f_42497_) && extraDye == 0) {
                    extraDye++;
                } else {
                    return false;
                }
            }
        }
        return leatherCount == 5 && extraDye == 1;
    }

    public ItemStack assemble(CraftingContainer grid, RegistryAccess registryAccess) {
        return new ItemStack(WeldaRex.COOL_SHORT.get());
    }

    public NonNullList<ItemStack> getRemainingItems(CraftingContainer grid) {
        // Calls super directly because this class's m_7457_ forwards here, so calling this.m_7457_
        // would recurse.
        return super.m_7457_(grid);
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> ingredients = NonNullList.m_122780_(6, Ingredient.f_43901_);
        for (int i = 0; i < 5; i++) {
            ingredients.set(i, Ingredient.m_43929_(Items.f_42454_));
        }
        ingredients.set(5, Ingredient.m_43929_(Items.f_42497_));
        return ingredients;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Uses the same minimum size as the early check in matches.
        return width >= 3 && height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return WeldaRex.SHORTS_RECIPE_SERIALIZER.get();
    }

    @Override
    public NonNullList<ItemStack> m_7457_(CraftingContainer container) {
        return getRemainingItems(container);
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        return assemble(container, access);
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        return matches(container, level);
    }
}
