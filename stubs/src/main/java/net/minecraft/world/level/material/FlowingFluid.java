// Stand-in of Minecraft 1.20.1 (not the game): FlowingFluid, water or lava; each has a source type and a flowing type (amount 1-8, falling).
package net.minecraft.world.level.material;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
    private final boolean water;
    private final boolean source;
    private final Map<Integer, FluidState> states = new HashMap<>();
    FlowingFluid flowing;
    FlowingFluid still;

    public FlowingFluid(boolean water, boolean source) {
        this.water = water;
        this.source = source;
    }

    public FluidState getSource(boolean falling) {
        return still.states.computeIfAbsent(falling ? 9 : 8, k -> new FluidState(still, 8, falling));
    }

    public FluidState getFlowing(int amount, boolean falling) {
        int a = Math.max(1, Math.min(8, amount));
        return flowing.states.computeIfAbsent(a + (falling ? 16 : 0), k -> new FluidState(flowing, a, falling));
    }

    protected FluidState createDefaultState() { return source ? getSource(false) : getFlowing(8, false); }

    public boolean isSame(Fluid other) { return other == still || other == flowing; }
    public boolean isSource(FluidState state) { return source; }

    /** The liquid block for this fluid state: sources are LEVEL 0, flowing 8-amount, falling 8+. */
    protected BlockState createLegacyBlock(FluidState state) {
        int level = source ? 0 : state.isFalling() ? 8 : 8 - state.getAmount();
        return (water ? Blocks.WATER : Blocks.LAVA).m_49966_().m_61124_(LiquidBlock.LEVEL, level);
    }
}
