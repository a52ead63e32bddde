/*
 * Textured particle drawn as a camera-facing rectangle whose half-width and half-height are kept
 * separate. Provider holds the sprite set, both half-extents and the lifetime, and hands them to
 * each particle it creates. Each tick turns the ratio of age to lifetime into a fade and a size
 * factor. The render method then reads sizeFactor and the fading fourth color component to place
 * and color the four corners.
 */
package com.weldarex.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class SpellEffectParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float halfWidth;
    private final float halfHeight;
    private float sizeFactor = 1.0F;

    private SpellEffectParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed, SpriteSet sprites, float halfWidth, float halfHeight, int lifetime) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        // Starts as the larger half-extent, and the tick rescales it by the same factor as the
        // drawn quad.
        this.f_107663_ = Math.max(halfWidth, halfHeight);
        this.f_107225_ = lifetime;
        this.f_107226_ = 0.0F;
        this.f_172258_ = 0.96F;
        this.f_107219_ = false;
        m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // When this flag is set after the superclass tick, the sprite, fade and size are left as
        // they were.
        if (this.f_107220_) {
            return;
        }
        m_108339_(sprites);
        // Fade out and grow slightly over the particle's lifetime.
        float progress = (float) this.f_107224_ / this.f_107225_;
        this.f_107230_ = 1.0F - progress;
        this.sizeFactor = 0.85F + 0.30F * progress;
        this.f_107663_ = Math.max(halfWidth, halfHeight) * sizeFactor;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 cameraPosition = camera.m_90583_();
        // Each axis blends its pair of position fields by partialTicks and subtracts the camera
        // position, so the corners are built relative to the camera.
        float centerX = (float) (Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_)
                - cameraPosition.m_7096_());
        float centerY = (float) (Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_)
                - cameraPosition.m_7098_());
        float centerZ = (float) (Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_)
                - cameraPosition.m_7094_());

        Quaternionf rotation;
        // With no roll the camera quaternion is used as is. Otherwise it is copied first, because
        // JOML rotateZ changes its receiver and would rotate the camera's own orientation.
        if (this.f_107231_ == 0.0F) {
            rotation = camera.m_253121_();
        } else {
            float roll = Mth.m_14179_(partialTicks, this.f_107204_, this.f_107231_);
            rotation = new Quaternionf(camera.m_253121_()).rotateZ(roll);
        }

        // Billboarded quad with separate half-width and half-height.
        float width = halfWidth * sizeFactor;
        float height = halfHeight * sizeFactor;
        // Example: half-extents 0.5 and 0.25 at sizeFactor 1.0 give a quad 1.0 wide and 0.5 tall,
        // before rotation and the move to the center.
        Vector3f[] corners = {
                new Vector3f(-width, -height, 0.0F),
                new Vector3f(-width, height, 0.0F),
                new Vector3f(width, height, 0.0F),
                new Vector3f(width, -height, 0.0F)
        };
        for (Vector3f corner : corners) {
            corner.rotate(rotation).add(centerX, centerY, centerZ);
        }

        float u0 = m_5970_();
        float u1 = m_5952_();
        float v0 = m_5951_();
        float v1 = m_5950_();
        int light = m_6355_(partialTicks);

        // Corners at negative x take u1 and corners at positive x take u0. Corners at negative y
        // take v1 and corners at positive y take v0.
        renderVertex(buffer, corners[0], u1, v1, light);
        renderVertex(buffer, corners[1], u1, v0, light);
        renderVertex(buffer, corners[2], u0, v0, light);
        renderVertex(buffer, corners[3], u0, v1, light);
    }

    private void renderVertex(VertexConsumer buffer, Vector3f position, float u, float v, int light) {
        buffer.m_5483_(position.x(), position.y(), position.z()).m_7421_(u, v)
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final float halfWidth;
        private final float halfHeight;
        private final int lifetime;

        public Provider(SpriteSet sprites, float size, int lifetime) {
            // A single size becomes both half-extents, which gives a square particle.
            this(sprites, size, size, lifetime);
        }

        public Provider(SpriteSet sprites, float halfWidth, float halfHeight, int lifetime) {
            this.sprites = sprites;
            this.halfWidth = halfWidth;
            this.halfHeight = halfHeight;
            this.lifetime = lifetime;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {
            // Each particle gets its own position and speeds but shares this provider's sprite
            // set, half-extents and lifetime.
            return new SpellEffectParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites, halfWidth, halfHeight,
                    lifetime);
        }
    }
}
