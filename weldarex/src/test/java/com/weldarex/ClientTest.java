/*
 * Exercises the client registrations and renderers end to end: the item properties, the potion
 * tint, the particle providers, the Magistr and miner villager renderers, the advancement tab and
 * the item name. Each test builds fresh entities in a new client level through the helpers below,
 * draws them through the entity render dispatcher or the screen, and inspects the recorded
 * buffers, model part angles or drawn strings. Tests that set the local player, the level or the
 * open screen put them back in a finally block, because that state lives on the shared Minecraft
 * instance and would leak into later tests.
 */
package com.weldarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.weldarex.client.AdvancementSphereIconCycle;
import com.weldarex.client.MagistrModel;
import com.weldarex.client.MinerVillagerModel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementRewards;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** The client side, started by the host's client events; entities drawn through their renderers. */
class ClientTest {
    /**
     * Model part rotations are held in radians, so angles written in degrees are multiplied by
     * this before they are compared.
     */
    private static final float DEG = (float) Math.PI / 180F;

    /**
     * TestGame.server() runs before the Minecraft instance is read, so every helper that goes
     * through mc() finds the game set up.
     */
    private static Minecraft mc() {
        TestGame.server();
        return Minecraft.m_91087_();
    }

    /**
     * Each call builds a new ClientLevel, so entities made by separate helper calls never share a
     * level.
     */
    private static ClientLevel level() {
        mc();
        return new ClientLevel(Level.f_46428_, RegistryAccess.of(List.of()));
    }

    /**
     * The UUID is random, so two players made here differ only in the name that the properties and
     * item name read.
     */
    private static LocalPlayer player(String name) {
        return new LocalPlayer(level(), new GameProfile(UUID.randomUUID(), name));
    }

    /**
     * The buffer source is returned so a test can read the vertices, vertex counts or requested
     * render types per render type.
     */
    private static MultiBufferSource.BufferSource render(LivingEntity entity, float partialTick) {
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate();
        mc().getEntityRenderDispatcher().render(entity, 0, 0, 0, 0, partialTick, new PoseStack(), buffers, 0xF000F0);
        return buffers;
    }

    /**
     * The level is null and the seed 0, so the value depends only on the item, the property name
     * and the holder.
     */
    private static float property(Item item, String name, LivingEntity holder) {
        return ItemProperties.value(new ItemStack(item), new ResourceLocation(WeldaRex.MOD_ID, name), null, holder, 0);
    }

    @Test
    void itemPropertiesReadTheHolderOrElseTheLocalPlayer() {
        // This name differs only in case from the third matched name, so the variant reads 3 / 3 =
        // 1, while the empty hotbar leaves the two other properties at 0.
        LocalPlayer holder = player("sampleUSERthree");
        Item fishman = WeldaRex.SPHERA_FISHMAN.get(), miner = WeldaRex.SPHERA_MINER.get(), don = WeldaRex.DONMATEO.get();
        assertEquals(List.of(0F, 0F, 1F), List.of(property(fishman, "has_fishing_rod", holder),
                property(miner, "has_pickaxe", holder), property(don, "donmateo_variant", holder)));
        // Slot 9 is the first slot past the hotbar (0 to 8), so the rod there is not seen; slot 4
        // is in the hotbar, so the 0 for the pickaxe shows a wooden pickaxe is not one of the
        // three accepted items.
        holder.m_150109_().items.set(9, new ItemStack(Items.f_42523_));
        holder.m_150109_().items.set(4, new ItemStack(Items.WOODEN_PICKAXE));
        assertEquals(0F, property(fishman, "has_fishing_rod", holder));
        assertEquals(0F, property(miner, "has_pickaxe", holder));
        // Slot 8 is the last hotbar slot and slot 0 the first, so both ends of the checked range
        // are covered.
        holder.m_150109_().items.set(8, new ItemStack(Items.f_42523_));
        holder.m_150109_().items.set(0, new ItemStack(Items.f_42385_));
        assertEquals(1F, property(fishman, "has_fishing_rod", holder));
        assertEquals(1F, property(miner, "has_pickaxe", holder));
        assertEquals(0F, property(don, "donmateo_variant", player("Someone")));
        // The three matched names give 1/3, 2/3 and 1, so exactly three distinct non-zero values
        // remain.
        assertEquals(3, java.util.stream.Stream.of("SampleUserOne", "SampleUserTwo", "SampleUserThree")
                .map(name -> property(don, "donmateo_variant", player(name))).filter(v -> v > 0F).distinct().count());
        // An item with no holder (a GUI slot) reads the local player; with none, every property is 0.
        assertEquals(0F, property(fishman, "has_fishing_rod", null));
        assertEquals(0F, property(don, "donmateo_variant", null));
        // With the local player set, a null holder falls back to it and reads the same values as
        // above; the finally block clears it again.
        mc().f_91074_ = holder;
        try {
            assertEquals(1F, property(fishman, "has_fishing_rod", null));
            assertEquals(1F, property(don, "donmateo_variant", null));
        } finally {
            mc().f_91074_ = null;
        }
    }

