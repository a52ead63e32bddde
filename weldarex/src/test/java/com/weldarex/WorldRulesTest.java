/*
 * Tests the mod's world rules and sphere advancements against the running server: dragon kill
 * counting and egg drops, the End obsidian ritual, evoker totems, Bad Omen from patrol leaders,
 * caged golems, chest loot pools, the house painting, vindicator markers and the progress-based
 * advancements. Before each test the stored dragon kill data is swapped for a fresh one, and
 * afterwards it is put back; cleanUp also discards entities with x between 6990 and 7910 in every
 * level. Tests work in separate x columns inside that band. Helpers spawn entities and players,
 * kill with overwhelming player damage, tick the server and read advancement progress.
 */
package com.weldarex;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.weldarex.mixin.LootTableAccessMixin;
import java.io.File;
import java.util.*;
import java.util.function.BooleanSupplier;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.*;
import net.minecraft.world.level.storage.loot.parameters.*;
import net.minecraft.world.phys.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import org.junit.jupiter.api.*;

/** World rules and the sphere advancements. */
class WorldRulesTest {
    private static final String KILLS = "weldarex_ender_dragon_kills";
    private DragonKillData storedKills;

    private static ServerLevel ow() { return TestGame.overworld(); }

    private static ServerLevel end() { return TestGame.server().getLevel(Level.f_46430_); }

    /**
     * The supplier returns true, so each call runs a single full server tick.
     */
    private static void tick() { TestGame.server().tickServer(() -> true); }

    @BeforeEach
    void scratchKills() { storedKills = useKills(new DragonKillData()); }

    @AfterEach
    void cleanUp() {
        useKills(storedKills);
        for (ServerLevel level : TestGame.server().m_129785_())
            for (Entity e : level.m_8583_()) if (e.getX() > 6990 && e.getX() < 7910) e.m_146870_();
    }

    /**
     * Reads the current data through DragonKillData.get before replacing it, so the caller can
     * restore it later.
     */
    private static DragonKillData useKills(DragonKillData data) {
        DragonKillData old = DragonKillData.get(ow());
        ow().m_8895_().set(KILLS, data);
        return old;
    }

