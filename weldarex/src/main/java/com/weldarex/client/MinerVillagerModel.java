/*
 * Defines the miner villager's geometry and animation for a separate model that is drawn on top of
 * villagers. The model has villager-sized head, body, arms and legs, plus helmet pieces on the
 * head and four small pouches on the body, all mapped onto a 96 by 64 texture. Each frame,
 * setupAnim lets VillagerModel pose the inherited parts first, then overwrites the arm angles for
 * either a swing or a walking sway. m_6002_ then walks a pose stack through the root and one arm,
 * so a held item can be drawn in that hand.
 */
package com.weldarex.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.npc.Villager;

public final class MinerVillagerModel extends VillagerModel<Villager> implements ArmedModel {
    /**
     * The renderer registers this key with createBodyLayer and later bakes this model from it, so
     * both steps must use this one constant.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("weldarex", "miner_villiger"), "main");
    /**
     * The appearance layer uses this texture; its pixel layout follows the 96 by 64 grid declared
     * in createBodyLayer.
     */
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("weldarex", "textures/entity/miner_villiger.png");

    /**
     * The arm parts are kept as fields because setupAnim rewrites their rotations every frame, and
     * m_6002_ reads their transforms to place a held item.
     */
    private final ModelPart rightArm;
    private final ModelPart leftArm;

    /**
     * root must be baked from createBodyLayer or an equivalent layer, because it has to contain
     * the right_arm and left_arm children looked up here.
     */
    public MinerVillagerModel(ModelPart root) {
        super(root);
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
    }

