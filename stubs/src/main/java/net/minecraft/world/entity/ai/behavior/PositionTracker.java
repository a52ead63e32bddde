// Stand-in of Minecraft 1.20.1 (not the game): PositionTracker, something a mob can look at or walk to.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;

public interface PositionTracker {
    BlockPos currentBlockPosition();
}
