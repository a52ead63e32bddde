// Stand-in of Minecraft 1.20.1 (not the game): WalkTarget, where a brain-driven mob wants to walk, how fast and how close.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.behavior.PositionTracker;

public class WalkTarget {
    private final PositionTracker target;
    private final float speedModifier;
    private final int closeEnoughDist;

    public WalkTarget(BlockPos pos, float speed, int closeEnough) { this(new BlockPosTracker(pos), speed, closeEnough); }

    public WalkTarget(PositionTracker target, float speed, int closeEnough) {
        this.target = target;
        this.speedModifier = speed;
        this.closeEnoughDist = closeEnough;
    }

    public PositionTracker getTarget() { return target; }

    public float getSpeedModifier() { return speedModifier; }

    public int getCloseEnoughDist() { return closeEnoughDist; }
}
