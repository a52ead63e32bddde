// Stand-in of Forge 47 (not Forge): Tags, Forge's common tag keys (data in data/forge/tags).
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Tags {
    private Tags() {
    }

    public static class Blocks {
        public static final TagKey<Block> ORES = tag("ores");

        private Blocks() {
        }

        private static TagKey<Block> tag(String name) {
            return TagKey.create(ForgeRegistries.Keys.BLOCKS, new ResourceLocation("forge", name));
        }
    }
}
