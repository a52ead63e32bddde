// Stand-in of Minecraft 1.20.1 (not the game): RenderLayer, extra drawing on top of an entity's model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    private final RenderLayerParent<T, M> renderer;

    public RenderLayer(RenderLayerParent<T, M> renderer) {
        this.renderer = renderer;
    }

    public M getParentModel() {
        return renderer.getModel();
    }

    /** Draws an already posed model again with another texture (cutout). */
    protected static <T extends LivingEntity> void renderColoredCutoutModel(EntityModel<T> model,
            ResourceLocation texture, PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
            float r, float g, float b) {
        // This stub draws with the entity_cutout render type, unlike the game, whose
        // renderColoredCutoutModel asks for the no-cull cutout type (m_110458_ here), so this
        // layer's vertices land under a different RenderType key.
        model.m_7695_(poseStack, buffer.m_6299_(RenderType.entityCutout(texture)), packedLight,
                LivingEntityRenderer.getOverlayCoords(entity, 0.0F), r, g, b, 1.0F);
    }

    public abstract void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
            float headPitch); // render
}
