// Stand-in of Minecraft 1.20.1 (not the game): BlockPosTracker, a fixed block as a look/walk target.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosTracker implements PositionTracker {
    private final BlockPos blockPos;
    private final Vec3 centerPosition;

    public BlockPosTracker(BlockPos pos) {
        this.blockPos = pos.m_7949_();
        this.centerPosition = Vec3.m_82512_(pos);
    }

    @Override
    public BlockPos currentBlockPosition() { return blockPos; }

    @Override
    public String toString() { return "BlockPosTracker{blockPos=" + blockPos + ", centerPosition=" + centerPosition + "}"; }
}
