// Stand-in of Minecraft 1.20.1 (not the game): FluidState, a fluid type with an amount (1-8) and falling flag.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Amount and falling are plain fields, where the game's FluidState is a StateHolder whose values
 * come from its fluid's state definition.
 */
public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() { return type; }
    public boolean m_76178_() { return type.isEmpty(); } // isEmpty
    public boolean m_192917_(Fluid fluid) { return type == fluid; } // is
    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }
    public boolean isSource() { return type.isSource(this); }
    public int getAmount() { return amount; }
    public boolean isFalling() { return falling; }
    public float getOwnHeight() { return amount / 9.0F; }
    public BlockState createLegacyBlock() { return type.createLegacyBlock(this); }

    /** Full height when the same fluid is above, else the own height. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        return type.isSame(level.m_6425_(pos.m_7494_()).getType()) ? 1.0F : getOwnHeight();
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        if (m_76178_()) return Shapes.empty();
        float h = getHeight(level, pos);
        return h >= 1.0F ? Shapes.block() : Shapes.box(0.0, 0.0, 0.0, 1.0, h, 1.0);
    }

    public String toString() { return type + "{amount=" + amount + (falling ? ", falling" : "") + "}"; }
}
