// Stand-in of Minecraft 1.20.1 (not the game): VertexConsumer, the fluent vertex sink.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z); // vertex
    VertexConsumer m_85950_(float r, float g, float b, float a); // color
    VertexConsumer m_7421_(float u, float v); // uv
    VertexConsumer overlayCoords(int overlay);
    VertexConsumer m_85969_(int light); // uv2
    VertexConsumer normal(float x, float y, float z);
    void m_5752_(); // endVertex

    /** One whole vertex, as ModelPart writes it. */
    default void vertex(float x, float y, float z, float r, float g, float b, float a, float u, float v,
            int overlay, int light, float nx, float ny, float nz) {
        m_5483_(x, y, z).m_85950_(r, g, b, a).m_7421_(u, v).overlayCoords(overlay).m_85969_(light)
                .normal(nx, ny, nz).m_5752_();
    }
}
