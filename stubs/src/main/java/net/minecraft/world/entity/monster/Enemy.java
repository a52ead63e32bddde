// Stand-in of Minecraft 1.20.1 (not the game): Enemy, marker of hostile entities.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
