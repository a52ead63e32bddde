/*
 * Client-only mod-bus subscriber that gives villagers a miner appearance. It registers the miner
 * model's layer definition, then attaches a render layer to the villager renderer that bakes
 * MinerVillagerModel from that definition. The registration must come first, because AddLayers
 * reads the baked layer registered under MinerVillagerModel.LAYER. For villagers that
 * MinerBehavior reports as miners, the layer poses and draws the miner model, then draws the
 * main-hand item at the right arm.
 */
package com.weldarex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.weldarex.MinerBehavior;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MinerVillagerRenderer {
    private MinerVillagerRenderer() {
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(MinerVillagerModel.LAYER, MinerVillagerModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void addMinerLayer(EntityRenderersEvent.AddLayers event) {
        // If no villager renderer is returned, the miner layer is simply not added, and miners
        // render with vanilla geometry only.
        LivingEntityRenderer<Villager, VillagerModel<Villager>> renderer = event.getRenderer(EntityType.f_20492_);
        if (renderer != null) {
            renderer.m_115326_(new MinerAppearanceLayer(renderer,
                    new MinerVillagerModel(event.getEntityModels().m_171103_(MinerVillagerModel.LAYER))));
        }
    }

    // 矿工外观层：绘制矿工模型，并在右手渲染主手物品
    private static final class MinerAppearanceLayer
            extends RenderLayer<Villager, VillagerModel<Villager>> {
        /**
         * One model instance is shared by every villager this layer draws, and it is re-posed
         * before each draw.
         */
        private final MinerVillagerModel minerModel;

        private MinerAppearanceLayer(RenderLayerParent<Villager, VillagerModel<Villager>> parent,
                                     MinerVillagerModel minerModel) {
            super(parent);
            this.minerModel = minerModel;
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource source, int packedLight,
                            Villager villager, float limbSwing, float limbSwingAmount,
                            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // Non-miners get nothing from this layer and keep their normal vanilla rendering.
            if (!MinerBehavior.isMiner(villager)) {
                return;
            }
            // The model is posed from the same limb, age and head values the parent renderer
            // received, so the miner body moves in step with the villager.
            minerModel.m_6839_(villager, limbSwing, limbSwingAmount, partialTick);
            minerModel.m_6973_(villager, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            poseStack.m_85836_();
            // The color multipliers are all 1.0, so the texture is drawn untinted and opaque,
            // under the parent's current pose and the entity's light.
            minerModel.m_7695_(poseStack,
                    source.m_6299_(RenderType.m_110458_(MinerVillagerModel.TEXTURE)),
                    packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            poseStack.m_85849_();

            // Any main-hand item is drawn, not only pickaxes; an empty hand ends the layer after
            // the body.
            ItemStack pickaxe = villager.m_6844_(EquipmentSlot.MAINHAND);
            if (pickaxe.m_41619_()) {
                return;
            }
            Level level = villager.m_9236_();
            poseStack.m_85836_();
            // The pose moves into the right arm, is turned by two fixed rotations of -90 and 180
            // degrees, then is offset by 1/16, 2/16 and -10/16 of a block, so the item sits in the
            // hand.
            minerModel.m_6002_(HumanoidArm.RIGHT, poseStack);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            poseStack.m_85837_(0.0625D, 0.125D, -0.625D);
            // The item is drawn in the third-person right-hand display context with the left-hand
            // flag false, and its own push and pop keep the pose stack balanced.
            Minecraft.m_91087_().m_91291_().m_269491_(villager, pickaxe,
                    ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, poseStack, source, level,
                    packedLight, OverlayTexture.f_118083_, villager.m_19879_());
            poseStack.m_85849_();
        }
    }
}
