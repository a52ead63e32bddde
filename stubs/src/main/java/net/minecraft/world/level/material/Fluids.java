// Stand-in of Minecraft 1.20.1 (not the game): Fluids, the registered fluids; WATER/LAVA are the source types, FLOWING_* the flowing ones.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    public static final FlowingFluid f_76192_ = register("flowing_water", new FlowingFluid(true, false)); // FLOWING_WATER
    public static final FlowingFluid f_76193_ = register("water", new FlowingFluid(true, true)); // WATER
    public static final FlowingFluid f_76194_ = register("flowing_lava", new FlowingFluid(false, false)); // FLOWING_LAVA
    public static final FlowingFluid f_76195_ = register("lava", new FlowingFluid(false, true)); // LAVA
    public static final FlowingFluid FLOWING_LAVA = f_76194_;

    static {
        // Only pairs each source with its flowing type; the game's Fluids also adds every fluid
        // state to Fluid's state id map at this point.
        link(f_76193_, f_76192_);
        link(f_76195_, f_76194_);
    }

    private static void link(FlowingFluid still, FlowingFluid flowing) {
        still.still = flowing.still = still;
        still.flowing = flowing.flowing = flowing;
    }

    private static <T extends Fluid> T register(String id, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, new ResourceLocation(id), fluid);
    }
}
