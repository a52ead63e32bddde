// Stand-in of Minecraft 1.20.1 (not the game): CraftingBookCategory, the recipe-book tab of a crafting recipe (JSON "category").
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING("building"), REDSTONE("redstone"), EQUIPMENT("equipment"), MISC("misc");

    private final String name;

    CraftingBookCategory(String name) { this.name = name; }

    public static CraftingBookCategory byName(String name, CraftingBookCategory fallback) {
        for (CraftingBookCategory category : values()) if (category.name.equals(name)) return category;
        return fallback;
    }
}
