/*
 * Defines a Forge config section named "magnetism" holding one list of item registry IDs, and
 * tells whether a stack's item is on that list. The static block builds SPEC once, in the order
 * push, define, pop, build. canReceiveMagnetism looks up the stack item's registry key and checks
 * its string form against the list's current value.
 */
package com.weldarex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

public final class MagnetismConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Static initializers run in text order, so this field must stay above the static block;
     * placed below it, the default list would still be null when ALLOWED_ITEMS is defined.
     */
    private static final List<String> DEFAULT_ALLOWED_ITEMS = createDefaultAllowedItems();

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ALLOWED_ITEMS;
    public static final ForgeConfigSpec SPEC;

    static {
        BUILDER.comment("Magnetism enchantment settings").push("magnetism");
        ALLOWED_ITEMS = BUILDER
            .comment("Registry IDs of items that can receive Magnetism. Example: minecraft:diamond_pickaxe")
            .defineListAllowEmpty(
                "allowedItems",
                DEFAULT_ALLOWED_ITEMS,
                MagnetismConfig::isValidItemId
            );
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    private MagnetismConfig() {
        // Utility class
    }

    public static boolean canReceiveMagnetism(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Matching is by exact string, and toString always includes the namespace, so an entry
        // written as "iron_pickaxe" passes validation but never matches.
        return itemId != null && ALLOWED_ITEMS.get().contains(itemId.toString());
    }

    private static boolean isValidItemId(final Object object) {
        return object instanceof String itemId && ResourceLocation.m_135820_(itemId) != null;
    }

    private static List<String> createDefaultAllowedItems() {
        List<String> itemIds = new ArrayList<>();
        String[] materials = {"wooden", "stone", "iron", "golden", "diamond", "netherite"};
        String[] tools = {"pickaxe", "axe", "shovel", "hoe", "sword"};

        for (String material : materials) {
            for (String tool : tools) {
                // 6 materials times 5 tools gives 30 IDs, such as "minecraft:golden_hoe"; with the
                // three ranged weapons added, the default list holds 33.
                itemIds.add("minecraft:" + material + "_" + tool);
            }
        }

        itemIds.add("minecraft:bow");
        itemIds.add("minecraft:crossbow");
        itemIds.add("minecraft:trident");

        // The default list is returned unmodifiable, so the config's default cannot be changed
        // through it.
        return List.copyOf(itemIds);
    }
}
