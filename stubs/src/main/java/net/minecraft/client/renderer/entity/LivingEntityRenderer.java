// Stand-in of Minecraft 1.20.1 (not the game): LivingEntityRenderer, poses the model from the entity, draws it, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { // addLayer
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    public List<RenderLayer<T, M>> layers() {
        return Collections.unmodifiableList(layers);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight) {
        poseStack.m_85836_();
        model.attackTime = entity.m_21324_(partialTicks);
        model.riding = entity.isPassenger();
        model.young = entity.m_6162_();
        float bodyRot = Mth.rotLerp(partialTicks, entity.yBodyRotO, entity.yBodyRot);
        float headRot = Mth.rotLerp(partialTicks, entity.yHeadRotO, entity.yHeadRot);
        // Unlike the game, which adjusts body yaw for a passenger on a living vehicle to keep the
        // head turn within 85 degrees of that vehicle, this stub adds no riding adjustment.
        float netHeadYaw = Mth.wrapDegrees(headRot - bodyRot);
        float headPitch = Mth.m_14179_(partialTicks, entity.xRotO, entity.getXRot());
        float ageInTicks = entity.f_19797_ + partialTicks;
        setupRotations(entity, poseStack, ageInTicks, bodyRot, partialTicks);
        // Model space is y-down and faces -z; flip into world space and lift the feet to the origin.
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, poseStack, partialTicks);
        poseStack.m_85837_(0.0D, -1.501F, 0.0D);
        float limbSwingAmount = 0.0F;
        float limbSwing = 0.0F;
        if (!entity.isPassenger() && entity.m_6084_()) {
            limbSwingAmount = Math.min(1.0F, entity.walkAnimation.speed(partialTicks));
            limbSwing = entity.walkAnimation.position(partialTicks);
            if (entity.m_6162_()) {
                limbSwing *= 3.0F;
            }
        }
        model.m_6839_(entity, limbSwing, limbSwingAmount, partialTicks);
        model.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        boolean bodyVisible = !entity.isInvisible();
        // Always false here, so an invisible body is skipped; the game draws it at 0.15 alpha when
        // the local player may still see it.
        boolean translucent = false;
        RenderType renderType = m_7225_(entity, bodyVisible, translucent, false);
        if (renderType != null) {
            VertexConsumer vertexConsumer = buffer.m_6299_(renderType);
            int overlay = getOverlayCoords(entity, 0.0F);
            this.model.renderToBuffer(poseStack, vertexConsumer, packedLight, overlay, 1.0F, 1.0F, 1.0F,
                    translucent ? 0.15F : 1.0F);
        }
        if (!entity.m_5833_()) {
            for (RenderLayer<T, M> layer : layers) {
                layer.m_6494_(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTicks,
                        ageInTicks, netHeadYaw, headPitch);
            }
        }
        poseStack.m_85849_();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) { // getRenderType
        ResourceLocation texture = m_5478_(entity);
        if (translucent) {
            return RenderType.itemEntityTranslucentCull(texture);
        }
        // The glowing flag is ignored here; for an invisible but glowing body the game returns an
        // outline type, not null.
        return bodyVisible ? model.renderType(texture) : null;
    }

    public static int getOverlayCoords(LivingEntity entity, float whiteOverlayProgress) {
        return OverlayTexture.pack(whiteOverlayProgress, entity.hurtTime > 0 || entity.f_20919_ > 0);
    }

    /** Turns the body to its yaw; a dying entity tips over sideways by up to getFlipDegrees. */
    protected void setupRotations(T entity, PoseStack poseStack, float ageInTicks, float bodyRot, float partialTicks) {
        // This stub leaves out the game's freezing shake, sleeping pose, spin-attack turn and
        // upside-down name check.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyRot));
        if (entity.f_20919_ > 0) {
            float progress = (float) Math.sqrt((entity.f_20919_ + partialTicks - 1.0F) / 20.0F * 1.6F);
            poseStack.m_252781_(Axis.ZP.m_252977_(Math.min(1.0F, progress) * m_6441_(entity)));
        }
    }

    protected float m_6441_(T entity) { // getFlipDegrees
        return 90.0F;
    }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) { // scale
    }
}
