// Stand-in of Minecraft 1.20.1 (not the game): BedPart, head or foot half of a bed.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT;
}
