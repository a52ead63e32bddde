// Stand-in of Minecraft 1.20.1 (not the game): BufferBuilder, records the vertices written to it (no GPU).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public record Vertex(float x, float y, float z, float r, float g, float b, float a, float u, float v,
            int overlay, int light, float nx, float ny, float nz) {
    }

    private final List<Vertex> vertices = new ArrayList<>();
    private float x, y, z, r = 1, g = 1, b = 1, a = 1, u, v, nx, ny, nz;
    private int overlay, light;
    private boolean building;

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) { // vertex
        if (building) {
            throw new IllegalStateException("Not filled all elements of the vertex");
        }
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        building = true;
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) { // color
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) { // uv
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer overlayCoords(int overlay) {
        this.overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) { // uv2
        this.light = light;
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        nx = x;
        ny = y;
        nz = z;
        return this;
    }

    @Override
    public void m_5752_() { // endVertex
        if (!building) {
            throw new IllegalStateException("endVertex without vertex");
        }
        // Unset values carry over from the previous vertex (colour starts at 1, the rest at 0);
        // the game's BufferBuilder writes only the elements of the vertex format passed to
        // begin().
        vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz));
        building = false;
    }

    public List<Vertex> vertices() {
        return Collections.unmodifiableList(vertices);
    }

    public int vertexCount() {
        return vertices.size();
    }
}
