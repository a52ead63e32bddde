/*
 * Builds, animates and draws a humanoid entity model whose keyframe clips are read from a JSON
 * resource. createBodyLayer defines the part tree, and loadAnimations fills the static ANIMATIONS
 * map once, when the class is loaded. On each call, m_6973_ picks a clip from the entity's state
 * (dying, active action or walking), and apply samples its tracks with sample or sampleSummon and
 * writes the values into parts found through getBone. m_6973_ also sets renderAlpha, which m_7695_
 * multiplies into the draw alpha, so it must run before drawing. m_6002_ moves a pose stack
 * through the root and one arm for a held item.
 */
package com.weldarex.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.weldarex.MagistrEntity;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Holds the root part and the two arm parts fetched once in the constructor, plus renderAlpha,
 * which is the only state carried from posing to drawing.
 */
public final class MagistrModel extends HierarchicalModel<MagistrEntity> implements ArmedModel {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("weldarex", "magistr"), "main");
    public static final ResourceLocation TEXTURE = new ResourceLocation("weldarex", "textures/entity/magistr_texture.png");
    /**
     * Passed to LayerDefinition.m_171565_ at the end of createBodyLayer; every m_171514_ texture
     * offset in the cube list has to fit inside this 64 by 96 sheet.
     */
    public static final int TEXTURE_WIDTH = 64, TEXTURE_HEIGHT = 96;

    /**
     * Filled during class initialisation, so a missing or malformed animation file fails the first
     * use of this class rather than a later frame.
     */
    private static final Map<String, Animation> ANIMATIONS = loadAnimations();
    private final ModelPart root;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    /**
     * Written by m_6973_ and read by m_7695_; it keeps whatever the last m_6973_ call stored until
     * the next one.
     */
    private float renderAlpha = 1.0F;

    /**
     * The lookups use the names "RightArm" and "LeftArm" given to root children in
     * createBodyLayer; renaming a part there breaks this constructor and getBone.
     */
    public MagistrModel(ModelPart root) {
        this.root = root;
        this.rightArm = root.m_171324_("RightArm");
        this.leftArm = root.m_171324_("LeftArm");
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /**
     * Parts are nested: Body sits under waist, nose and Hat under head, and the legs and arms hang
     * directly from the root. getBone only reaches waist, Body, head, Hat, the legs and the arms,
     * so animation tracks for any other part name are skipped.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition p_waist = root.m_171599_("waist", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 12.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // Body is offset 12 below waist, which is itself at y 12, so Body's origin ends up at y 24
        // relative to the root.
        PartDefinition p_Body = p_waist.m_171599_("Body", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 12.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        p_Body.m_171599_("body_base", CubeListBuilder.m_171558_().m_171514_(16, 20).m_171488_(-4.0F, -24.0F, -3.0F, 8.0F, 12.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // cube_0 has the same origin as body_base but is 21 tall instead of 12 and uses
        // CubeDeformation 0.51, so it wraps body_base as a longer outer layer.
        p_Body.m_171599_("cube_0", CubeListBuilder.m_171558_().m_171514_(0, 38).m_171488_(-4.0F, -24.0F, -3.0F, 8.0F, 21.0F, 6.0F, new CubeDeformation(0.51F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        p_Body.m_171599_("cube_1", CubeListBuilder.m_171558_().m_171514_(44, 10).m_171488_(0.17493F, -1.11575F, -1.0F, 1.0F, 2.0F, 9.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.5F, -24.85F, -3.0F, 0.0F, 0.0F, -0.392699F));
        p_Body.m_171599_("cube_2", CubeListBuilder.m_171558_().m_171514_(44, 11).m_171480_().m_171488_(0.17493F, -1.11575F, -1.0F, 1.0F, 2.0F, 9.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.15F, -25.35F, -3.0F, 0.0F, 0.0F, 0.392699F));
        p_Body.m_171599_("cube_3", CubeListBuilder.m_171558_().m_171514_(44, 10).m_171488_(0.17493F, -2.11575F, -1.0F, 1.0F, 3.0F, 9.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.4F, -25.35F, 3.75F, -1.570796F, -1.178097F, 1.570796F));
        PartDefinition p_head = root.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        p_head.m_171599_("cube_4", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, -10.0F, -4.0F, 8.0F, 10.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        PartDefinition p_Nose = p_head.m_171599_("nose", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        p_Nose.m_171599_("nose_base", CubeListBuilder.m_171558_().m_171514_(24, 0).m_171488_(-1.0F, -1.0F, -6.0F, 2.0F, 4.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        p_Nose.m_171599_("nose_detail", CubeListBuilder.m_171558_().m_171514_(25, 1).m_171488_(0.75F, -0.25F, -5.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        PartDefinition p_Hat = p_head.m_171599_("Hat", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        p_Hat.m_171599_("cube_5", CubeListBuilder.m_171558_().m_171514_(24, 85).m_171488_(-5.0F, -1.0F, -5.0F, 10.0F, 1.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -9.2F, 0.0F, -0.043633F, 0.0F, 0.0F));
        p_Hat.m_171599_("cube_6", CubeListBuilder.m_171558_().m_171514_(34, 75).m_171488_(-4.0F, -3.0F, -4.0F, 8.0F, 4.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.2F, -10.7F, 0.7F, -0.183497F, -0.131594F, 0.016686F));
        p_Hat.m_171599_("cube_7", CubeListBuilder.m_171558_().m_171514_(24, 84).m_171488_(-1.0F, -2.0F, -4.0F, 2.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.2F, -10.45F, -0.05F, -0.183497F, -0.131594F, 0.016686F));
        p_Hat.m_171599_("cube_8", CubeListBuilder.m_171558_().m_171514_(34, 86).m_171488_(-2.0F, -3.0F, -3.0F, 5.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.75F, -13.1F, 1.25F, -0.439103F, -0.122964F, 0.044997F));
        p_Hat.m_171599_("cube_9", CubeListBuilder.m_171558_().m_171514_(37, 88).m_171488_(-1.0F, -3.0F, -2.0F, 3.0F, 5.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.75F, -15.5F, 1.85F, -0.685888F, -0.309895F, 0.145678F));
        p_Hat.m_171599_("cube_10", CubeListBuilder.m_171558_().m_171514_(39, 89).m_171488_(-1.0F, -3.0F, -1.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.15F, -17.1F, 2.45F, -0.819667F, -0.508399F, 0.104738F));
        p_Hat.m_171599_("cube_11", CubeListBuilder.m_171558_().m_171514_(40, 90).m_171488_(0.0F, -3.0F, 0.0F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.45F, -18.9F, 2.75F, -1.076323F, -0.460781F, 0.131972F));
        PartDefinition p_LeftLeg = root.m_171599_("LeftLeg", CubeListBuilder.m_171558_(), PartPose.m_171423_(-2.0F, 12.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        p_LeftLeg.m_171599_("cube_12", CubeListBuilder.m_171558_().m_171514_(0, 22).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        PartDefinition p_RightLeg = root.m_171599_("RightLeg", CubeListBuilder.m_171558_(), PartPose.m_171423_(2.0F, 12.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        p_RightLeg.m_171599_("cube_13", CubeListBuilder.m_171558_().m_171514_(0, 22).m_171480_().m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // The model's right side is -x, where a held item is drawn for the right arm.
        PartDefinition p_RightArm = root.m_171599_("RightArm", CubeListBuilder.m_171558_(), PartPose.m_171423_(-5.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        p_RightArm.m_171599_("cube_14", CubeListBuilder.m_171558_().m_171514_(40, 46).m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        PartDefinition p_LeftArm = root.m_171599_("LeftArm", CubeListBuilder.m_171558_(), PartPose.m_171423_(5.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        p_LeftArm.m_171599_("cube_15", CubeListBuilder.m_171558_().m_171514_(40, 46).m_171480_().m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    /**
     * Works in a fixed order: pose reset, clip, held-item arm pose, then head look. Later steps
     * overwrite or add to the fields the earlier steps wrote.
     */
    @Override
    public void m_6973_(MagistrEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Runs m_233569_ over every part from m_171331_ before anything else. Position tracks in
        // apply and the head look both add to part fields, so this step must come first on every
        // call.
        m_142109_().m_171331_().forEach(ModelPart::m_233569_);

        // A mirror copy is drawn at half alpha: a caller alpha of 0.8 becomes 0.4 in m_7695_.
        renderAlpha = entity.isMirrorCopy() ? 0.5F : 1.0F;
        // The death branch wins over any action. It shows "Death pose" at time 0, which is its
        // first keyframes, and the later arm and head steps are skipped while m_21224_ is true.
        if (entity.m_21224_()) {
            apply("Death pose", 0);
        } else if (entity.hasActiveAction()) {
            // ACTION_CLAP and ACTION_WEAK_CLAP map to the "Хлопок" clip, and every other listed
            // action maps to "Evoker Attack". Any other value gives null: no clip is applied, and
            // because hasActiveAction is true the arm and head steps below are skipped too, so the
            // parts keep only the reset pose.
            String animation = switch (entity.getAction()) {
                case MagistrEntity.ACTION_CLAP -> "Хлопок";
                case MagistrEntity.ACTION_SUMMON -> "Evoker Attack";
                case MagistrEntity.ACTION_LIGHTNING -> "Evoker Attack";
                case MagistrEntity.ACTION_FANGS -> "Evoker Attack";
                case MagistrEntity.ACTION_WEAK_CLAP -> "Хлопок";
                case MagistrEntity.ACTION_CHAIN_LIGHTNING -> "Evoker Attack";
                case MagistrEntity.ACTION_GRAVITY -> "Evoker Attack";
                case MagistrEntity.ACTION_MIRROR -> "Evoker Attack";
                case MagistrEntity.ACTION_DRIPSTONE -> "Evoker Attack";
                default -> null;
            };
            if (animation != null) {
                // The fractional part of ageInTicks, left after subtracting
                // Mth.m_14143_(ageInTicks), gives smooth timing between whole ticks.
                float partialTick = ageInTicks - Mth.m_14143_(ageInTicks);
                // Whole ticks since the action began plus partialTick, at 20 ticks per second:
                // 30 ticks gives 1.5 seconds.
                double elapsedTicks = entity.m_9236_().m_46467_() - entity.getActionStartTime() + partialTick;
                double elapsedSeconds = elapsedTicks / 20.0D;
                if (entity.getAction() == MagistrEntity.ACTION_MIRROR) {
                    // Stretch the clip so that it plays over 1.5 seconds.
                    Animation clip = ANIMATIONS.get(animation);
                    if (clip != null && clip.length > 0.0F) {
                        // Scales time by length / 1.5. For a 3-second clip, 0.75 real seconds
                        // become 1.5 clip seconds, which is halfway, and the clip ends at 1.5 real
                        // seconds.
                        elapsedSeconds *= clip.length / 1.5D;
                    }
                }
                // The clamp keeps time at zero if the action start time is later than the current
                // world time.
                apply(animation, Math.max(0.0F, (float) elapsedSeconds));
            }
        } else if (limbSwingAmount > 0.02F) {
            // Walk is only sampled when limbSwingAmount is above 0.02, and its clock is f_19797_
            // over 20: a value of 50 gives 2.5 seconds. Whether it repeats depends on the clip's
            // loop flag in apply.
            apply("Walk", entity.f_19797_ / 20.0F);
        }

        // Runs after the clip, so these two rotations replace whatever the Walk clip gave the
        // right arm.
        if (!entity.m_21224_() && entity.m_6117_() && !entity.hasActiveAction()) {
            // Raised right arm while using an item.
            rightArm.f_104203_ = -1.35F;
            rightArm.f_104205_ = -0.12F;
        }

        // Looked up by name rather than cached, so a head part missing from the tree simply skips
        // the look step.
        ModelPart head = getBone("head");
        if (head != null && !entity.hasActiveAction() && !entity.m_21224_()) {
            // Mirror copies turn their head the opposite way.
            float lookYaw = entity.isMirrorCopy() ? -netHeadYaw : netHeadYaw;
            // 0.017453292 is π/180, so a yaw of 30 degrees adds about 0.5236 radians. This is
            // added on top of the clip's head rotation, not in place of it.
            head.f_104204_ += lookYaw * 0.017453292F;
            head.f_104203_ += headPitch * 0.017453292F;
        }
    }



    /**
     * Each call walks the tree from root again. Any name not listed returns null, which apply
     * treats as a track to skip.
     */
    private ModelPart getBone(String name) {
        return switch (name) {
            case "waist" -> root.m_171324_("waist");
            case "Body" -> root.m_171324_("waist").m_171324_("Body");
            case "head" -> root.m_171324_("head");
            case "Hat" -> root.m_171324_("head").m_171324_("Hat");
            case "LeftLeg" -> root.m_171324_("LeftLeg");
            case "RightLeg" -> root.m_171324_("RightLeg");
            case "RightArm" -> root.m_171324_("RightArm");
            case "LeftArm" -> root.m_171324_("LeftArm");
            default -> null;
        };
    }

    /**
     * Only scales the alpha; the colour, light and overlay pass through unchanged.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float r, float g, float b, float alpha) {
        super.m_7695_(poseStack, buffer, packedLight, packedOverlay, r, g, b, alpha * renderAlpha);
    }

    /**
     * Does nothing when the clip is unknown or its length is not above zero. This also guards the
     * modulo in the next step against a zero length.
     */
    private void apply(String name, float seconds) {
        Animation animation = ANIMATIONS.get(name);
        if (animation == null || animation.length <= 0.0F) {
            return;
        }
        // A looping clip wraps, so 5.3 seconds in a 2-second clip samples 1.3. A non-looping clip
        // clamps to its length and holds the last pose.
        float time = animation.loop ? seconds % animation.length : Math.min(seconds, animation.length);
        // Only the clip named "Summon" uses sampleSummon and its own axis signs. Every other clip
        // uses sample.
        boolean summonClip = name.equals("Summon");
        for (Map.Entry<String, List<Track>> boneEntry : animation.bones.entrySet()) {
            ModelPart part = getBone(boneEntry.getKey());
            if (part == null) {
                continue;
            }
            for (Track track : boneEntry.getValue()) {
                // The first, second and third entries of v become the x, y and z components
                // written below.
                float[] v = summonClip ? sampleSummon(track.frames, time, animation.loop) : sample(track.frames, time);
                // Rotation tracks assign the fields outright, in degrees converted to radians, so
                // a value of -90 on the first axis gives about +1.5708 in f_104203_. Position
                // tracks add to the fields instead. Channels with other names are ignored.
                if (track.channel.equals("rotation")) {
                    if (summonClip) {
                        part.f_104203_ = -v[0] * 0.017453292F;
                        part.f_104204_ = -v[1] * 0.017453292F;
                        part.f_104205_ = v[2] * 0.017453292F;
                    } else {
                        part.f_104203_ = -v[0] * 0.017453292F;
                        part.f_104204_ = v[1] * 0.017453292F;
                        part.f_104205_ = -v[2] * 0.017453292F;
                    }
                } else if (track.channel.equals("position")) {
                    if (summonClip) {
                        // For Summon, the x offset is subtracted and y is added, which is the
                        // reverse of the other clips on those two axes.
                        part.f_104200_ -= v[0];
                        part.f_104201_ += v[1];
                        part.f_104202_ += v[2];
                    } else {
                        part.f_104200_ += v[0];
                        // The y value is subtracted, so a keyframe y of 2 moves the part by -2 in
                        // f_104201_.
                        part.f_104201_ -= v[1];
                        part.f_104202_ += v[2];
                    }
                }
            }
        }
    }

    /**
     * Unlike sample, this handles "step" keys and can wrap catmullrom neighbours around a looping
     * track. Keys must be sorted by time, as loadAnimations leaves them.
     */
    private static float[] sampleSummon(List<Key> keys, float time, boolean loop) {
        // An empty track gives a zero offset or rotation rather than failing.
        if (keys.isEmpty()) {
            return new float[]{0.0F, 0.0F, 0.0F};
        }
        if (time <= keys.get(0).time) {
            // Returns a copy so the caller never shares the array stored in the key.
            return keys.get(0).value.clone();
        }
        for (int i = 0; i < keys.size() - 1; i++) {
            Key a = keys.get(i);
            Key b = keys.get(i + 1);
            // Skips ahead to the first pair whose later key is at or after time. Time exactly on
            // b.time stays in this pair with t equal to 1.
            if (time > b.time) {
                continue;
            }
            float span = b.time - a.time;
            // Two keys at the same time give t = 1, which jumps straight to b. Otherwise the
            // fraction is clamped with Mth.m_14036_, so 0.3 seconds between keys at 0.2 and 0.6
            // gives t = 0.25.
            float t = span <= 1.0E-6F ? 1.0F : Mth.m_14036_((time - a.time) / span, 0.0F, 1.0F);
            // A step key holds a's value for the whole span up to b.
            if (a.interpolation.equals("step")) {
                return a.value.clone();
            }
            float[] result = new float[3];
            boolean catmull = a.interpolation.equals("catmullrom");
            Key before = i > 0 ? keys.get(i - 1) : null;
            Key after = i + 2 < keys.size() ? keys.get(i + 2) : null;
            // When looping with at least three keys, missing neighbours wrap around. With keys k0,
            // k1 and k2, segment 0 takes k1 as its neighbour before, and segment 1 takes k1 as its
            // neighbour after.
            if (loop && keys.size() >= 3) {
                if (before == null) {
                    before = keys.get(keys.size() - 2);
                }
                if (after == null) {
                    after = keys.get(1);
                }
            }
            // The easing curves reshape t only for non-catmullrom keys. At t = 0.5, easeIn gives
            // 0.25, easeOut gives 0.75, and easeInOut gives 0.5.
            if (!catmull) {
                if (a.interpolation.equals("easeIn")) {
                    t *= t;
                } else if (a.interpolation.equals("easeOut")) {
                    t = 1.0F - (1.0F - t) * (1.0F - t);
                } else if (a.interpolation.equals("easeInOut")) {
                    t = t * t * (3.0F - 2.0F * t);
                }
            }
            // Each of the three components is blended on its own, using the same t.
            for (int c = 0; c < 3; c++) {
                if (catmull) {
                    float p0 = before == null ? a.value[c] : before.value[c];
                    float p1 = a.value[c];
                    float p2 = b.value[c];
                    float p3 = after == null ? b.value[c] : after.value[c];
                    // Catmull-Rom cubic. At t = 0 it yields p1 and at t = 1 it yields p2, so the
                    // curve passes through both keys. At a track end with no wrap, the missing
                    // neighbour repeats the nearest key.
                    result[c] = 0.5F * ((2.0F * p1) + (-p0 + p2) * t + (2.0F * p0 - 5.0F * p1 + 4.0F * p2 - p3) * t * t + (-p0 + 3.0F * p1 - 3.0F * p2 + p3) * t * t * t);
                } else {
                    result[c] = Mth.m_14179_(t, a.value[c], b.value[c]);
                }
            }
            return result;
        }
        // Time past the last key holds the last key's value.
        return keys.get(keys.size() - 1).value.clone();
    }

    /**
     * The same search and clamping as sampleSummon, but neighbours never wrap and there is no
     * "step" branch, so any interpolation name it does not recognise falls through to the blend
     * with Mth.m_14179_.
     */
    private static float[] sample(List<Key> keys, float time) {
        if (keys.isEmpty()) {
            return new float[]{0.0F, 0.0F, 0.0F};
        }
        if (time <= keys.get(0).time) {
            return keys.get(0).value.clone();
        }
        for (int i = 0; i < keys.size() - 1; i++) {
            Key a = keys.get(i);
            Key b = keys.get(i + 1);
            if (time > b.time) {
                continue;
            }
            float span = b.time - a.time;
            // Duplicate key times give t = 1, so the value lands on the later key without dividing
            // by a near-zero span.
            float t = span <= 1.0E-6F ? 1.0F : Mth.m_14036_((time - a.time) / span, 0.0F, 1.0F);
            // Easing is applied before the catmullrom check. A key has only one interpolation
            // name, so the two never combine.
            if (a.interpolation.equals("easeIn")) {
                t *= t;
            } else if (a.interpolation.equals("easeOut")) {
                t = 1.0F - (1.0F - t) * (1.0F - t);
            } else if (a.interpolation.equals("easeInOut")) {
                t = t * t * (3.0F - 2.0F * t);
            }
            float[] result = new float[3];
            for (int c = 0; c < 3; c++) {
                if (a.interpolation.equals("catmullrom")) {
                    // Neighbour indices are clamped: with four keys, segment 0 uses key 0 as p0
                    // and key 2 as p3, and the last segment uses key 3 as both p2 and p3.
                    float p0 = keys.get(Math.max(0, i - 1)).value[c];
                    float p1 = a.value[c];
                    float p2 = b.value[c];
                    float p3 = keys.get(Math.min(keys.size() - 1, i + 2)).value[c];
                    result[c] = 0.5F * ((2.0F * p1) + (-p0 + p2) * t + (2.0F * p0 - 5.0F * p1 + 4.0F * p2 - p3) * t * t + (-p0 + 3.0F * p1 - 3.0F * p2 + p3) * t * t * t);
                } else {
                    result[c] = Mth.m_14179_(t, a.value[c], b.value[c]);
                }
            }
            return result;
        }
        return keys.get(keys.size() - 1).value.clone();
    }

    /**
     * Every animation needs name, length, loop and bones. Every frame needs time, interpolation
     * and a value array with at least three numbers; a missing field throws and aborts loading.
     */
    private static Map<String, Animation> loadAnimations() {
        Map<String, Animation> result = new HashMap<>();
        try (InputStream stream = MagistrModel.class.getResourceAsStream("/assets/weldarex/animations/magistr.json")) {
            // The stream is null when the resource is absent from the classpath; the exception is
            // rewrapped below like any parse failure.
            if (stream == null) {
                throw new IllegalStateException("Missing Magistr animation data");
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement animationElement : root.getAsJsonArray("animations")) {
                JsonObject animationJson = animationElement.getAsJsonObject();
                String name = animationJson.get("name").getAsString();
                Animation animation = new Animation(animationJson.get("length").getAsFloat(), animationJson.get("loop").getAsBoolean());
                JsonObject bones = animationJson.getAsJsonObject("bones");
                for (Map.Entry<String, JsonElement> boneEntry : bones.entrySet()) {
                    List<Track> tracks = new ArrayList<>();
                    JsonObject channels = boneEntry.getValue().getAsJsonObject();
                    for (Map.Entry<String, JsonElement> channelEntry : channels.entrySet()) {
                        List<Key> frames = new ArrayList<>();
                        for (JsonElement frameElement : channelEntry.getValue().getAsJsonArray()) {
                            JsonObject frame = frameElement.getAsJsonObject();
                            JsonArray val = frame.getAsJsonArray("value");
                            frames.add(new Key(frame.get("time").getAsFloat(), new float[]{val.get(0).getAsFloat(), val.get(1).getAsFloat(), val.get(2).getAsFloat()}, frame.get("interpolation").getAsString()));
                        }
                        // Frames are sorted by time because both samplers scan keys in order and
                        // stop at the first later key.
                        frames.sort(Comparator.comparingDouble(k -> k.time));
                        tracks.add(new Track(channelEntry.getKey(), frames));
                    }
                    animation.bones.put(boneEntry.getKey(), tracks);
                }
                // A second animation with the same name replaces the first.
                result.put(name, animation);
            }
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // Map.copyOf makes the outer map unmodifiable; each Animation's bones map is still its own
        // HashMap.
        return Map.copyOf(result);
    }

    /**
     * Applies root's m_104299_ first and then the chosen arm's. The arms are root children, so
     * this order matches the part tree. Any arm other than RIGHT uses the left arm.
     */
    @Override
    public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
        m_142109_().m_104299_(poseStack);
        (arm == HumanoidArm.RIGHT ? rightArm : leftArm).m_104299_(poseStack);
    }

    /**
     * value holds the three components in the order apply reads them, and interpolation is the raw
     * name from the JSON frame.
     */
    private record Key(float time, float[] value, String interpolation) {
    }

    /**
     * channel is the JSON key under a bone. Only "rotation" and "position" have an effect in
     * apply.
     */
    private record Track(String channel, List<Key> frames) {
    }

    /**
     * length is in seconds and bounds the time in apply. bones maps a part name, as getBone knows
     * it, to that part's tracks.
     */
    private static final class Animation {
        final float length;
        final boolean loop;
        final Map<String, List<Track>> bones = new HashMap<>();

        Animation(float length, boolean loop) {
            this.length = length;
            this.loop = loop;
        }
    }
}
