// Stand-in of Minecraft 1.20.1 (not the game): ParticleOptions, what a particle send carries (its type and parameters).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