    private static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    private static ServerPlayer player(ServerLevel level, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "world-rules"));
        player.m_7678_(x, y, z, 0.0F, 0.0F);
        level.addNewPlayer(player);
        return player;
    }

    private static ServerPlayer holding(Item sphere, double x, double y, double z) {
        ServerPlayer player = player(ow(), x, y, z);
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(sphere));
        return player;
    }

    private static void kill(ServerPlayer player, LivingEntity victim) {
        // The huge amount makes one hit fatal, and the assertion fails when a rule cancelled the
        // damage.
        victim.m_6469_(player.damageSources().playerAttack(player), 10000.0F);
        assertTrue(victim.m_21224_());
    }

    private static void fill(BlockPos from, BlockPos to, Block block) {
        for (BlockPos pos : BlockPos.m_121940_(from, to)) ow().m_7731_(pos.m_7949_(), block.m_49966_(), 3);
    }

    private static int items(AABB box, Item item) {
        // Removed item entities are left out, so items that were picked up or merged away are not
        // counted.
        return ow().m_6443_(ItemEntity.class, box, e -> e.m_32055_().m_150930_(item) && !e.m_213877_()).size();
    }

    private static void placeStart(String structure, BlockPos from, BlockPos to) {
        ow().m_215010_().placeStart(ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("weldarex", structure)), from, to);
    }

    private static void tickUntil(int max, BooleanSupplier condition) {
        // The condition is checked before each tick, so it may already hold with no tick at all;
        // it is asserted at the end, after at most max ticks.
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) tick();
        assertTrue(condition.getAsBoolean());
    }

    private static net.minecraft.advancements.Advancement advancement(String path) {
        // Paths without a namespace are taken as entries under weldarex:spheras_rebuild/.
        return TestGame.server().m_129889_().m_136041_(new ResourceLocation(path.contains(":") ? path : "weldarex:spheras_rebuild/" + path));
    }

    private static boolean done(ServerPlayer player, String path) {
        return player.m_8960_().m_135996_(advancement(path)).m_8193_();
    }

    @Test
    void dragonKillsAreSavedAndReadBack() throws Exception {
        DragonKillData kills = new DragonKillData();
        useKills(kills);
        // recordKill returns the count after the kill. After a save, a new ServerLevel reads the
        // stored 1 back, so its next kill returns 2.
        assertEquals(1, kills.recordKill());
        ow().save();
        assertEquals(2, DragonKillData.get(new ServerLevel(TestGame.server(), Level.f_46428_)).recordKill());
        File file = new File(TestGame.server().getWorldDirectory().toFile(), "data/" + KILLS + ".dat");
        // Each pair holds a raw stored count and the value the next recordKill must return: -3
        // reads as if nothing was stored and returns 1, and Integer.MAX_VALUE stays at
        // Integer.MAX_VALUE instead of overflowing.
        for (int[] stored : new int[][] {{-3, 1}, {Integer.MAX_VALUE, Integer.MAX_VALUE}}) {
            CompoundTag data = new CompoundTag(), root = new CompoundTag();
            data.m_128405_("kills", stored[0]);
            root.m_128365_("data", data);
            NbtIo.writeCompressed(root, file);
            assertEquals(stored[1], DragonKillData.get(new ServerLevel(TestGame.server(), Level.f_46428_)).recordKill());
        }
        // Puts the earlier data back and calls m_77762_ on it before saving, so the file holds
        // that data again.
        useKills(storedKills);
        storedKills.m_77762_();
        ow().save();
    }

    @Test
    void everyKillFromTheSixthDropsAnEgg() {
        ServerPlayer player = player(ow(), 7010, 64, 10);
        DragonKillData fifth = new DragonKillData();
        // Starting from five recorded kills, the next two kills are the sixth and seventh, and
        // each one drops an egg.
        for (int i = 0; i < 5; i++) fifth.recordKill();
        useKills(fifth);
        AABB area = new AABB(7000, 0, 0, 7050, 128, 50);
        kill(player, spawn(EntityType.ENDER_DRAGON, ow(), 7010, 80, 10));
        kill(player, spawn(EntityType.ENDER_DRAGON, ow(), 7030, 80, 10));
        assertEquals(2, items(area, Items.f_42104_));
        // After a reset to zero, the next kill is a first kill and adds no egg, so the count stays
        // at 2.
        useKills(new DragonKillData());
        kill(player, spawn(EntityType.ENDER_DRAGON, ow(), 7020, 80, 30));
        assertEquals(2, items(area, Items.f_42104_));
    }

    @Test
    void theEndRitualTradesTheObsidianForAnEgg() {
        BlockPos marker = new BlockPos(0, 100, 0);
        BlockPos egg = new BlockPos(0, 65, 0);
        BlockState oldMarker = end().m_8055_(marker);
        BlockState oldEgg = end().m_8055_(egg);
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockState obsidian = Blocks.f_50080_.m_49966_();
        ServerPlayer player = player(end(), 7020, 64, 10);
        try {
            end().m_7731_(egg, air, 3);
            end().m_7731_(marker, air, 3);
            // The first End kill happens while the marker is air, and placing obsidian afterwards
            // does not count.
            kill(player, spawn(EntityType.ENDER_DRAGON, end(), 7020, 80, 10));
            end().m_7731_(marker, obsidian, 3);
            // A kill in the overworld, even with the obsidian in place, leaves both blocks
            // unchanged.
            kill(player, spawn(EntityType.ENDER_DRAGON, ow(), 7020, 80, 10));
            tick();
            assertTrue(end().m_8055_(marker).m_60713_(Blocks.f_50080_) && end().m_8055_(egg).m_60795_());

            kill(player, spawn(EntityType.ENDER_DRAGON, end(), 7040, 80, 10));
            // Taking the obsidian away between the kill and the next tick also leaves the egg
            // position empty.
            end().m_7731_(marker, air, 3);
            tick();
            assertTrue(end().m_8055_(egg).m_60795_());

            end().m_7731_(marker, obsidian, 3);
            kill(player, spawn(EntityType.ENDER_DRAGON, end(), 7060, 80, 10));
            // The exchange does not happen at the kill itself but on the following tick: the
            // obsidian is consumed and a Blocks.f_50260_ block appears at the egg position.
            assertTrue(end().m_8055_(egg).m_60795_());
            tick();
            assertTrue(end().m_8055_(marker).m_60795_() && end().m_8055_(egg).m_60713_(Blocks.f_50260_));
        } finally {
            end().m_7731_(marker, oldMarker, 3);
            end().m_7731_(egg, oldEgg, 3);
        }
    }

    @Test
    void evokersDropTotemsByTheirRoll() {
        ServerPlayer player = player(ow(), 7100, 64, 0);
        // Each pair holds a roll and the expected totem count: 49 gives 1, 50 and 89 give 2, and
        // 90 gives 3, which places the steps at 50 and 90.
        int[][] rollAndTotems = {{49, 1}, {50, 2}, {89, 2}, {90, 3}};
        for (int i = 0; i < rollAndTotems.length; i++) {
            Evoker evoker = spawn(EntityType.EVOKER, ow(), 7100 + 10 * i, 64, 10);
            long seed = 0;
            while (RandomSource.create(seed).m_188503_(100) != rollAndTotems[i][0]) seed++;
            evoker.m_217043_().m_188584_(seed);
            kill(player, evoker);
            List<ItemEntity> totems = ow().m_6443_(ItemEntity.class, evoker.m_20191_().m_82400_(2), e -> e.m_32055_().m_150930_(Items.f_42747_));
            assertEquals(rollAndTotems[i][1], totems.size());
            for (ItemEntity totem : totems) {
                // Every totem spawns 0.35 above the evoker's feet and within 0.25 of it on both
                // horizontal axes.
                assertEquals(evoker.getY() + 0.35, totem.getY(), 1e-9);
                assertTrue(Math.abs(totem.getX() - evoker.getX()) <= 0.25 && Math.abs(totem.getZ() - evoker.getZ()) <= 0.25);
            }
        }
    }

    @Test
    void aPatrolLeaderKillGivesBadOmen() {
        ServerPlayer[] players = new ServerPlayer[3];
        Pillager[] leaders = new Pillager[3];
        for (int i = 0; i < 3; i++) {
            players[i] = player(ow(), 7150 + 10 * i, 64, 0);
            leaders[i] = spawn(EntityType.f_20513_, ow(), 7150 + 10 * i, 64, 10);
            leaders[i].m_33075_(true);
        }
        kill(players[0], leaders[0]);
        MobEffectInstance omen = players[0].m_21124_(MobEffects.f_19594_);
        // The effect's two values must be 120000 and at most 2.
        assertTrue(omen.m_19557_() == 120000 && omen.m_19564_() <= 2);
        // Leader 1 takes one point of damage from the player and is then killed by a source from
        // m_269111_; the player still receives the effect.
        leaders[1].m_6469_(players[1].damageSources().playerAttack(players[1]), 1.0F);
        leaders[1].m_6469_(ow().m_269111_().m_269264_(), 10000.0F);
        assertTrue(players[1].m_21023_(MobEffects.f_19594_));
        // Leader 2 dies to damage caused by a zombie, and player 2 then kills a pillager that was
        // never marked as leader; neither death gives that player the effect.
        leaders[2].m_6469_(ow().m_269111_().m_269333_(spawn(EntityType.f_20501_, ow(), 7170, 64, 12)), 10000.0F);
        kill(players[2], spawn(EntityType.f_20513_, ow(), 7175, 64, 10));
        assertFalse(players[2].m_21023_(MobEffects.f_19594_));
    }

    @Test
    void summonedRaidersAreLeftOut() {
        ServerPlayer player = player(ow(), 7180, 64, 0);
        Evoker evoker = spawn(EntityType.EVOKER, ow(), 7180, 64, 10);
        Pillager leader = spawn(EntityType.f_20513_, ow(), 7190, 64, 10);
        // Raiders flagged as summoned allies leave no item entities or experience orbs and give no
        // Bad Omen.
        for (LivingEntity raider : List.of(evoker, leader)) raider.getPersistentData().m_128379_("weldarex:magistr_summoned_ally", true);
        leader.m_33075_(true);
        kill(player, evoker);
        kill(player, leader);
        AABB area = new AABB(7170, 0, 0, 7200, 128, 20);
        assertTrue(ow().m_6443_(Entity.class, area, e -> e instanceof ItemEntity || e instanceof ExperienceOrb).isEmpty());
        assertFalse(player.m_21023_(MobEffects.f_19594_));
    }

    @Test
    void aCagedGolemIsSparedUntilItAttacks() {
        ServerPlayer player = player(ow(), 7200, 64, 0);
        Zombie zombie = spawn(EntityType.f_20501_, ow(), 7205, 64, 10);
        IronGolem golem = spawn(EntityType.f_20460_, ow(), 7200, 64, 10);
        IronGolem targeting = spawn(EntityType.f_20460_, ow(), 7210, 64, 10);
        golem.m_20049_("weldarex_magistrhouse_caged_golem");
        targeting.m_20049_("weldarex_magistrhouse_caged_golem");
        float health = golem.m_21223_();
        // While caged, the golem cannot be targeted, ignores player damage and still takes
        // environmental damage.
        zombie.m_6710_(golem);
        assertNull(zombie.m_5448_());
        golem.m_6469_(player.damageSources().playerAttack(player), 5.0F);
        assertEquals(health, golem.m_21223_());
        golem.m_6469_(golem.damageSources().lava(), 4.0F);
        assertEquals(health - 4.0F, golem.m_21223_());

        // Once the golem hurts the zombie, the zombie can target it and player damage applies to
        // it again.
        zombie.m_6469_(golem.damageSources().m_269333_(golem), 1.0F);
        zombie.m_6710_(golem);
        assertSame(golem, zombie.m_5448_());
        golem.m_6469_(player.damageSources().playerAttack(player), 10.0F);
        assertEquals(health - 10.0F, golem.m_21223_());
        // A caged golem that targets the zombie itself becomes a valid target too.
        targeting.m_6710_(zombie);
        zombie.m_6710_(targeting);
        assertSame(targeting, zombie.m_5448_());
    }

    private static LootTable table(String path) {
        return TestGame.server().getLootData().getLootTable(new ResourceLocation(path));
    }

    @Test
    void chestTablesGainSpherePools() {
        Map<String, List<String>> added = Map.of("chests/village/village_armorer", List.of("weldarex_villager"),
                "chests/abandoned_mineshaft", List.of("weldarex_miner"), "chests/bastion_treasure", List.of("weldarex_fire"),
                "chests/shipwreck_supply", List.of("weldarex_water", "weldarex_fisher"), "entities/evoker", List.of());
        // Lists the pool names starting with weldarex_ in each table; the evoker entity table must
        // have none.
        added.forEach((id, pools) -> assertEquals(pools, ((LootTableAccessMixin) table(id)).weldarex$getPools().stream()
                .map(LootPool::getName).filter(name -> name.startsWith("weldarex_")).toList(), id));
        LootParams params = new LootParams.Builder(ow()).withParameter(LootContextParams.ORIGIN, Vec3.f_82478_)
                .create(LootContextParamSets.CHEST);
        int spheres = 0;
        for (long seed = 1; seed <= 4000; seed++)
            for (ItemStack stack : table("chests/village/village_armorer").getRandomItems(params, seed))
                if (stack.m_150930_(WeldaRex.SPHERA_VILLIGER.get())) spheres++;
        // Over 4000 seeded rolls of the armorer chest, the count must land between 95 and 145,
        // around 3% of 4000, which is 120.
        assertTrue(spheres > 95 && spheres < 145, "3% of 4000: " + spheres);
    }

    @Test
    void theHousePaintingStaysOnAMissingWall() {
        // Only the first painting at x 7610 lies inside the placed structure; the one at x 7650 is
        // outside it.
        placeStart("magistrhouse", new BlockPos(7600, 60, 0), new BlockPos(7620, 75, 20));
        fill(new BlockPos(7600, 60, 0), new BlockPos(7660, 60, 20), Blocks.f_50069_);
        var variant = BuiltInRegistries.PAINTING_VARIANT.wrapAsHolder(WeldaRex.BEAUTIFUL_MAGICIAN.get());
        Painting[] paintings = new Painting[2];
        for (int i = 0; i < 2; i++) {
            BlockPos at = new BlockPos(7610 + 40 * i, 64, 10);
            // Builds a 5 by 5 wall one block north of each painting position, so the painting
            // hangs on it.
            fill(at.m_7918_(-2, -2, -1), at.m_7918_(2, 2, -1), Blocks.f_50069_);
            paintings[i] = new Painting(ow(), at, Direction.SOUTH, variant);
            ow().m_7967_(paintings[i]);
            // Only the painting inside the house receives PAINTING_TAG when it is added.
            assertEquals(i == 0, paintings[i].m_19880_().contains(MagistrHouseRespawnHandler.PAINTING_TAG));
        }
        // Clears the layer at z 9, which removes both walls, and the 201 ticks give the paintings
        // time to check their support.
        fill(new BlockPos(7600, 61, 9), new BlockPos(7660, 70, 9), Blocks.f_50016_);
        TestGame.server().runTicks(201);
        assertTrue(!paintings[0].m_213877_() && paintings[1].m_213877_());
        // The tagged painting survives with no dropped item, while the untagged one breaks and
        // drops one Items.f_42487_.
        assertEquals(0, items(new AABB(7600, 55, 0, 7620, 75, 20), Items.f_42487_));
        assertEquals(1, items(new AABB(7640, 55, 0, 7660, 75, 20), Items.f_42487_));
    }

    @Test
    void vindicatorMarkersBecomeVindicators() {
        Vindicator vindicator = null;
        // Each marker zombie goes to a new x; the loop stops at the first one that has a
        // vindicator in its box, or after 60 tries.
        for (int i = 0; i < 60 && vindicator == null; i++) {
            Zombie marker = EntityType.f_20501_.m_20615_(ow());
            marker.m_7678_(7700 + 2 * i, 64, 10, 90.0F, 0.0F);
            marker.m_20049_("weldarex_magistrhouse_vindicator_marker");
            // Adding a marker reports false, so the zombie itself is not added to the level.
            assertFalse(ow().m_7967_(marker));
            List<Vindicator> found = ow().m_6443_(Vindicator.class, marker.m_20191_(), e -> true);
            if (!found.isEmpty()) vindicator = found.get(0);
        }
        // The vindicator keeps the marker's yaw of 90 and holds Items.f_42386_ with m_21532_ set.
        assertEquals(90.0F, vindicator.m_146908_());
        assertTrue(vindicator.m_21205_().m_150930_(Items.f_42386_) && vindicator.m_21532_());
    }

    @Test
    void supremePowerPaysFortyFiveLevelsOnce() {
        ServerPlayer player = holding(WeldaRex.SPHERA_DRAGON_VISILLIA.get(), 7250, 64, 0);
        ServerPlayer bare = player(ow(), 7252, 64, 0);
        // The dragon killed by the player without the sphere must not count toward the holder's
        // advancement.
        kill(bare, spawn(EntityType.ENDER_DRAGON, ow(), 7250, 80, 60));
        MagistrEntity copy = spawn(MagistrEntity.MAGISTR.get(), ow(), 7250, 64, 40);
        // A Magistr flagged as a mirror copy is killed first and must not count either.
        copy.getPersistentData().m_128379_("weldarex:magistr_mirror_copy", true);
        kill(player, copy);
        List<EntityType<? extends LivingEntity>> bosses = List.of(EntityType.ENDER_DRAGON, EntityType.f_20496_,
                EntityType.ELDER_GUARDIAN, EntityType.f_217015_, MagistrEntity.MAGISTR.get());
        for (int i = 0; i < bosses.size(); i++) {
            // The level stays at 0 until the fifth boss type falls, then it jumps to 45 together
            // with the advancement.
            assertEquals(0, player.f_36078_);
            kill(player, spawn(bosses.get(i), ow(), 7250 + 20 * i, 64, 20));
        }
        assertTrue(player.f_36078_ == 45 && done(player, "supreme_power"));
        assertFalse(bare.m_8960_().m_135996_(advancement("supreme_power")).hasProgress());
        // Killing another boss afterwards adds no further levels.
        kill(player, spawn(EntityType.ENDER_DRAGON, ow(), 7250, 80, 60));
        assertEquals(45, player.f_36078_);
    }

    @Test
    void aMagistrKillTriggersPlayerKilledEntity() {
        ServerPlayer player = player(ow(), 7260, 64, 0);
        MagistrEntity copy = spawn(MagistrEntity.MAGISTR.get(), ow(), 7260, 64, 10);
        copy.getPersistentData().m_128379_("weldarex:magistr_mirror_copy", true);
        kill(player, copy);
        // A Magistr killed by a damage source that is not a player, like the mirror copy above,
        // must not trigger the advancement.
        spawn(MagistrEntity.MAGISTR.get(), ow(), 7270, 64, 10).m_6469_(ow().m_269111_().m_269264_(), 10000.0F);
        assertFalse(done(player, "weldarex_test:kill_magistr"));
        kill(player, spawn(MagistrEntity.MAGISTR.get(), ow(), 7280, 64, 10));
        assertTrue(done(player, "weldarex_test:kill_magistr"));
    }

    @Test
    void deepSportsmanAtTheFiveHundredthBlock() {
        ServerPlayer player = holding(WeldaRex.SPHERA_MINER.get(), 7300.5, 65, 10.5);
        // The counter starts at 498; the first block broken makes 499 without the advancement, and
        // the second makes 500 with it.
        player.getPersistentData().m_128405_("weldarex:miner_sphere_blocks", 498);
        for (int i = 0; i < 2; i++) {
            assertFalse(done(player, "deep_sportsman"));
            BlockPos pos = new BlockPos(7300 + i, 64, 12);
            ow().m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
            assertTrue(player.f_8941_.m_9280_(pos));
        }
        assertTrue(done(player, "deep_sportsman"));
    }

    @Test
    void notAFishWantsAFishedMendingBook() {
        fill(new BlockPos(7350, 62, 9), new BlockPos(7352, 63, 14), Blocks.f_50069_);
        fill(new BlockPos(7350, 63, 12), new BlockPos(7352, 63, 14), Blocks.WATER);
        ServerPlayer player = holding(WeldaRex.SPHERA_FISHMAN.get(), 7351.5, 64, 10.5);
        // The pitch of 45 turns the player down toward the water so the cast lands in it.
        player.m_7678_(7351.5, 64, 10.5, 0.0F, 45.0F);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42523_));
        player.f_8941_.useItem(player, ow(), player.m_21205_(), InteractionHand.MAIN_HAND);
        FishingHook hook = player.fishing;
        // Ticks until a fish bites, at most 1000 times; using the rod again reels the hook in.
        tickUntil(1000, hook::isBiting);
        player.f_8941_.useItem(player, ow(), player.m_21205_(), InteractionHand.MAIN_HAND);
        assertTrue(hook.m_213877_() && done(player, "not_a_fish"));

        ServerPlayer other = holding(WeldaRex.SPHERA_FISHMAN.get(), 7351.5, 64, 10.5);
        ItemStack sharpness = EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44977_, 5));
        // Posting a fishing event directly with a level 5 book of Enchantments.f_44977_ must not
        // award the advancement to another holder.
        MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(List.of(sharpness), 1, new FishingHook(other, ow(), 0, 0)));
        assertFalse(done(other, "not_a_fish"));
    }

    @Test
    void stylishAndCaveGuest() {
        placeStart("caveminer", new BlockPos(7400, 0, 0), new BlockPos(7420, 100, 20));
        ServerPlayer inCave = player(ow(), 7410, 64, 10);
        ServerPlayer outside = player(ow(), 7440, 64, 10);
        outside.m_8061_(EquipmentSlot.LEGS, new ItemStack(WeldaRex.COOL_SHORT.get()));
        TestGame.server().runTicks(20);
        // Twenty ticks are enough for the player inside the structure to get cave_guest and its
        // visited flag.
        assertTrue(done(inCave, "cave_guest") && inCave.getPersistentData().m_128471_("weldarex:visited_caveminer"));
        assertFalse(done(outside, "cave_guest") || done(inCave, "stylish"));
        // Wearing COOL_SHORT on the legs awards stylish to the outside player only.
        assertTrue(done(outside, "stylish"));
    }

    /** Rises with the air sphere from the start height to the top one, then drops 17 blocks onto stone. */
    private static boolean flight(double x, double startY, double topY) {
        ServerPlayer player = holding(WeldaRex.SPHERA_AIR.get(), x, startY, 10.5);
        tickUntil(400, () -> player.getY() >= topY);
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        // Takes away the sphere and the f_19620_ effect so the player falls freely.
        player.m_21195_(MobEffects.f_19620_);
        // Places stone 18 blocks below the current height, so the drop onto its top is 17 blocks;
        // the player must survive it.
        ow().m_7731_(new BlockPos((int) Math.floor(x), (int) player.getY() - 18, 10), Blocks.f_50069_.m_49966_(), 3);
        tickUntil(200, player::m_20096_);
        assertTrue(player.m_6084_());
        return done(player, "sky_survivor");
    }

    @Test
    void skySurvivorNeedsAFlightFromBelowTheClouds() {
        // A flight from 180 up to 193 earns the advancement, while one starting at 200 does not.
        assertTrue(flight(7450.5, 180, 193));
        assertFalse(flight(7460.5, 200, 205));
    }

    /** Places the player at each x in turn, one tick apart; the advancement must come with the last. */
    private static void swim(ServerPlayer player, String name, double... xs) {
        for (double x : xs) {
            assertFalse(done(player, name));
            // Moves the player to each x without ticks in between, then ticks once, so each step
            // is counted as a single stroke.
            player.m_6027_(x, player.getY(), player.getZ());
            tick();
        }
        assertTrue(done(player, name));
    }

    @Test
    void seaLordAndNetherFearCountStrokes() {
        // Row z 10 holds the water lane and row z 20 the lava lane, each above a floor of stone.
        for (int z : new int[] {10, 20}) {
            fill(new BlockPos(7500, 63, z), new BlockPos(7506, 63, z), Blocks.f_50069_);
            fill(new BlockPos(7500, 64, z), new BlockPos(7506, 64, z), z == 10 ? Blocks.WATER : Blocks.LAVA);
        }
        ServerPlayer swimmer = holding(WeldaRex.SPHERA_WATER.get(), 7500.5, 64, 10.5);
        // Stored distance starts at 997.5; the steps cover 0, 1, 3, 1 and 1 blocks, and the
        // advancement must come only with the last one.
        swimmer.getPersistentData().m_128347_("weldarex:water_sphere_swim_distance", 997.5);
        swim(swimmer, "sea_lord", 7500.5, 7501.5, 7504.5, 7503.5, 7502.5);
        ServerPlayer diver = holding(WeldaRex.SPHERA_FIRE.get(), 7500.5, 64, 20.5);
        // The diver gets f_19607_ for 200 ticks before moving through the lava lane from a stored
        // distance of 98.5.
        diver.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200, 0));
        diver.getPersistentData().m_128347_("weldarex:fire_sphere_swim_distance", 98.5);
        swim(diver, "nether_fear", 7500.5, 7501.5, 7502.5);
    }

    @Test
    void tableAndTradeAwards() {
        ServerPlayer player = player(ow(), 7550, 64, 0);
        // Calls the two award methods directly; both advancements must be done afterwards.
        SphereAdvancementEvents.awardMagicianTableAchievement(player);
        SphereAdvancementEvents.awardVillagerSphereAchievement(player);
        assertTrue(done(player, "enchantment_maximum") && done(player, "villager_deals"));
    }
}
