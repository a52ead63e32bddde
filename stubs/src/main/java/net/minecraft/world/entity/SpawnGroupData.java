// Stand-in of Minecraft 1.20.1 (not the game): SpawnGroupData, data shared by a group spawned together.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
