// Stand-in of Minecraft 1.20.1 (not the game): Camera, the view position and rotation particles face.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();

    public Vec3 m_90583_() { // getPosition
        return position;
    }

    public Quaternionf m_253121_() { // rotation
        return rotation;
    }
}
