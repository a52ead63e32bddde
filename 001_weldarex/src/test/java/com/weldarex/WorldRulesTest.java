package com.weldarex;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.weldarex.mixin.LootTableAccessMixin;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Area F: dragon kills and the End ritual, evoker totems, Bad Omen, caged golems, chest loot, the Magistr house. */
class WorldRulesTest {
    static final String KILLS = "weldarex_ender_dragon_kills";
    private static DragonKillData storedKills;

    static ServerLevel ow() { return TestGame.overworld(); }

    static ServerLevel end() { return TestGame.server().getLevel(Level.f_46430_); }

    /** Dragon deaths count into a scratch counter; the stored one is put back after the test. */
    @BeforeEach
    void scratchKills() { storedKills = useKills(new DragonKillData()); }

    @AfterEach
    void cleanUp() {
        useKills(storedKills);
        clearRegion();
    }

    static DragonKillData useKills(DragonKillData data) {
        DragonKillData old = DragonKillData.get(ow());
        ow().m_8895_().set(KILLS, data);
        return old;
    }

    static void clearRegion() {
        for (ServerLevel level : TestGame.server().m_129785_())
            for (Entity e : level.m_8583_()) if (e.getX() > 6990 && e.getX() < 7910) e.m_146870_();
    }

    static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    static ServerPlayer player(ServerLevel level, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "issue7"));
        player.m_7678_(x, y, z, 0.0F, 0.0F);
        level.addNewPlayer(player);
        return player;
    }

    static void kill(ServerPlayer player, LivingEntity victim) {
        victim.m_6469_(player.damageSources().playerAttack(player), 10000.0F);
        assertTrue(victim.m_21224_());
    }

    static void fill(ServerLevel level, BlockPos from, BlockPos to, Block block) {
        for (BlockPos pos : BlockPos.m_121940_(from, to)) level.m_7731_(pos.m_7949_(), block.m_49966_(), 3);
    }

    static List<ItemEntity> items(ServerLevel level, AABB box, Item item) {
        return level.m_6443_(ItemEntity.class, box, e -> e.m_32055_().m_150930_(item) && !e.m_213877_());
    }

    static void placeStart(String structure, BlockPos from, BlockPos to) {
        ResourceKey<Structure> key = ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("weldarex", structure));
        ow().m_215010_().placeStart(key, from, to);
    }

    @Test
    void dragonKillsAreSavedInTheOverworldAndReadBack() throws Exception {
        DragonKillData data = new DragonKillData();
        useKills(data);
        assertEquals(1, data.recordKill());
        ow().save();
        assertEquals(2, DragonKillData.get(new ServerLevel(TestGame.server(), Level.f_46428_)).recordKill());
        File file = new File(TestGame.server().getWorldDirectory().toFile(), "data/" + KILLS + ".dat");
        for (int[] stored : new int[][] {{-3, 1}, {Integer.MAX_VALUE, Integer.MAX_VALUE}}) {
            CompoundTag kills = new CompoundTag();
            kills.m_128405_("kills", stored[0]);
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", kills);
            NbtIo.writeCompressed(root, file);
            assertEquals(stored[1], DragonKillData.get(new ServerLevel(TestGame.server(), Level.f_46428_)).recordKill());
        }
        useKills(storedKills).m_77762_();
        ow().save();
    }

    @Test
    void everyDragonFromTheSixthKillDropsAnEgg() {
        ServerPlayer player = player(ow(), 7010, 64, 10);
        DragonKillData fifth = new DragonKillData();
        for (int i = 0; i < 5; i++) fifth.recordKill();
        useKills(fifth);
        AABB area = new AABB(7000, 0, 0, 7050, 128, 50);
        kill(player, spawn(EntityType.ENDER_DRAGON, ow(), 7010, 80, 10));
        kill(player, spawn(EntityType.ENDER_DRAGON, ow(), 7030, 80, 10));
        assertEquals(2, items(ow(), area, Items.f_42104_).size());
        useKills(new DragonKillData());
        kill(player, spawn(EntityType.ENDER_DRAGON, ow(), 7020, 80, 30));
        assertEquals(2, items(ow(), area, Items.f_42104_).size());
    }

    @Test
    void aDragonDyingInTheEndTradesTheObsidianForAnEggOnTheNextTick() {
        BlockPos marker = new BlockPos(0, 100, 0);
        BlockPos egg = new BlockPos(0, 65, 0);
        BlockState oldMarker = end().m_8055_(marker);
        BlockState oldEgg = end().m_8055_(egg);
        ServerPlayer player = player(end(), 7020, 64, 10);
        try {
            end().m_7731_(egg, Blocks.f_50016_.m_49966_(), 3);
            end().m_7731_(marker, Blocks.f_50016_.m_49966_(), 3);
            kill(player, spawn(EntityType.ENDER_DRAGON, end(), 7020, 80, 10));
            end().m_7731_(marker, Blocks.f_50080_.m_49966_(), 3);
            kill(player, spawn(EntityType.ENDER_DRAGON, ow(), 7020, 80, 10));
            TestGame.server().tickServer(() -> true);
            assertTrue(end().m_8055_(marker).m_60713_(Blocks.f_50080_));
            assertTrue(end().m_8055_(egg).m_60795_());

            kill(player, spawn(EntityType.ENDER_DRAGON, end(), 7040, 80, 10));
            end().m_7731_(marker, Blocks.f_50016_.m_49966_(), 3);
            TestGame.server().tickServer(() -> true);
            assertTrue(end().m_8055_(egg).m_60795_());

            end().m_7731_(marker, Blocks.f_50080_.m_49966_(), 3);
            kill(player, spawn(EntityType.ENDER_DRAGON, end(), 7060, 80, 10));
            assertTrue(end().m_8055_(egg).m_60795_());
            TestGame.server().tickServer(() -> true);
            assertTrue(end().m_8055_(marker).m_60795_());
            assertTrue(end().m_8055_(egg).m_60713_(Blocks.f_50260_));
        } finally {
            end().m_7731_(marker, oldMarker, 3);
            end().m_7731_(egg, oldEgg, 3);
        }
    }

    @Test
    void evokersDropOneToThreeTotemsByTheirRoll() {
        ServerPlayer player = player(ow(), 7100, 64, 0);
        int[][] rollAndTotems = {{49, 1}, {50, 2}, {89, 2}, {90, 3}};
        for (int i = 0; i < rollAndTotems.length; i++) {
            Evoker evoker = spawn(EntityType.EVOKER, ow(), 7100 + 10 * i, 64, 10);
            long seed = 0;
            while (RandomSource.create(seed).m_188503_(100) != rollAndTotems[i][0]) seed++;
            evoker.m_217043_().m_188584_(seed);
            kill(player, evoker);
            List<ItemEntity> totems = items(ow(), evoker.m_20191_().m_82400_(2), Items.f_42747_);
            assertEquals(rollAndTotems[i][1], totems.size());
            for (ItemEntity totem : totems) {
                assertEquals(evoker.getY() + 0.35, totem.getY(), 1e-9);
                assertTrue(Math.abs(totem.getX() - evoker.getX()) <= 0.25 && Math.abs(totem.getZ() - evoker.getZ()) <= 0.25);
            }
        }
    }

    @Test
    void aPatrolLeaderKilledByAPlayerGivesThatPlayerBadOmen() {
        ServerPlayer player = player(ow(), 7150, 64, 0);
        Pillager leader = spawn(EntityType.f_20513_, ow(), 7150, 64, 10);
        leader.m_33075_(true);
        kill(player, leader);
        assertEquals(120000, player.m_21124_(MobEffects.f_19594_).m_19557_());
        assertTrue(player.m_21124_(MobEffects.f_19594_).m_19564_() <= 2);

        ServerPlayer credited = player(ow(), 7160, 64, 0);
        Pillager second = spawn(EntityType.f_20513_, ow(), 7160, 64, 10);
        second.m_33075_(true);
        second.m_6469_(credited.damageSources().playerAttack(credited), 1.0F);
        second.m_6469_(ow().m_269111_().m_269264_(), 10000.0F);
        assertTrue(credited.m_21023_(MobEffects.f_19594_));

        ServerPlayer bystander = player(ow(), 7170, 64, 0);
        Pillager third = spawn(EntityType.f_20513_, ow(), 7170, 64, 10);
        third.m_33075_(true);
        third.m_6469_(ow().m_269111_().m_269333_(spawn(EntityType.f_20501_, ow(), 7170, 64, 12)), 10000.0F);
        kill(bystander, spawn(EntityType.f_20513_, ow(), 7175, 64, 10));
        assertFalse(bystander.m_21023_(MobEffects.f_19594_));
    }

    @Test
    void raidersSummonedByTheMagistrDropNothingAndGiveNoBadOmen() {
        ServerPlayer player = player(ow(), 7180, 64, 0);
        Evoker evoker = spawn(EntityType.EVOKER, ow(), 7180, 64, 10);
        Pillager leader = spawn(EntityType.f_20513_, ow(), 7190, 64, 10);
        for (LivingEntity raider : List.of(evoker, leader)) raider.getPersistentData().m_128379_("weldarex:magistr_summoned_ally", true);
        leader.m_33075_(true);
        kill(player, evoker);
        kill(player, leader);
        AABB area = new AABB(7170, 0, 0, 7200, 128, 20);
        assertTrue(ow().m_6443_(ItemEntity.class, area, e -> true).isEmpty());
        assertTrue(ow().m_6443_(ExperienceOrb.class, area, e -> true).isEmpty());
        assertFalse(player.m_21023_(MobEffects.f_19594_));
    }

    @Test
    void aCagedGolemIsSparedUntilItAttacks() {
        ServerPlayer player = player(ow(), 7200, 64, 0);
        Zombie zombie = spawn(EntityType.f_20501_, ow(), 7205, 64, 10);
        IronGolem golem = spawn(EntityType.f_20460_, ow(), 7200, 64, 10);
        golem.m_20049_("weldarex_magistrhouse_caged_golem");
        float health = golem.m_21223_();
        zombie.m_6710_(golem);
        assertNull(zombie.m_5448_());
        golem.m_6469_(player.damageSources().playerAttack(player), 5.0F);
        assertEquals(health, golem.m_21223_());
        golem.m_6469_(golem.damageSources().lava(), 4.0F);
        assertEquals(health - 4.0F, golem.m_21223_());

        zombie.m_6469_(golem.damageSources().m_269333_(golem), 1.0F);
        zombie.m_6710_(golem);
        assertSame(golem, zombie.m_5448_());
        golem.m_6469_(player.damageSources().playerAttack(player), 10.0F);
        assertEquals(health - 10.0F, golem.m_21223_());

        IronGolem targeting = spawn(EntityType.f_20460_, ow(), 7210, 64, 10);
        targeting.m_20049_("weldarex_magistrhouse_caged_golem");
        targeting.m_6710_(zombie);
        zombie.m_6710_(targeting);
        assertSame(targeting, zombie.m_5448_());
    }

    @Test
    void vanillaChestTablesGainOneSpherePoolPerRule() {
        Map<String, List<String>> added = Map.of("chests/village/village_armorer", List.of("weldarex_villager"),
                "chests/abandoned_mineshaft", List.of("weldarex_miner"), "chests/bastion_treasure", List.of("weldarex_fire"),
                "chests/shipwreck_supply", List.of("weldarex_water", "weldarex_fisher"), "entities/evoker", List.of());
        added.forEach((id, pools) -> assertEquals(pools, ((LootTableAccessMixin) table(id)).weldarex$getPools().stream()
                .map(LootPool::getName).filter(name -> name.startsWith("weldarex_")).toList(), id));
        LootParams params = new LootParams.Builder(ow()).withParameter(LootContextParams.ORIGIN, new Vec3(7300, 64, 0))
                .create(LootContextParamSets.CHEST);
        int spheres = 0;
        for (long seed = 1; seed <= 4000; seed++)
            for (ItemStack stack : table("chests/village/village_armorer").getRandomItems(params, seed))
                if (stack.m_150930_(WeldaRex.SPHERA_VILLIGER.get())) spheres++;
        assertTrue(spheres > 95 && spheres < 145, "spheres " + spheres);
    }

    private static LootTable table(String path) {
        return TestGame.server().getLootData().getLootTable(new ResourceLocation(path));
    }

    @Test
    void theHousePaintingStaysOnAMissingWallAndOthersDrop() {
        placeStart("magistrhouse", new BlockPos(7600, 60, 0), new BlockPos(7620, 75, 20));
        fill(ow(), new BlockPos(7600, 60, 0), new BlockPos(7660, 60, 20), Blocks.f_50069_);
        var variant = BuiltInRegistries.PAINTING_VARIANT.wrapAsHolder(WeldaRex.BEAUTIFUL_MAGICIAN.get());
        Painting[] paintings = new Painting[2];
        for (int i = 0; i < 2; i++) {
            BlockPos at = new BlockPos(7610 + 40 * i, 64, 10);
            fill(ow(), at.m_7918_(-2, -2, -1), at.m_7918_(2, 2, -1), Blocks.f_50069_);
            paintings[i] = new Painting(ow(), at, Direction.SOUTH, variant);
            ow().m_7967_(paintings[i]);
        }
        assertTrue(paintings[0].m_19880_().contains(MagistrHouseRespawnHandler.PAINTING_TAG));
        assertFalse(paintings[1].m_19880_().contains(MagistrHouseRespawnHandler.PAINTING_TAG));
        fill(ow(), new BlockPos(7600, 61, 9), new BlockPos(7660, 70, 9), Blocks.f_50016_);
        TestGame.server().runTicks(201);
        assertFalse(paintings[0].m_213877_());
        assertTrue(paintings[1].m_213877_());
        assertEquals(0, items(ow(), new AABB(7600, 55, 0, 7620, 75, 20), Items.f_42487_).size());
        assertEquals(1, items(ow(), new AABB(7640, 55, 0, 7660, 75, 20), Items.f_42487_).size());
        fill(ow(), new BlockPos(7600, 60, 0), new BlockPos(7660, 60, 20), Blocks.f_50016_);
    }

    @Test
    void vindicatorMarkersBecomeAxeVindicatorsAboutHalfTheTime() {
        Vindicator vindicator = null;
        for (int i = 0; i < 60 && vindicator == null; i++) {
            Zombie marker = EntityType.f_20501_.m_20615_(ow());
            marker.m_7678_(7700 + 2 * i, 64, 10, 90.0F, 0.0F);
            marker.m_20049_("weldarex_magistrhouse_vindicator_marker");
            assertFalse(ow().m_7967_(marker));
            List<Vindicator> found = ow().m_6443_(Vindicator.class, marker.m_20191_(), e -> true);
            if (!found.isEmpty()) vindicator = found.get(0);
        }
        assertNotNull(vindicator);
        assertEquals(90.0F, vindicator.m_146908_());
        assertTrue(vindicator.m_21205_().m_150930_(Items.f_42386_));
        assertTrue(vindicator.m_21532_());
    }
}
