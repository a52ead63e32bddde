// Stand-in of Minecraft 1.20.1 (not the game): Model, something drawable into a vertex buffer with a render type per texture.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.function.Function;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public abstract class Model {
    protected final Function<ResourceLocation, RenderType> renderType;

    public Model(Function<ResourceLocation, RenderType> renderType) {
        this.renderType = renderType;
    }

    public final RenderType renderType(ResourceLocation texture) {
        return renderType.apply(texture);
    }

    public abstract void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
            float r, float g, float b, float a); // renderToBuffer

    /** The Mojang-named call the renderers make (a mixin redirects it); models override m_7695_. */
    public final void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
            float r, float g, float b, float a) {
        m_7695_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
    }
}
