// Stand-in of Minecraft 1.20.1 (not the game): FluidTags, tag keys of the FLUID registry.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = create("water");

    public static TagKey<Fluid> create(String id) { return TagKey.create(Registries.FLUID, new ResourceLocation(id)); }
}
