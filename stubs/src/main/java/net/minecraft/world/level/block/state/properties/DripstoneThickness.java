// Stand-in of Minecraft 1.20.1 (not the game): DripstoneThickness, the segment kind of a pointed dripstone.
package net.minecraft.world.level.block.state.properties;

public enum DripstoneThickness {
    TIP_MERGE, TIP, FRUSTUM, MIDDLE, BASE;
}
