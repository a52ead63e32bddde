// Stand-in of Minecraft 1.20.1 (not the game): WalkAnimationState, limb swing speed and position that renderers read.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void update(float targetSpeed, float lerp) {
        speedOld = speed;
        speed += (targetSpeed - speed) * lerp;
        position += speed;
    }

    public float speed(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }

    public float position(float partialTick) { return position - speed * (1.0F - partialTick); }

}
