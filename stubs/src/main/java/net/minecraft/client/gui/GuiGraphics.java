// Stand-in of Minecraft 1.20.1 (not the game): GuiGraphics, records what a screen draws (textures, items, text).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** One draw call: kind "blit" or "string", what was drawn, and where. */
    public record Draw(String kind, String what, int x, int y) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Draw> draws = new ArrayList<>();

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        draws.add(new Draw("blit", texture + "@" + u + "," + v + "+" + width + "x" + height, x, y));
    }

    public int drawString(String text, int x, int y, int color) {
        draws.add(new Draw("string", text, x, y));
        return x + 6 * text.length();
    }

    public List<Draw> draws() {
        return Collections.unmodifiableList(draws);
    }
}
