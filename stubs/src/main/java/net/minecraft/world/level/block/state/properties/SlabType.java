// Stand-in of Minecraft 1.20.1 (not the game): SlabType, bottom/top/double slab.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP, BOTTOM, DOUBLE;
}
