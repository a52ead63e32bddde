// Stand-in of Minecraft 1.20.1 (not the game): HumanoidArm, left or right.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT;

}