    @Test
    void healingPotionTintsOnlyLayerZero() {
        Minecraft mc = mc();
        ItemStack potion = PotionUtils.m_43549_(new ItemStack(WeldaRex.MAGISTR_HEALING_POTION.get()), Potions.HEALING);
        int color = PotionUtils.m_43575_(potion);
        // The colour must differ from -1, or the layer 1 check below could not tell a tinted layer
        // from an untinted one.
        assertNotEquals(-1, color);
        assertEquals(color, mc.getItemColors().getColor(potion, 0));
        assertEquals(-1, mc.getItemColors().getColor(potion, 1));
    }

    @Test
    void everyParticleTypeSpawnsWithItsSpritesThenFadesAndGrows() {
        Minecraft mc = mc();
        // The current level is kept so the finally block can restore it after the test level is
        // installed.
        ClientLevel level = level(), old = mc.level;
        mc.setLevel(level);
        try {
            // The lists asserted below assume particles() keeps this spawn order.
            List<SimpleParticleType> types = List.of(WeldaRex.GRAVITY_PARTICLE.get(),
                    WeldaRex.CHAIN_LIGHTNING_PARTICLE.get(), WeldaRex.MIRROR_PARTICLE.get(),
                    WeldaRex.MAGICIAN_SPHERE_GLINT_LARGE.get(), WeldaRex.MAGICIAN_SPHERE_GLINT_MEDIUM.get(),
                    WeldaRex.MAGICIAN_SPHERE_GLINT_SMALL.get(), WeldaRex.CLAP_WAVE_PARTICLE.get());
            for (SimpleParticleType type : types) {
                level.addParticle(type, 10000.5, 64, 0.5, 0, 0, 0);
            }
            mc.tick();
            List<Particle> particles = new ArrayList<>(mc.particleEngine.particles());
            // Lifetimes match the last provider argument of each registration, and 6 is the clap
            // wave's own lifetime.
            assertEquals(List.of(12, 7, 32, 18, 15, 12, 6), particles.stream().map(Particle::getLifetime).toList());
            // The mirror's 1.25 comes from the four-argument provider constructor, and 0.35 is the
            // clap wave's start size.
            assertEquals(List.of(0.90F, 0.46F, 1.25F, 0.19F, 0.13F, 0.08F, 0.35F),
                    particles.stream().map(p -> ((SingleQuadParticle) p).f_107663_).toList());
            for (Particle p : particles) {
                assertEquals("weldarex:blank", ((TextureSheetParticle) p).getSprite().name().toString());
            }
            for (int i = 0; i < 3; i++) {
                mc.tick();
            }
            // Age 3: the spell effect at a quarter of its 12 ticks, the clap wave at half of its 6.
            assertEquals(0.75F, particles.get(0).f_107230_, 1e-6);
            assertEquals(0.90F * 0.925F, ((SingleQuadParticle) particles.get(0)).f_107663_, 1e-6);
            // At age 3 of 6 the clap wave's alpha is 1 - 3/6 = 0.5 and its size 0.35 × (1 + 0.5 ×
            // 0.5) = 0.4375.
            assertEquals(0.5F, particles.get(6).f_107230_, 1e-6);
            assertEquals(0.4375F, ((SingleQuadParticle) particles.get(6)).f_107663_, 1e-6);
            // The y is still 64 because the clap wave spawns at rest with zero gravity.
            assertEquals(64.0, particles.get(6).f_107213_);
            BufferBuilder quads = mc.particleEngine.render(mc.getCamera(), 0).get(ParticleRenderType.f_107431_);
            // Each of the seven particles adds one quad of four vertices under the same render
            // type.
            assertEquals(4 * 7, quads.vertexCount());
            // Three ticks plus thirty more take every particle past the longest lifetime, 32, so
            // the engine ends empty.
            for (int i = 0; i < 30; i++) {
                mc.tick();
            }
            assertTrue(mc.particleEngine.particles().isEmpty());
        } finally {
            mc.setLevel(old);
        }
    }

