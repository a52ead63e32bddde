// Stand-in of Minecraft 1.20.1 (not the game): SingleQuadParticle, a camera-facing square quad.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    public float f_107663_; // quadSize

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        f_107663_ = 0.1F * (random.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        f_107663_ = 0.1F * (random.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) { // render
        Vec3 cam = camera.m_90583_();
        float cx = (float) (Mth.m_14139_(partialTick, f_107209_, f_107212_) - cam.m_7096_());
        float cy = (float) (Mth.m_14139_(partialTick, f_107210_, f_107213_) - cam.m_7098_());
        float cz = (float) (Mth.m_14139_(partialTick, f_107211_, f_107214_) - cam.m_7094_());
        Quaternionf rotation = camera.m_253121_();
        if (f_107231_ != 0.0F) {
            rotation = new Quaternionf(rotation).rotateZ(Mth.m_14179_(partialTick, f_107204_, f_107231_));
        }
        Vector3f[] corners = {new Vector3f(-1, -1, 0), new Vector3f(-1, 1, 0), new Vector3f(1, 1, 0),
                new Vector3f(1, -1, 0)};
        float size = getQuadSize(partialTick);
        for (Vector3f corner : corners) {
            corner.rotate(rotation).mul(size).add(cx, cy, cz);
        }
        float u0 = m_5970_(), u1 = m_5952_(), v0 = m_5951_(), v1 = m_5950_();
        int light = m_6355_(partialTick);
        float[][] uv = {{u1, v1}, {u1, v0}, {u0, v0}, {u0, v1}};
        for (int i = 0; i < 4; i++) {
            buffer.m_5483_(corners[i].x(), corners[i].y(), corners[i].z()).m_7421_(uv[i][0], uv[i][1])
                    .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        }
    }

    public float getQuadSize(float partialTick) {
        return f_107663_;
    }

    protected abstract float m_5970_(); // getU0

    protected abstract float m_5952_(); // getU1

    protected abstract float m_5951_(); // getV0

    protected abstract float m_5950_(); // getV1
}
