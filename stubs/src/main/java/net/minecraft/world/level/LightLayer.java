// Stand-in of Minecraft 1.20.1 (not the game): LightLayer, sky or block light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY(15), BLOCK(0);

    public final int surrounding;

    LightLayer(int surrounding) { this.surrounding = surrounding; }
}
