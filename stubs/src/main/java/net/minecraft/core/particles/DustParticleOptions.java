// Stand-in of Minecraft 1.20.1 (not the game): DustParticleOptions, a coloured dust particle (RGB 0..1, scale clamped 0.01..4).
package net.minecraft.core.particles;

import net.minecraft.util.Mth;
import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = Mth.m_14036_(scale, 0.01F, 4.0F);
    }

    public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
