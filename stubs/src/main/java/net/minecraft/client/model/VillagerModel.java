// Stand-in of Minecraft 1.20.1 (not the game): VillagerModel, the villager body posed by head look and leg swing.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public class VillagerModel<T extends Entity> extends HierarchicalModel<T> {
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart hat;
    private final ModelPart hatRim;
    private final ModelPart nose;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public VillagerModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.hat = head.m_171324_("hat");
        this.hatRim = hat.m_171324_("hat_rim");
        this.nose = head.m_171324_("nose");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    /** The stand-in's villager mesh (64x64 texture): the parts the model and its layers look up. */
    public static MeshDefinition createBodyModel() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition head = root.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4, -10, -4, 8, 10, 8), PartPose.f_171404_);
        PartDefinition hat = head.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0)
                .m_171488_(-4, -10, -4, 8, 10, 8, new CubeDeformation(0.5F)), PartPose.f_171404_);
        hat.m_171599_("hat_rim", CubeListBuilder.m_171558_().m_171514_(30, 47).m_171481_(-8, -8, -6, 16, 16, 1),
                PartPose.rotation(-(float) Math.PI * 0.5F, 0, 0));
        head.m_171599_("nose", CubeListBuilder.m_171558_().m_171514_(24, 0).m_171481_(-1, -1, -6, 2, 4, 2),
                PartPose.m_171419_(0, -2, 0));
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(16, 20).m_171481_(-4, 0, -3, 8, 12, 6), PartPose.f_171404_);
        body.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(0, 38)
                .m_171488_(-4, 0, -3, 8, 18, 6, new CubeDeformation(0.5F)), PartPose.f_171404_);
        root.m_171599_("arms", CubeListBuilder.m_171558_().m_171514_(44, 22).m_171481_(-8, -2, -2, 4, 8, 4)
                .addBox(4, -2, -2, 4, 8, 4, true).m_171514_(40, 38).m_171481_(-4, 2, -2, 8, 4, 4),
                PartPose.m_171423_(0, 3, -1, -0.75F, 0, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 22).m_171481_(-2, 0, -2, 4, 12, 4),
                PartPose.m_171419_(-2, 12, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 22).m_171480_()
                .m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(2, 12, 0));
        return mesh;
    }

    @Override
    public ModelPart m_142109_() { // root
        return root;
    }

    /** The SRG entry the renderers call; mods override it, and it runs the Mojang-named body (a mixin target). */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) { // setupAnim
        setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }

    /**
     * Unlike the game's VillagerModel, which tilts and shakes the head of an unhappy villager
     * (unhappy counter above zero), this stub never looks at the entity and always sets head zRot
     * to 0. The leg swing matches the game's, where 0.7 is 1.4 times 0.5.
     */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        // Head follows the look, in radians; legs swing in opposite phase with the walk.
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        head.f_104203_ = headPitch * ((float) Math.PI / 180F);
        head.f_104205_ = 0.0F;
        float swing = 0.7F * limbSwingAmount;
        rightLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * swing;
        leftLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float) Math.PI) * swing;
        rightLeg.f_104204_ = 0.0F;
        leftLeg.f_104204_ = 0.0F;
    }
}
