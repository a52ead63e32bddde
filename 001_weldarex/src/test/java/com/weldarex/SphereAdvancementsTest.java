package com.weldarex;

import static com.weldarex.WorldRulesTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Area F: the sphere advancements, each earned the way a player earns it. */
class SphereAdvancementsTest {
    private DragonKillData storedKills;

    @BeforeEach
    void scratchKills() { storedKills = useKills(new DragonKillData()); }

    @AfterEach
    void cleanUp() {
        useKills(storedKills);
        clearRegion();
    }

    private static Advancement advancement(String path) {
        return TestGame.server().m_129889_().m_136041_(new ResourceLocation(path));
    }

    private static boolean done(ServerPlayer player, String name) {
        return player.m_8960_().m_135996_(advancement("weldarex:spheras_rebuild/" + name)).m_8193_();
    }

    private static ServerPlayer holding(ItemStack stack, double x, double y, double z) {
        ServerPlayer player = player(ow(), x, y, z);
        player.m_8061_(EquipmentSlot.OFFHAND, stack);
        return player;
    }

    private static void tickUntil(int max, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) TestGame.server().tickServer(() -> true);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void supremePowerTakesAllFiveBossesAndPaysFortyFiveLevelsOnce() {
        ServerPlayer player = holding(new ItemStack(WeldaRex.SPHERA_DRAGON_VISILLIA.get()), 7250, 64, 0);
        ServerPlayer bare = player(ow(), 7252, 64, 0);
        List<EntityType<? extends LivingEntity>> bosses = List.of(EntityType.ENDER_DRAGON, EntityType.f_20496_,
                EntityType.ELDER_GUARDIAN, EntityType.f_217015_, MagistrEntity.MAGISTR.get());
        kill(bare, spawn(EntityType.ENDER_DRAGON, ow(), 7250, 80, 60));
        MagistrEntity copy = spawn(MagistrEntity.MAGISTR.get(), ow(), 7250, 64, 40);
        copy.getPersistentData().m_128379_("weldarex:magistr_mirror_copy", true);
        kill(player, copy);
        for (int i = 0; i < bosses.size(); i++) {
            assertEquals(0, player.f_36078_);
            kill(player, spawn(bosses.get(i), ow(), 7250 + 20 * i, 64, 20));
        }
        assertEquals(45, player.f_36078_);
        assertTrue(done(player, "supreme_power"));
        assertFalse(bare.m_8960_().m_135996_(advancement("weldarex:spheras_rebuild/supreme_power")).hasProgress());
        kill(player, spawn(EntityType.ENDER_DRAGON, ow(), 7250, 80, 60));
        assertEquals(45, player.f_36078_);
    }

    @Test
    void aMagistrKilledByAPlayerCountsAsAPlayerKill() {
        Advancement killed = advancement("weldarex_test:kill_magistr");
        ServerPlayer player = player(ow(), 7260, 64, 0);
        MagistrEntity copy = spawn(MagistrEntity.MAGISTR.get(), ow(), 7260, 64, 10);
        copy.getPersistentData().m_128379_("weldarex:magistr_mirror_copy", true);
        kill(player, copy);
        spawn(MagistrEntity.MAGISTR.get(), ow(), 7270, 64, 10).m_6469_(ow().m_269111_().m_269264_(), 10000.0F);
        assertFalse(player.m_8960_().m_135996_(killed).m_8193_());
        kill(player, spawn(MagistrEntity.MAGISTR.get(), ow(), 7280, 64, 10));
        assertTrue(player.m_8960_().m_135996_(killed).m_8193_());
    }

    @Test
    void deepSportsmanComesWithTheFiveHundredthBlockMined() {
        ServerPlayer player = holding(new ItemStack(WeldaRex.SPHERA_MINER.get()), 7300.5, 65, 10.5);
        player.getPersistentData().m_128405_("weldarex:miner_sphere_blocks", 498);
        for (int i = 0; i < 2; i++) {
            assertFalse(done(player, "deep_sportsman"));
            BlockPos pos = new BlockPos(7300 + i, 64, 12);
            ow().m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
            assertTrue(player.f_8941_.m_9280_(pos));
        }
        assertEquals(500, player.getPersistentData().m_128451_("weldarex:miner_sphere_blocks"));
        assertTrue(done(player, "deep_sportsman"));
    }

