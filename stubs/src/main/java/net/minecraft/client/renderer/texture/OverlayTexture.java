// Stand-in of Minecraft 1.20.1 (not the game): OverlayTexture, packs the hurt/white overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = pack(0, 10); // NO_OVERLAY

    public static int pack(int u, int v) {
        return u | v << 16;
    }

    /** u from the white flash progress (0..1), v 3 while hurt (red) else 10. */
    public static int pack(float whiteOverlayProgress, boolean hurt) {
        return pack((int) (whiteOverlayProgress * 15.0F), hurt ? 3 : 10);
    }
}
