// Stand-in of Minecraft 1.20.1 (not the game): LightTexture, packs block and sky light into one int.
package net.minecraft.client.renderer;

public class LightTexture {
    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
