// Stand-in of Minecraft 1.20.1 (not the game): Structure, an entry of the server's STRUCTURE data registry (generation is not modelled).
package net.minecraft.world.level.levelgen.structure;

public class Structure {
    public Structure() { }
}
