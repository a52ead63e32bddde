// Stand-in of Minecraft 1.20.1 (not the game): CreativeModeTabs, the vanilla tab keys and tabs (empty generators; mods fill them through the event).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = createKey("building_blocks");
    public static final ResourceKey<CreativeModeTab> COLORED_BLOCKS = createKey("colored_blocks");
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = createKey("natural_blocks");
    public static final ResourceKey<CreativeModeTab> f_256791_ = createKey("functional_blocks"); // FUNCTIONAL_BLOCKS
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS = createKey("redstone_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = createKey("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = createKey("combat");
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = createKey("food_and_drinks");
    public static final ResourceKey<CreativeModeTab> f_256968_ = createKey("ingredients"); // INGREDIENTS
    public static final ResourceKey<CreativeModeTab> f_256731_ = createKey("spawn_eggs"); // SPAWN_EGGS
    /**
     * There are no keys for the hotbar, search and survival inventory tabs, which the game has.
     */
    public static final ResourceKey<CreativeModeTab> f_256837_ = createKey("op_blocks"); // OP_BLOCKS

    static {
        register(BUILDING_BLOCKS, "buildingBlocks");
        register(COLORED_BLOCKS, "coloredBlocks");
        register(NATURAL_BLOCKS, "natural");
        register(f_256791_, "functional");
        register(REDSTONE_BLOCKS, "redstone");
        register(TOOLS_AND_UTILITIES, "tools");
        register(COMBAT, "combat");
        register(FOOD_AND_DRINKS, "foodAndDrink");
        register(f_256968_, "ingredients");
        register(f_256731_, "spawnEggs");
        register(f_256837_, "op");
    }

    private static ResourceKey<CreativeModeTab> createKey(String name) {
        return ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation(name));
    }

    private static void register(ResourceKey<CreativeModeTab> key, String titleKey) {
        // Tabs get no icon or item generator, so each icon is the empty stack and contents come
        // only from the event; the game's tabs have item icons and vanilla contents.
        CreativeModeTab tab = CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup." + titleKey)).m_257652_();
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key.m_135782_(), tab);
    }

    /** Stand-in of tryRebuildTabContents: builds every registered tab (vanilla and mod) in registry order. */
    public static void buildAllTabContents(boolean hasPermissions) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(hasPermissions);
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(parameters);
    }
}
