// Stand-in of Minecraft 1.20.1 (not the game): CubeListBuilder, collects the cubes of one part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU, texV;
    private boolean mirror;

    public static CubeListBuilder m_171558_() { // create
        return new CubeListBuilder();
    }

    public CubeListBuilder m_171514_(int u, int v) { // texOffs
        texU = u;
        texV = v;
        return this;
    }

    public CubeListBuilder m_171480_() { // mirror
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) { // addBox
        return m_171488_(x, y, z, width, height, depth, CubeDeformation.NONE);
    }

    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth,
            CubeDeformation grow) { // addBox
        cubes.add(new CubeDefinition(texU, texV, x, y, z, width, height, depth, grow, mirror));
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, boolean mirror) {
        cubes.add(new CubeDefinition(texU, texV, x, y, z, width, height, depth, CubeDeformation.NONE, mirror));
        return this;
    }

    public List<CubeDefinition> getCubes() {
        return List.copyOf(cubes);
    }
}
