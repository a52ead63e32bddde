// Stand-in of Minecraft 1.20.1 (not the game): Control, shared angle helper of the mob controls.
package net.minecraft.world.entity.ai.control;

public interface Control {
    default float rotateTowards(float current, float target, float maxStep) {
        float diff = wrapDegrees(target - current);
        float step = Math.max(-maxStep, Math.min(maxStep, diff));
        return current + step;
    }

    static float wrapDegrees(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
