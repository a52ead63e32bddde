// Stand-in of Minecraft 1.20.1 (not the game): EmptyFluid, the absence of fluid.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class EmptyFluid extends Fluid {
    protected FluidState createDefaultState() { return new FluidState(this, 0, false); }
    protected BlockState createLegacyBlock(FluidState state) { return Blocks.f_50016_.m_49966_(); }
    public boolean isEmpty() { return true; }
}
