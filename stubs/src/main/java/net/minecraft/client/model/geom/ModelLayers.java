// Stand-in of Minecraft 1.20.1 (not the game): ModelLayers, the vanilla layer ids the stand-in bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation VILLAGER =
            new ModelLayerLocation(new ResourceLocation("minecraft", "villager"), "main");
}
