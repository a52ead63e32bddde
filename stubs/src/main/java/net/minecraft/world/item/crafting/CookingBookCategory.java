// Stand-in of Minecraft 1.20.1 (not the game): CookingBookCategory, the recipe-book tab of a furnace recipe (JSON "category").
package net.minecraft.world.item.crafting;

public enum CookingBookCategory {
    FOOD("food"), BLOCKS("blocks"), MISC("misc");

    private final String name;

    CookingBookCategory(String name) { this.name = name; }

    public static CookingBookCategory byName(String name, CookingBookCategory fallback) {
        for (CookingBookCategory category : values()) if (category.name.equals(name)) return category;
        return fallback;
    }
}
