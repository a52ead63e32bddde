// Stand-in of Minecraft 1.20.1 (not the game): SimpleParticleType, a particle type without parameters (it is its own options).
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter); }

    public SimpleParticleType getType() { return this; }
}
