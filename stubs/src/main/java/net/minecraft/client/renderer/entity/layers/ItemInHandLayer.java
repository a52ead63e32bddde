// Stand-in of Minecraft 1.20.1 (not the game): ItemInHandLayer, draws the held items at the model's hands.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T> & ArmedModel> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer itemInHandRenderer) {
        super(renderer);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) { // render
        boolean rightHanded = entity.m_5737_() == HumanoidArm.RIGHT;
        ItemStack leftItem = rightHanded ? entity.m_21206_() : entity.m_21205_();
        ItemStack rightItem = rightHanded ? entity.m_21205_() : entity.m_21206_();
        if (leftItem.m_41619_() && rightItem.m_41619_()) {
            return;
        }
        poseStack.m_85836_();
        if (getParentModel().young) {
            poseStack.m_85837_(0.0D, 0.75D, 0.0D);
            poseStack.m_85841_(0.5F, 0.5F, 0.5F);
        }
        renderArmWithItem(entity, rightItem, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, HumanoidArm.RIGHT, poseStack,
                buffer, packedLight);
        renderArmWithItem(entity, leftItem, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, HumanoidArm.LEFT, poseStack,
                buffer, packedLight);
        poseStack.m_85849_();
    }

    protected void renderArmWithItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, HumanoidArm arm,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (stack.m_41619_()) {
            return;
        }
        poseStack.m_85836_();
        getParentModel().m_6002_(arm, poseStack);
        // From the hand pivot: point the item forward out of the fist.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        boolean left = arm == HumanoidArm.LEFT;
        poseStack.m_85837_((left ? -1 : 1) / 16.0F, 0.125D, -0.625D);
        itemInHandRenderer.renderItem(entity, stack, context, left, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
