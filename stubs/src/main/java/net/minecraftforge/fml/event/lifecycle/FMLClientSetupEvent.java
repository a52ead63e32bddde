// Stand-in of Forge 47 (not Forge): FMLClientSetupEvent, the mod-bus setup step on the client, after common setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
