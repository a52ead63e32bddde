// Stand-in of Minecraft 1.20.1 (not the game): Stats, the custom statistics the stand-in uses (ids registered in CUSTOM_STAT) and the blocks mined.
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class Stats {
    public static final ResourceLocation f_12964_ = makeCustomStat("enchant_item"); // ENCHANT_ITEM

    /** The game's BLOCK_MINED.get(block), as the stat id "mined/<namespace>/<path>" in the stand-in's stat map. */
    public static ResourceLocation blockMined(Block block) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        return new ResourceLocation("mined/" + id.m_135827_() + "/" + id.m_135815_());
    }

    private static ResourceLocation makeCustomStat(String id) {
        return Registry.register(BuiltInRegistries.CUSTOM_STAT, id, new ResourceLocation(id));
    }
}
