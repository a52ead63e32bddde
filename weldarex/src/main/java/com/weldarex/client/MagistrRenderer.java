/*
 * Client-side renderer for MagistrEntity, registered along with its model layer by the two static
 * handlers that the class annotation subscribes to the mod event bus on the client dist. The
 * constructor builds a MagistrModel from the layer it looks up under MagistrModel.LAYER, so that
 * layer's definition must be registered under the same key. The isMirrorCopy flag drives both the
 * scaling and the choice of render type.
 */
package com.weldarex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.weldarex.MagistrEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MagistrRenderer extends MobRenderer<MagistrEntity, MagistrModel> {
    public MagistrRenderer(EntityRendererProvider.Context context) {
        super(context, new MagistrModel(context.m_174023_(MagistrModel.LAYER)), 0.45F);
        m_115326_(new ItemInHandLayer(this, context.m_234598_()));
    }

    @Override
    protected void m_7546_(MagistrEntity entity, PoseStack poseStack, float partialTick) {
        // Mirror copies are flipped horizontally.
        float horizontal = entity.isMirrorCopy() ? -0.918F : 0.918F;
        // All three axes use 0.918, and a mirror copy only negates x, so its size matches a normal
        // one.
        poseStack.m_85841_(horizontal, 0.918F, 0.918F);
    }

    @Override
    protected float m_6441_(MagistrEntity entity) {
        // Returns 90 for every entity, whatever its state.
        return 90.0F;
    }

    @Override
    public ResourceLocation m_5478_(MagistrEntity entity) {
        return MagistrModel.TEXTURE;
    }

    @Override
    protected RenderType m_7225_(MagistrEntity entity, boolean bodyVisible, boolean translucent,
            boolean glowing) {
        // Mirror copies get a render type built from the same texture that normal ones use. Every
        // other case goes to the superclass with the flags unchanged.
        if (entity.isMirrorCopy()) {
            return RenderType.m_110473_(m_5478_(entity));
        }
        return super.m_7225_(entity, bodyVisible, translucent, glowing);
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(MagistrModel.LAYER, MagistrModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerRenderer(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(MagistrEntity.MAGISTR.get(), MagistrRenderer::new);
    }
}
