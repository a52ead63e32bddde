// Stand-in of Minecraft 1.20.1 (not the game): Biome, temperature and precipitation of an area.
package net.minecraft.world.level.biome;

import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class Biome {
    private final float temperature;
    private final boolean hasPrecipitation;

    public Biome(float temperature, boolean hasPrecipitation) {
        this.temperature = temperature;
        this.hasPrecipitation = hasPrecipitation;
    }

    public float m_47554_() { return temperature; } // getBaseTemperature

    /** The vanilla biomes the stand-in knows, by id. */
    public static void bootstrap(Registry<Biome> registry) {
        Registry.register(registry, new ResourceLocation("plains"), new Biome(0.8F, true));
        Registry.register(registry, new ResourceLocation("snowy_plains"), new Biome(0.0F, true));
        Registry.register(registry, new ResourceLocation("desert"), new Biome(2.0F, false));
        Registry.register(registry, new ResourceLocation("dripstone_caves"), new Biome(0.8F, true));
        Registry.register(registry, new ResourceLocation("nether_wastes"), new Biome(2.0F, false));
        Registry.register(registry, new ResourceLocation("the_end"), new Biome(0.5F, false));
    }

    /** The whole dimension's biome: plains, nether wastes or the end (a plain 0.8 biome when no registry is at hand). */
    public static Holder<Biome> forDimension(RegistryAccess access, ResourceKey<Level> dimension) {
        String id = dimension == Level.f_46428_ ? "plains" : dimension == Level.NETHER ? "nether_wastes" : "the_end";
        if (access != null) {
            var reg = access.registry(Registries.BIOME);
            if (reg.isPresent()) {
                var holder = reg.get().getHolder(ResourceKey.create(Registries.BIOME, new ResourceLocation(id)));
                if (holder.isPresent()) return holder.get();
            }
        }
        return Holder.direct(new Biome(dimension == Level.f_46428_ ? 0.8F : dimension == Level.NETHER ? 2.0F : 0.5F, dimension == Level.f_46428_));
    }
}
