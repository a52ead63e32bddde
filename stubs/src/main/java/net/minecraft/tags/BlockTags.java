// Stand-in of Minecraft 1.20.1 (not the game): BlockTags, tag keys of the BLOCK registry.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13029_ = create("sand"); // SAND
    public static final TagKey<Block> f_13035_ = create("leaves"); // LEAVES
    public static final TagKey<Block> f_13038_ = create("beds"); // BEDS
    public static final TagKey<Block> f_13106_ = create("logs"); // LOGS
    public static final TagKey<Block> f_144274_ = create("dirt"); // DIRT

    public static TagKey<Block> create(String id) { return TagKey.create(Registries.BLOCK, new ResourceLocation(id)); }
}
