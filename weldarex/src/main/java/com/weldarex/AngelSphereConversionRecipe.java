/*
 * Defines a crafting recipe that turns a lone angel sphere into a dragon sphere and leaves a stack
 * of seven of another item in a random grid slot. Matching and the leftover step share one scan,
 * so the leftovers appear only when the grid holds exactly that one sphere. The overriding methods
 * at the end forward to the named ones.
 */
package com.weldarex;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class AngelSphereConversionRecipe extends CustomRecipe {
    public AngelSphereConversionRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    public boolean matches(CraftingContainer inventory, Level level) {
        return containsOnlyAngelSphere(inventory);
    }

    /**
     * Passes only when exactly one stack survives the skip check and it is the angel sphere. A
     * second sphere or any other item returns false at once, and a grid where every stack is
     * skipped also returns false.
     */
    private boolean containsOnlyAngelSphere(CraftingContainer inventory) {
        boolean foundAngelSphere = false;

        for (ItemStack stack : inventory.m_280657_()) {
            if (stack.m_41619_()) {
                continue;
            }

            if (stack.m_150930_(WeldaRex.SPHERA_ANGEL_VISILLIA.get()) && !foundAngelSphere) {
                foundAngelSphere = true;
            } else {
                return false;
            }
        }

        return foundAngelSphere;
    }

    public ItemStack assemble(CraftingContainer inventory, RegistryAccess registryAccess) {
        return new ItemStack(WeldaRex.SPHERA_DRAGON_VISILLIA.get());
    }

    public NonNullList<ItemStack> getRemainingItems(CraftingContainer inventory) {
        // Every slot starts with the default stack, so nothing else is handed back.
        NonNullList<ItemStack> remaining = NonNullList.m_122780_(inventory.m_6643_(), ItemStack.f_41583_);

        if (containsOnlyAngelSphere(inventory) && inventory.m_6643_() != 0) {
            // The slot is picked from the whole grid, so it may differ from where the sphere sat.
            // The size check above guarantees that an index exists.
            int randomSlot = RandomSource.m_216327_().m_188503_(inventory.m_6643_());
            remaining.set(randomSlot, new ItemStack(Items.f_42587_, 7));
        }

        return remaining;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> ingredients = NonNullList.m_122780_(1, Ingredient.f_43901_);
        ingredients.set(0, Ingredient.m_43929_(WeldaRex.SPHERA_ANGEL_VISILLIA.get()));
        return ingredients;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Any grid of at least one by one can hold the single input.
        return width >= 1 && height >= 1;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return WeldaRex.ANGEL_SPHERE_CONVERSION_SERIALIZER.get();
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