    private static MagistrEntity magistr() {
        return new MagistrEntity(MagistrEntity.MAGISTR.get(), level());
    }

    /** Sets a synced value as the server's entity-data packet does. */
    @SuppressWarnings("unchecked")
    private static <T> void sync(MagistrEntity magistr, String field, T value) throws Exception {
        // The accessor is read by field name through reflection from a static field, hence
        // get(null); renaming the field breaks this helper.
        var accessor = MagistrEntity.class.getDeclaredField(field);
        accessor.setAccessible(true);
        magistr.f_19804_.m_135381_((EntityDataAccessor<T>) accessor.get(null), value);
    }

    /**
     * The path walks child parts by name from the model's root, so it fails if a named part is
     * missing.
     */
    private static ModelPart part(LivingEntity entity, String... path) {
        ModelPart part = ((HierarchicalModel<?>) ((LivingEntityRenderer<?, ?>) mc().getEntityRenderDispatcher()
                .getRenderer(entity)).getModel()).m_142109_();
        for (String name : path) {
            part = part.m_171324_(name);
        }
        return part;
    }

    @Test
    void magistrIsDrawnScaledWithItsItemAndCopiesMirroredAtHalfAlpha() throws Exception {
        RenderType solid = RenderType.m_110458_(MagistrModel.TEXTURE);
        MagistrEntity boss = magistr();
        boss.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42385_));
        List<ItemRenderer.Rendered> items = mc().getItemRenderer().rendered;
        int before = items.size();
        List<BufferBuilder.Vertex> body = render(boss, 0).buffers().get(solid).vertices();
        // Each cube yields 24 vertices, six faces of four, so the solid buffer holds 19 cubes.
        assertEquals(24 * 19, body.size());
        assertEquals(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, items.get(before).context());
        // Facing +z, the right hand is on the -x side.
        assertTrue(items.get(before).pose().m30() < -0.2F, "at x " + items.get(before).pose().m30());
        MagistrEntity copy = magistr();
        // This persistent-data flag alone turns the entity into a mirror copy.
        copy.getPersistentData().m_128379_("weldarex:magistr_mirror_copy", true);
        MultiBufferSource.BufferSource drawn = render(copy, 0);
        // The copy requests only this one render type, so nothing of it lands in the solid buffer.
        assertEquals(List.of(RenderType.m_110473_(MagistrModel.TEXTURE)), drawn.requests());
        List<BufferBuilder.Vertex> mirrored = drawn.buffers().get(RenderType.m_110473_(MagistrModel.TEXTURE)).vertices();
        // Both buffers list vertices in the same order, so index i pairs the same corner of the
        // original and the copy.
        for (int i = 0; i < body.size(); i++) {
            assertEquals(-body.get(i).x(), mirrored.get(i).x(), 1e-5);
            assertEquals(body.get(i).y(), mirrored.get(i).y(), 1e-5);
            assertEquals(0.5F, mirrored.get(i).a());
        }
        // The first cube (body_base) tops out at the model's origin, 1.501 blocks above the feet, scaled by 0.918.
        float top = (float) body.subList(0, 24).stream().mapToDouble(BufferBuilder.Vertex::y).max().orElseThrow();
        // That is 0.918 × 1.501 ≈ 1.3779 above the feet.
        assertEquals(0.918F * 1.501F, top, 1e-4);
    }

    @Test
    void magistrClipFollowsItsStateAndSamplesTheKeysOfTheFile() throws Exception {
        MagistrEntity clap = magistr();
        sync(clap, "DATA_ACTION", MagistrEntity.ACTION_CLAP);
        // Six ticks before the start at 20 ticks a second puts the clip at 0.3 s.
        sync(clap, "DATA_ACTION_START", -6L);
        render(clap, 0);
        // "Хлопок" at 0.3 s, halfway up its first linear key: [-45, 0, -15], x and z negated.
        assertEquals(45 * DEG, part(clap, "RightArm").f_104203_, 1e-5);
        assertEquals(15 * DEG, part(clap, "RightArm").f_104205_, 1e-5);
        sync(clap, "DATA_ACTION", MagistrEntity.ACTION_WEAK_CLAP);
        // Fourteen ticks plus the partial tick of 0.5 gives 14.5 ticks, or 0.725 s.
        sync(clap, "DATA_ACTION_START", -14L);
        render(clap, 0.5F);
        // At 0.725 s, half of an easeIn span (0.6 to 0.85 s) gives a quarter of the way: -30 + 0.25 * 50.
        assertEquals(17.5F * DEG, part(clap, "RightArm").f_104205_, 1e-5);
        sync(clap, "DATA_ACTION", MagistrEntity.ACTION_FANGS);
        // Twenty ticks put the fangs clip at 1.0 s.
        sync(clap, "DATA_ACTION_START", -20L);
        render(clap, 0);
        // "Evoker Attack" at 1.0 s: easeInOut at half gives half, -160 to 0; the head's linear key -15 to 0.
        assertEquals(80 * DEG, part(clap, "RightArm").f_104203_, 1e-5);
        assertEquals(7.5F * DEG, part(clap, "head").f_104203_, 1e-5);

        MagistrEntity walker = magistr();
        // A fixed tick count and two walk updates give a known limb state, so the leg angle can be
        // compared exactly.
        walker.f_19797_ = 10;
        walker.walkAnimation.update(0.5F, 1.0F);
        walker.walkAnimation.update(0.5F, 1.0F);
        render(walker, 0);
        assertEquals(30 * DEG, part(walker, "LeftLeg").f_104203_, 1e-5);

        MagistrEntity drinker = magistr();
        drinker.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(WeldaRex.MAGISTR_HEALING_POTION.get()));
        // Using the potion puts the arm in a fixed drinking pose, checked as exact radian values.
        drinker.m_6672_(InteractionHand.MAIN_HAND);
        render(drinker, 0);
        assertEquals(-1.35F, part(drinker, "RightArm").f_104203_);
        assertEquals(-0.12F, part(drinker, "RightArm").f_104205_);

        MagistrEntity dead = magistr();
        // Zero health puts the Magistr in its death pose, which tilts the body and the hat.
        dead.m_21153_(0);
        render(dead, 0);
        assertEquals(-20 * DEG, part(dead, "waist", "Body").f_104203_, 1e-5);
        assertEquals(10 * DEG, part(dead, "head", "Hat").f_104203_, 1e-5);
    }

    @Test
    void donMateoIsNamedForTheLocalPlayer() {
        mc();
        ItemStack donMateo = new ItemStack(WeldaRex.DONMATEO.get());
        // The plain name is read before any local player is set, as the baseline for the other
        // names.
        String plain = donMateo.m_41786_().getString();
        assertNotEquals("Майстер", plain);
        try {
            // One local player name swaps the item name, while another keeps the plain one; the
            // finally block clears the player.
            mc().f_91074_ = player("examplePLAYERb");
            assertEquals("Майстер", donMateo.m_41786_().getString());
            mc().f_91074_ = player("ExamplePlayerD");
            assertEquals(plain, donMateo.m_41786_().getString());
        } finally {
            mc().f_91074_ = null;
        }
    }

    private static Advancement advancement(String id, Advancement parent) {
        // The advancements carry no rewards, criteria or requirements; only their ids and parent
        // links matter here.
        return new Advancement(new ResourceLocation(id), parent, AdvancementRewards.EMPTY, Map.of(), new String[0][]);
    }

    /**
     * The screen draws into a recording GuiGraphics, and only the text draws are kept as titles.
     */
    private static List<String> drawnTitles(AdvancementsScreen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return graphics.draws().stream().filter(d -> d.kind().equals("string")).map(GuiGraphics.Draw::what).toList();
    }

    @Test
    void spherasTabHidesItsRootAndStepsTheIconOnEachVisit() {
        // Two trees are added, each a root with one child, one for the mod's tab and one for the
        // story tab.
        Advancement spheras = advancement("weldarex:spheras_rebuild", null);
        Advancement story = advancement("minecraft:story/root", null);
        ClientAdvancements known = new ClientAdvancements();
        known.add(List.of(spheras, advancement("weldarex:spheras_rebuild/stylish", spheras), story,
                advancement("minecraft:story/mine_stone", story)));
        AdvancementsScreen screen = new AdvancementsScreen(known);
        List<Item> icons = new ArrayList<>();
        try {
            mc().setScreen(screen);
            icons.add(AdvancementSphereIconCycle.currentIcon().m_41720_());
            // The mod's tab draws only its child title while the story tab below draws both, which
            // shows only the mod's root is hidden.
            assertEquals(List.of("weldarex:spheras_rebuild/stylish"), drawnTitles(screen));
            screen.mouseClicked(87 + 32 + 14, 30, 0);
            assertEquals(List.of("minecraft:story/root", "minecraft:story/mine_stone"), drawnTitles(screen));
            // Each visit clicks back to the mod's tab, reinitialises the screen, records the icon
            // and leaves again, so the icons run water, fire, air, then water once more.
            for (int visit = 0; visit < 3; visit++) {
                screen.mouseClicked(87 + 14, 30, 0);
                screen.init(mc(), 427, 240);
                icons.add(AdvancementSphereIconCycle.currentIcon().m_41720_());
                screen.mouseClicked(87 + 32 + 14, 30, 0);
            }
        } finally {
            mc().setScreen(null);
        }
        assertEquals(List.of(WeldaRex.SPHERA_WATER.get(), WeldaRex.SPHERA_FIRE.get(), WeldaRex.SPHERA_AIR.get(),
                WeldaRex.SPHERA_WATER.get()), icons);
    }

    private static Villager villager(boolean miner) {
        Villager villager = new Villager(EntityType.f_20492_, level());
        if (miner) {
            // The miner profession and the held pickaxe are what the renderer checks below.
            villager.m_34375_(villager.m_7141_().m_35565_(MinerProfession.MINER.get()));
            villager.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42385_));
        }
        return villager;
    }

    @Test
    void minerIsDrawnByItsOwnLayerInsteadOfTheVillagerBody() throws Exception {
        RenderType body = RenderType.m_110458_(new ResourceLocation("minecraft", "textures/entity/villager/villager.png"));
        RenderType minerLook = RenderType.m_110458_(MinerVillagerModel.TEXTURE);
        Villager plain = villager(false);
        EntityModel<?> vanilla = ((LivingEntityRenderer<?, ?>) mc().getEntityRenderDispatcher().getRenderer(plain)).getModel();
        var hidden = vanilla.getClass().getMethod("weldarex$isVanillaMinerHidden");
        // The head is hidden before drawing so the later check shows rendering makes it visible
        // again.
        part(plain, "head").f_104207_ = false;
        MultiBufferSource.BufferSource drawn = render(plain, 0);
        // 264 vertices are 11 cubes of 24 for the plain villager body, and the miner texture stays
        // unused.
        assertEquals(264, drawn.vertexCount(body));
        assertEquals(0, drawn.vertexCount(minerLook));
        assertTrue(part(plain, "head").f_104207_);
        // The hook method is found by name and called through reflection on the vanilla model.
        assertEquals(false, hidden.invoke(vanilla));

        Villager miner = villager(true);
        List<ItemRenderer.Rendered> items = mc().getItemRenderer().rendered;
        int before = items.size();
        drawn = render(miner, 0);
        // For the miner the vanilla body draws nothing and the miner layer draws 17 cubes of 24
        // vertices.
        assertEquals(0, drawn.vertexCount(body));
        assertEquals(24 * 17, drawn.vertexCount(minerLook));
        assertEquals(true, hidden.invoke(vanilla));
        // Exactly one item is drawn, the miner's pickaxe, held by the miner on the -x side.
        assertEquals(1, items.size() - before);
        assertEquals(Items.f_42385_, items.get(before).stack().m_41720_());
        assertEquals(miner, items.get(before).entity());
        assertTrue(items.get(before).pose().m30() < -0.2F, "at x " + items.get(before).pose().m30());
        // The swing halfway through bends the miner model's right arm to -1.85 radians.
        miner.f_20911_ = true;
        miner.attackAnim = miner.oAttackAnim = 0.5F;
        render(miner, 0);
        // The layer is taken by its index 1 and its private minerModel field, so reordering the
        // layers or renaming the field breaks this check.
        var layer = ((LivingEntityRenderer<?, ?>) mc().getEntityRenderDispatcher().getRenderer(miner)).layers().get(1);
        var look = layer.getClass().getDeclaredField("minerModel");
        look.setAccessible(true);
        assertEquals(-1.85F, ((MinerVillagerModel) look.get(layer)).m_142109_().m_171324_("right_arm").f_104203_, 1e-5);
    }
}