    @Test
    void notAFishWantsAMendingBookReeledInWithTheSphere() {
        fill(ow(), new BlockPos(7350, 62, 9), new BlockPos(7352, 63, 14), Blocks.f_50069_);
        fill(ow(), new BlockPos(7350, 63, 12), new BlockPos(7352, 63, 14), Blocks.WATER);
        ServerPlayer player = holding(new ItemStack(WeldaRex.SPHERA_FISHMAN.get()), 7351.5, 64, 10.5);
        player.m_7678_(7351.5, 64, 10.5, 0.0F, 45.0F);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42523_));
        player.f_8941_.useItem(player, ow(), player.m_21205_(), InteractionHand.MAIN_HAND);
        FishingHook hook = player.fishing;
        tickUntil(1000, hook::isBiting);
        player.f_8941_.useItem(player, ow(), player.m_21205_(), InteractionHand.MAIN_HAND);
        assertTrue(hook.m_213877_());
        assertTrue(done(player, "not_a_fish"));

        ServerPlayer other = holding(new ItemStack(WeldaRex.SPHERA_FISHMAN.get()), 7351.5, 64, 10.5);
        ItemStack sharpness = EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44977_, 5));
        MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(List.of(sharpness), 1, new FishingHook(other, ow(), 0, 0)));
        assertFalse(done(other, "not_a_fish"));
    }

    @Test
    void stylishAndCaveGuestAreCheckedEveryTwentyTicks() {
        placeStart("caveminer", new BlockPos(7400, 0, 0), new BlockPos(7420, 100, 20));
        ServerPlayer inCave = player(ow(), 7410, 64, 10);
        ServerPlayer outside = player(ow(), 7440, 64, 10);
        outside.m_8061_(EquipmentSlot.LEGS, new ItemStack(WeldaRex.COOL_SHORT.get()));
        TestGame.server().runTicks(20);
        assertTrue(done(inCave, "cave_guest") && inCave.getPersistentData().m_128471_("weldarex:visited_caveminer"));
        assertFalse(done(outside, "cave_guest") || done(inCave, "stylish"));
        assertTrue(done(outside, "stylish"));
    }

    /** Rises with the air sphere from the start height, then drops 17 blocks below the last height onto stone. */
    private static ServerPlayer flight(double x, double startY, double topY) {
        ServerPlayer player = holding(new ItemStack(WeldaRex.SPHERA_AIR.get()), x, startY, 10.5);
        tickUntil(400, () -> player.getY() >= topY);
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        player.m_21195_(MobEffects.f_19620_);
        ow().m_7731_(new BlockPos((int) Math.floor(x), (int) player.getY() - 18, 10), Blocks.f_50069_.m_49966_(), 3);
        tickUntil(200, player::m_20096_);
        assertTrue(player.m_6084_());
        return player;
    }

    @Test
    void skySurvivorNeedsAFlightFromBelowTheCloudsAndASafeLanding() {
        assertTrue(done(flight(7450.5, 180, 193), "sky_survivor"));
        assertFalse(done(flight(7460.5, 200, 205), "sky_survivor"));
    }

    /** Places the player at each x in turn, one tick apart, and answers whether the advancement came with the last. */
    private static void swim(ServerPlayer player, String name, double... xs) {
        for (double x : xs) {
            assertFalse(done(player, name));
            player.m_6027_(x, player.getY(), player.getZ());
            TestGame.server().tickServer(() -> true);
        }
        assertTrue(done(player, name));
    }

    @Test
    void seaLordAndNetherFearCountHorizontalStrokesInTheirLiquid() {
        for (Block liquid : List.of(Blocks.WATER, Blocks.LAVA)) {
            int z = liquid == Blocks.WATER ? 10 : 20;
            fill(ow(), new BlockPos(7500, 63, z), new BlockPos(7506, 63, z), Blocks.f_50069_);
            fill(ow(), new BlockPos(7500, 64, z), new BlockPos(7506, 64, z), liquid);
        }
        ServerPlayer swimmer = holding(new ItemStack(WeldaRex.SPHERA_WATER.get()), 7500.5, 64, 10.5);
        swimmer.getPersistentData().m_128347_("weldarex:water_sphere_swim_distance", 997.5);
        swim(swimmer, "sea_lord", 7500.5, 7501.5, 7504.5, 7503.5, 7502.5);
        ServerPlayer diver = holding(new ItemStack(WeldaRex.SPHERA_FIRE.get()), 7500.5, 64, 20.5);
        diver.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200, 0));
        diver.getPersistentData().m_128347_("weldarex:fire_sphere_swim_distance", 98.5);
        swim(diver, "nether_fear", 7500.5, 7501.5, 7502.5);
        fill(ow(), new BlockPos(7500, 63, 10), new BlockPos(7506, 64, 20), Blocks.f_50016_);
    }

    @Test
    void theTableAndTradeAwardsCompleteTheirAdvancements() {
        ServerPlayer player = player(ow(), 7550, 64, 0);
        SphereAdvancementEvents.awardMagicianTableAchievement(player);
        SphereAdvancementEvents.awardVillagerSphereAchievement(player);
        assertTrue(done(player, "enchantment_maximum") && done(player, "villager_deals"));
    }
}
