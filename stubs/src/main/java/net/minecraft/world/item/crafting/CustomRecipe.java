// Stand-in of Minecraft 1.20.1 (not the game): CustomRecipe, a special crafting recipe whose matching and result are code (no fixed result item).
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final CraftingBookCategory category;

    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
        this.id = id;
        this.category = category;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) { return ItemStack.f_41583_; } // getResultItem
}
