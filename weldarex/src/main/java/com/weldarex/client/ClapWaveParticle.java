package com.weldarex.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * One point of the Magistr's clap wave. The server spreads these points over two ellipsoid shells
 * and sends them with zero speed, so the particle stays where it appears: it plays its sprites,
 * swells a little and fades out within a few ticks, and together the points read as a flash of the
 * shell.
 */
public final class ClapWaveParticle extends TextureSheetParticle {
    /** Short enough that the half-size and full-size shells of one clap blur into a single wave. */
    private static final int LIFETIME = 6;
    private static final float START_SIZE = 0.35F;
    /** The quad ends this much larger than it starts. */
    private static final float GROWTH = 0.5F;

    private final SpriteSet sprites;

    private ClapWaveParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        // The four-argument constructor leaves the particle at rest; the seven-argument one would
        // add random drift and lift, and the shell would smear.
        super(level, x, y, z);
        this.sprites = sprites;
        this.f_107225_ = LIFETIME;
        this.f_107226_ = 0.0F;
        this.f_107219_ = false;
        this.f_107663_ = START_SIZE;
        m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Once the lifetime is used up the super tick has removed the particle; nothing is left to
        // update.
        if (this.f_107220_) {
            return;
        }
        m_108339_(sprites);
        float progress = (float) this.f_107224_ / this.f_107225_;
        // Example: at age 3 of 6 the alpha is 0.5 and the quad is 0.35 × 1.25 = 0.4375 wide at each
        // side of its centre.
        this.f_107230_ = 1.0F - progress;
        this.f_107663_ = START_SIZE * (1.0F + GROWTH * progress);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /**
     * Registered with registerSpriteSet, which hands over the sprites of the clap_wave type. The
     * speed arguments are not used: the wave points are sent at rest.
     */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {
            return new ClapWaveParticle(level, x, y, z, sprites);
        }
    }
}
