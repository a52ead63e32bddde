// Stand-in of Minecraft 1.20.1 (not the game): Fluid, a fluid type (empty, water, lava; source and flowing are distinct types).
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid {
    private Holder<Fluid> holder;
    private FluidState defaultState;

    /**
     * Built on first call here; the game's Fluid registers its default state while it is
     * constructed.
     */
    public final FluidState defaultFluidState() {
        if (defaultState == null) defaultState = createDefaultState();
        return defaultState;
    }

    protected abstract FluidState createDefaultState();
    protected abstract BlockState createLegacyBlock(FluidState state);

    public boolean isSame(Fluid other) { return other == this; }
    public boolean isSource(FluidState state) { return false; }
    public boolean isEmpty() { return false; }

    public Holder<Fluid> builtInRegistryHolder() {
        if (holder == null || !holder.unwrapKey().isPresent()) holder = BuiltInRegistries.FLUID.wrapAsHolder(this);
        return holder;
    }

    public boolean is(TagKey<Fluid> tag) { return builtInRegistryHolder().is(tag); }

    public String toString() { return "Fluid{" + BuiltInRegistries.FLUID.m_7981_(this) + "}"; }
}