    /**
     * Each child gets a texture origin, a box given as corner offset then size, and a pose
     * relative to its parent, so the helmet pieces added under head turn with the head.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition head = root.m_171599_("head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 8).m_171481_(-4.0F, -10.0F, -4.0F, 8.0F, 10.0F, 8.0F),
                PartPose.f_171404_);

        head.m_171599_("nose",
                CubeListBuilder.m_171558_()
                        .m_171514_(24, 2).m_171481_(-1.0F, -1.0F, -6.0F, 2.0F, 4.0F, 2.0F),
                PartPose.m_171419_(0.0F, -2.0F, 0.0F));

        // hat and hat_rim carry no cubes, so they exist as named parts but draw nothing.
        PartDefinition hat = head.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        hat.m_171599_("hat_rim", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        head.m_171599_("helmet_brim",
                CubeListBuilder.m_171558_()
                        .m_171514_(58, 10).m_171481_(-4.5F, -7.2F, -5.4F, 9.0F, 1.0F, 10.0F),
                PartPose.f_171404_);
        head.m_171599_("helmet_crown",
                CubeListBuilder.m_171558_()
                        .m_171514_(48, 16).m_171481_(-2.0F, -9.65F, -5.55F, 4.0F, 1.0F, 4.0F),
                PartPose.f_171404_);
        head.m_171599_("helmet_lamp",
                CubeListBuilder.m_171558_()
                        .m_171514_(51, 8).m_171481_(-1.6F, -9.8F, -4.05F, 3.0F, 3.0F, 0.1F),
                PartPose.f_171404_);
        head.m_171599_("helmet_back",
                CubeListBuilder.m_171558_()
                        .m_171514_(64, 32).m_171481_(-1.0F, -10.45F, -3.8F, 2.0F, 4.0F, 8.0F),
                PartPose.f_171404_);
        // Both straps use the same box turned -1.5708 radians, about -90 degrees, around y, so its
        // 5-unit depth runs sideways. The right strap sits at x -3.25 against the left's 0.25 and
        // draws from a different texture origin.
        head.m_171599_("helmet_left_strap",
                CubeListBuilder.m_171558_()
                        .m_171514_(76, 35).m_171481_(-1.0F, -2.0F, -4.0F, 2.0F, 3.0F, 5.0F),
                PartPose.m_171423_(0.25F, -8.3F, 0.2F, 0.0F, -1.5708F, 0.0F));
        head.m_171599_("helmet_right_strap",
                CubeListBuilder.m_171558_()
                        .m_171514_(80, 31).m_171480_()
                        .m_171481_(-1.0F, -2.0F, -4.0F, 2.0F, 3.0F, 5.0F),
                PartPose.m_171423_(-3.25F, -8.3F, 0.2F, 0.0F, -1.5708F, 0.0F));

        root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(16, 26).m_171481_(-4.0F, 0.0F, -3.0F, 8.0F, 12.0F, 6.0F),
                PartPose.f_171404_);
        // The model's right side is -x, where a held item is drawn for the right arm.
        root.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(40, 42).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(44, 42).m_171480_().m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        root.m_171599_("right_leg",
                CubeListBuilder.m_171558_().m_171514_(4, 26).m_171480_().m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(2.0F, 12.0F, 0.0F));
        root.m_171599_("left_leg",
                CubeListBuilder.m_171558_().m_171514_(0, 26).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(-2.0F, 12.0F, 0.0F));

        // The four pouches share one 2 by 3 by 1 box and one texture origin. Their angles are
        // written in degrees and converted, giving tilts of about 5 degrees or less. They hang at
        // y 5 and 9 on either side of the body's front face near z -3.5.
        root.m_171599_("left_ore_pouch",
                CubeListBuilder.m_171558_()
                        .m_171514_(30, 41).m_171481_(-1.0F, -2.0F, 0.0F, 2.0F, 3.0F, 1.0F),
                PartPose.m_171423_(-2.5F, 5.0F, -3.5F,
                        (float) Math.toRadians(-4.94285), (float) Math.toRadians(5.01879), (float) Math.toRadians(0.43691)));
        root.m_171599_("left_belt_pouch",
                CubeListBuilder.m_171558_()
                        .m_171514_(30, 41).m_171481_(-1.0F, -2.0F, 0.0F, 2.0F, 3.0F, 1.0F),
                PartPose.m_171423_(-3.0F, 9.0F, -3.25F,
                        (float) Math.toRadians(-4.94285), (float) Math.toRadians(5.01879), (float) Math.toRadians(0.43691)));
        root.m_171599_("right_ore_pouch",
                CubeListBuilder.m_171558_()
                        .m_171514_(30, 41).m_171481_(-1.0F, -2.0F, 0.0F, 2.0F, 3.0F, 1.0F),
                PartPose.m_171423_(2.5F, 5.0F, -3.5F,
                        (float) Math.toRadians(-4.92838), (float) Math.toRadians(-2.45348), (float) Math.toRadians(1.08188)));
        root.m_171599_("right_belt_pouch",
                CubeListBuilder.m_171558_()
                        .m_171514_(30, 41).m_171481_(-1.0F, -2.0F, 0.0F, 2.0F, 3.0F, 1.0F),
                PartPose.m_171423_(3.25F, 9.0F, -3.5F,
                        (float) Math.toRadians(-4.94229), (float) Math.toRadians(-4.94422), (float) Math.toRadians(1.29739)));
        // Texture origins above are pixel positions on this 96 by 64 sheet. For example,
        // helmet_back's box, 2 wide and 8 deep, spans 2 × (8 + 2) = 20 pixels from u 64, so it
        // ends at u 84, inside the 96 width.
        return LayerDefinition.m_171565_(mesh, 96, 64);
    }

    @Override
    public void m_6973_(Villager villager, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        super.m_6973_(villager, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // While the swing flag is set, the right arm is raised and chops. The swing progress feeds
        // sin(progress·π), so the x rotation goes from -1.0 at progress 0, to -1.0 - 0.85 = -1.85
        // at 0.5, and back to -1.0 at 1, with a fixed -0.12 roll.
        if (villager.f_20911_) {
            float swing = villager.m_21324_(ageInTicks - villager.f_19797_);
            rightArm.f_104203_ = -1.0F - Mth.m_14031_(swing * (float) Math.PI) * 0.85F;
            rightArm.f_104205_ = -0.12F;
        } else {
            // Otherwise both arms sway with walking in opposite phase, because adding π to the
            // cosine negates it. With limbSwing 0 and limbSwingAmount 1, the right arm gets 0.08
            // and the left -0.08; standing still (amount 0) gives 0 for both.
            rightArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 0.08F * limbSwingAmount;
            rightArm.f_104205_ = 0.0F;
        }
        leftArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float) Math.PI) * 0.08F * limbSwingAmount;
    }

    /**
     * Applies the root transform and then the chosen arm's transform, so an item drawn next is
     * positioned at that arm's pivot and rotation.
     */
    @Override
    public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
        m_142109_().m_104299_(poseStack);
        (arm == HumanoidArm.RIGHT ? rightArm : leftArm).m_104299_(poseStack);
    }
}
