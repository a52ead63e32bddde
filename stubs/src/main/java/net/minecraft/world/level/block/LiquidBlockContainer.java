// Stand-in of Minecraft 1.20.1 (not the game): LiquidBlockContainer, a block that can hold a fluid (seagrass, waterloggables).
package net.minecraft.world.level.block;

public interface LiquidBlockContainer {
}
