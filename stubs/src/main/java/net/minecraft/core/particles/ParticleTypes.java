// Stand-in of Minecraft 1.20.1 (not the game): ParticleTypes, the vanilla particle types the stand-in uses, registered with their ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Only these eleven types are registered in this stub, while the real class registers every
 * vanilla particle type.
 */
public class ParticleTypes {
    public static final ParticleType<DustParticleOptions> DUST = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "dust", new ParticleType<DustParticleOptions>(false) { });
    public static final SimpleParticleType f_123744_ = register("flame", false); // FLAME
    public static final SimpleParticleType f_123746_ = register("soul", false); // SOUL
    public static final SimpleParticleType f_123759_ = register("poof", false); // POOF
    public static final SimpleParticleType f_123760_ = register("portal", false); // PORTAL
    public static final SimpleParticleType f_123767_ = register("totem_of_undying", false); // TOTEM_OF_UNDYING
    public static final SimpleParticleType f_123771_ = register("witch", false); // WITCH
    public static final SimpleParticleType f_123789_ = register("reverse_portal", false); // REVERSE_PORTAL
    public static final SimpleParticleType f_123797_ = register("crit", false); // CRIT
    public static final SimpleParticleType f_123809_ = register("enchant", false); // ENCHANT
    public static final SimpleParticleType f_123810_ = register("end_rod", false); // END_ROD
    public static final SimpleParticleType f_175830_ = register("electric_spark", true); // ELECTRIC_SPARK

    private static SimpleParticleType register(String id, boolean overrideLimiter) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, new SimpleParticleType(overrideLimiter));
    }
}
