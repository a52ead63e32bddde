// Stand-in of Minecraft 1.20.1 (not the game): Camera, the view position and rotation particles face.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();
    private float xRot;
    private float yRot;

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Yaw and pitch in degrees, as an entity's view. */
    public void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
    }

    /** First-person view from the entity's eyes. */
    public void setup(Entity entity, float partialTick) {
        setRotation(entity.m_146908_(), entity.getXRot());
        setPosition(new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_()));
    }

    public Vec3 m_90583_() { // getPosition
        return position;
    }

    public Quaternionf m_253121_() { // rotation
        return rotation;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }
}
