// Stand-in of Minecraft 1.20.1 (not the game): Stats, the custom statistics the stand-in uses (ids registered in CUSTOM_STAT).
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Stats {
    public static final ResourceLocation f_12964_ = makeCustomStat("enchant_item"); // ENCHANT_ITEM

    private static ResourceLocation makeCustomStat(String id) {
        return Registry.register(BuiltInRegistries.CUSTOM_STAT, id, new ResourceLocation(id));
    }
}
