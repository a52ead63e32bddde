/*
 * Works together with the appearance layer in MinerVillagerRenderer: this mixin removes the
 * vanilla villager body for miners, and that layer draws the miner model in its place. Only draw
 * calls made directly inside render are redirected. Model draws inside render-layer classes belong
 * to other methods, so they still run for miners.
 */
package com.weldarex.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.weldarex.MinerBehavior;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在 {@code LivingEntityRenderer.render} 的 HEAD/RETURN 之间用 {@code ThreadLocal} 记住当前实体，
 * 并重定向其中的 {@code EntityModel#renderToBuffer} 调用：当前实体为矿工村民时跳过主体模型绘制，
 * 其余实体照常渲染。
 */
@Mixin(LivingEntityRenderer.class)
public abstract class MinerVanillaRenderMixin {
    /**
     * The field is static, so all LivingEntityRenderer instances share it, and the ThreadLocal
     * keeps one value per rendering thread.
     */
    @Unique
    private static final ThreadLocal<LivingEntity> weldarex$currentEntity = new ThreadLocal<>();

    @Inject(method = "render", at = @At("HEAD"))
    private void weldarex$beginRender(
            LivingEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo callbackInfo) {
        // The entity is stored before any redirected draw in the same render call reads it.
        weldarex$currentEntity.set(entity);
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void weldarex$endRender(
            LivingEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo callbackInfo) {
        // If render throws before returning, this clear does not run, and the old entity stays
        // until the next HEAD overwrites it.
        weldarex$currentEntity.remove();
    }

    /**
     * The descriptor matches the draw taking a pose stack, a vertex consumer, light and overlay
     * ints, and four color floats. Every matching call inside render goes through this method.
     */
    @Redirect(
            method = "render",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/client/model/EntityModel;renderToBuffer(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V"))
    private void weldarex$skipOnlyMinerBaseModel(
            EntityModel<?> model,
            PoseStack poseStack,
            VertexConsumer consumer,
            int packedLight,
            int packedOverlay,
            float red,
            float green,
            float blue,
            float alpha) {
        // When no entity was stored, get returns null, the instanceof test fails, and the model
        // draws normally.
        LivingEntity entity = weldarex$currentEntity.get();
        if (entity instanceof Villager villager && MinerBehavior.isMiner(villager)) {
            // 矿工村民：跳过原版主体模型的绘制
            return;
        }
        // All other entities forward every argument unchanged, so their output is the same as
        // without this mixin.
        model.m_7695_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
