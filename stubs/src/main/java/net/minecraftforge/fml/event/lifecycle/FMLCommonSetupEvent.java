// Stand-in of Forge 47 (not Forge): FMLCommonSetupEvent, the mod-bus setup step on both sides, after registration.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
