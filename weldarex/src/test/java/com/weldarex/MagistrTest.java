/*
 * Exercises the Magistr boss, its summoned illagers, the raid hook and the house respawn data
 * inside the running test server. Each test calls strip first, which sets the shared z and lays a
 * stone floor. The helpers then place entities at offsets from that strip's centre, mostly with AI
 * off, and the test starts actions directly, advances server ticks and checks health, motion,
 * effects, sent particles, sounds and drops. After every test, clear removes all entities in the
 * strips' area and any pending house respawns there, so a test's leftovers cannot reach the next
 * one.
 */
package com.weldarex;

import static com.weldarex.MagistrEntity.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raids;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Magistr boss in the started host. Test k builds at strip z = 30k + 15; offsets are from (8010.5, Y, z + 0.5). */
class MagistrTest {
    /**
     * The floor is laid at Y - 1, so every helper places entities standing at height Y.
     */
    private static final int Y = 100;
    /**
     * Persistent-data key holding the UUID of the boss that summoned an illager.
     */
    private static final String OWNER = "weldarex:magistr_owner";
    private static final EntityType<Villager> VILLAGER = EntityType.f_20492_;
    private static final EntityType<Pillager> PILLAGER = EntityType.f_20513_;
    private static final EntityType<Vindicator> VINDICATOR = EntityType.f_20493_;
    private static final ResourceKey<Structure> HOUSE =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("weldarex", "magistrhouse"));
    /**
     * Set only by strip and read by every position helper, so each test must call strip before
     * placing anything.
     */
    private static int z;

    private static ServerLevel level() {
        return TestGame.overworld();
    }

    private static DamageSources damage() {
        return level().m_269111_();
    }

    private static void ticks(int n) {
        TestGame.server().runTicks(n);
    }

    /** Lays a stone floor under strip k (x 8000..8040, z +-4) and makes it the current one. */
    private static void strip(int k) {
        // Strips sit 30 blocks apart in z, with a floor only ±4 wide, so neighbouring tests never
        // share ground; for k = 3 this gives z = 105.
        z = 30 * k + 15;
        // dx from -10 to 30 covers x 8000 to 8040 around the centre column 8010.
        for (int x = -10; x <= 30; x++) {
            for (int dz = -4; dz <= 4; dz++) stone(x, -1, dz);
        }
    }

    private static void stone(int dx, int dy, int dz) {
        level().m_7731_(new BlockPos(8010 + dx, Y + dy, z + dz), Blocks.f_50069_.m_49966_(), 3);
    }

    private static CompoundTag tag(String key, int value) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_(key, value);
        return tag;
    }

    private static void move(Entity entity, double dx, double dz) {
        // Offsets count from the block centre 8010.5, z + 0.5. The yaw is kept and the pitch set
        // to 0.
        entity.m_7678_(8010.5 + dx, Y, z + 0.5 + dz, entity.m_146908_(), 0.0F);
    }

    /** Created, loaded from the tag if any, placed and added; mobs get NoAI. */
    private static <T extends Entity> T put(EntityType<T> type, double dx, double dz, CompoundTag tag) {
        T entity = type.m_20615_(level());
        // The tag is loaded before move, so any position it holds is overwritten by the offsets.
        if (tag != null) entity.m_7378_(tag);
        move(entity, dx, dz);
        // AI is turned off before the entity joins the level, so it never acts on its own first
        // tick.
        if (entity instanceof Mob mob) mob.m_21557_(true);
        level().m_7967_(entity);
        return entity;
    }

    private static <T extends Entity> T put(EntityType<T> type, double dx, double dz) {
        return put(type, dx, dz, null);
    }

    private static MagistrEntity boss(double dx, double dz, boolean ai, CompoundTag tag) {
        MagistrEntity boss = put(MAGISTR.get(), dx, dz, tag);
        // put has already disabled the boss's AI; this line turns it back on when ai is true.
        boss.m_21557_(!ai);
        return boss;
    }

    private static MagistrEntity boss() {
        return boss(0, 0, false, null);
    }

    /** An illager tagged as summoned by the owner before it joins the level. */
    private static <T extends AbstractIllager> T summoned(EntityType<T> type, double dx, double dz, Entity owner) {
        T ally = type.m_20615_(level());
        move(ally, dx, dz);
        ally.m_21557_(true);
        // The summoned flag and owner UUID are written before the illager joins, so whatever runs
        // on joining already sees them; with a null owner no owner key is written.
        ally.getPersistentData().m_128379_("weldarex:magistr_summoned_ally", true);
        if (owner != null) ally.getPersistentData().m_128362_(OWNER, owner.m_20148_());
        level().m_7967_(ally);
        return ally;
    }

    private static ServerPlayer player(double dx, double dz, GameType mode) {
        ServerPlayer player = new ServerPlayer(TestGame.server(), level(), new GameProfile(UUID.randomUUID(), "magistr-test"));
        move(player, dx, dz);
        player.setGameMode(mode);
        level().addNewPlayer(player);
        return player;
    }

    private static long sent(Object particle) {
        // Counts matching sends over the level's whole particle log, earlier tests included, so
        // callers check only for more than zero or for a difference.
        return level().sentParticles.stream().filter(p -> p.particle() == particle).count();
    }

    private static <T extends Entity> List<T> near(Class<T> type, Entity at, double range) {
        return level().m_45976_(type, at.m_20191_().m_82400_(range));
    }

    private static List<MagistrEntity> bosses() {
        // A fixed box from x 8000 to 8041 and ±5 around the current strip, wide enough for the
        // copies, raid bosses and respawned bosses.
        return level().m_45976_(MagistrEntity.class, new AABB(8000, Y - 5, z - 5, 8041, Y + 10, z + 5));
    }

    private static void kill(Entity entity, ServerPlayer by) {
        // 1000 damage kills any of these entities. A player attack is used when a killer is given,
        // so the drop tests see a player kill and experience orbs can appear.
        entity.m_6469_(by == null ? damage().m_269264_() : damage().playerAttack(by), 1000.0F);
    }

    @AfterEach
    void clear() {
        for (Entity e : level().entityList()) {
            // The box from x 7990 to 8910 and z -10 to 910 holds every strip used here; the last,
            // k = 25, sits at z = 765.
            if (e.m_20185_() > 7990 && e.m_20185_() < 8910 && e.m_20189_() > -10 && e.m_20189_() < 910) {
                e.m_146870_();
                level().removeEntityFromLists(e);
            }
        }
        MagistrHouseRespawnData data = MagistrHouseRespawnData.get(level());
        // Pending house respawns with homes in the test x range are dropped too, or they could
        // spawn a boss into a later test's strip.
        data.entries().stream().filter(p -> p.homeX >= 8000 && p.homeX <= 8900).forEach(p -> data.remove(p.id));
    }

    @Test
    void targetsNearestVisibleEnemy() {
        strip(0);
        // An ability tick of 1200 delays every ability, so within these few ticks the boss only
        // picks a target.
        MagistrEntity boss = boss(0, 0, true, tag("MagistrNextAbilityTick", 1200));
        Villager baby = put(VILLAGER, 1.5, 0);
        baby.m_6863_(true);
        Pillager pillager = put(PILLAGER, 1.5, 2);
        ServerPlayer creative = player(2, -2, GameType.CREATIVE);
        Villager adult = put(VILLAGER, 5.5, 0);
        Mob golem = put(EntityType.f_20460_, 9.5, 0);
        ticks(3);
        // The baby villager, the pillager and the creative player are all closer, but the adult
        // villager at 5.5 wins over the golem at 9.5 as the nearest allowed one.
        assertSame(adult, boss.m_5448_());
        boss.m_6710_(golem);
        ticks(3);
        // A target set from outside is kept rather than swapped back to the nearer villager.
        assertSame(golem, boss.m_5448_());

        MagistrEntity still = boss(-9, -4, false, null);
        move(golem, 21, -4);
        // The still boss sits at dx -9, so dx 21 puts the golem exactly 30 blocks away and still
        // in sight, while 30.1 is out of range.
        assertTrue(still.canSeeCombatTarget(golem));
        move(golem, 21.1, -4);
        assertFalse(still.canSeeCombatTarget(golem));
        Villager walled = put(VILLAGER, -7, -4);
        // A stone block at head height between the two hides the villager one block behind it.
        stone(-8, 1, -4);
        assertFalse(still.canSeeCombatTarget(walled));
        assertTrue(isAllowedTarget(player(20, 2, GameType.SURVIVAL)));
        assertTrue(isAllowedTarget(put(EntityType.f_217015_, 25, 2)));
        // Creative and spectator players, babies, raiders and null are all refused.
        for (LivingEntity no : new LivingEntity[] {creative, player(21, 2, GameType.SPECTATOR), baby, pillager, null}) {
            assertFalse(isAllowedTarget(no));
        }
    }

    @Test
    void raidersCannotHurtItOtherMobsDrawItsFire() {
        strip(1);
        MagistrEntity boss = boss(0, 0, true, tag("MagistrNextAbilityTick", 1200));
        Pillager pillager = put(PILLAGER, 3, 0);
        Mob zombie = put(EntityType.f_20501_, 3, 2);
        pillager.m_6710_(boss);
        assertNull(pillager.m_5448_());
        // A raider's hit is refused outright, and health stays at the full 110.
        assertFalse(boss.m_6469_(damage().m_269333_(pillager), 5.0F));
        assertEquals(110.0F, boss.m_21223_());
        assertTrue(boss.m_6469_(damage().m_269333_(zombie), 5.0F));
        // A zombie's 5 damage costs the boss 4.3 health, and the boss turns on the zombie.
        assertEquals(110.0F - 4.3F, boss.m_21223_(), 1.0E-4F);
        assertSame(zombie, boss.m_5448_());
        ticks(3);
        assertTrue(boss.hasActiveAction());
        // The zombie cannot take a creative player as its target.
        zombie.m_6710_(player(6, 0, GameType.CREATIVE));
        assertNull(zombie.m_5448_());
    }

    @Test
    void choosesAbilitiesByWeightAndRange() {
        strip(2);
        MagistrEntity boss = boss(0, 0, true, null);
        put(VILLAGER, 1, 0);
        ticks(5);
        assertTrue(boss.hasActiveAction());
        Map<Integer, Integer> weights = new TreeMap<>();
        // Rolls 0 to 1099 split over nine abilities whose weights add up to exactly 1100; ability
        // 5 never comes up from this table.
        for (int roll = 0; roll < 1100; roll++) weights.merge(abilityForRoll(roll), 1, Integer::sum);
        assertEquals(Map.of(1, 120, 2, 65, 3, 140, 4, 200, 6, 180, 7, 75, 8, 160, 9, 60, 10, 100), weights);
        boolean[] clapsOnly = {false, false, false, true, true, false, false, false, false};
        // With only the two claps available, 119 still lands in the clap's share and 120 is the
        // first weak-clap roll; 300 is rejected with IllegalArgumentException.
        assertEquals(ACTION_CLAP, abilityForAvailableRoll(119, clapsOnly));
        assertEquals(ACTION_WEAK_CLAP, abilityForAvailableRoll(120, clapsOnly));
        assertThrows(IllegalArgumentException.class, () -> abilityForAvailableRoll(300, clapsOnly));
        // The full-clap range ends between 23.03 and 23.05, the weak-clap range between 7.83 and
        // 7.85.
        assertTrue(withinFullClapTargetRange(23.03) && !withinFullClapTargetRange(23.05));
        assertTrue(withinWeakClapTargetRange(7.83) && !withinWeakClapTargetRange(7.85));
    }

    @Test
    void oneActionAtATimeOnItsTicks() {
        strip(3);
        MagistrEntity boss = boss();
        Villager villager = put(VILLAGER, 1.6, 0);
        boss.startActionForGameTest(ACTION_CLAP);
        // A second start while the clap is running is ignored, so the clap stays the action.
        boss.startActionForGameTest(ACTION_WEAK_CLAP);
        assertEquals(ACTION_CLAP, boss.getAction());
        ticks(16);
        // The hit lands on tick 17, not after 16 ticks: 20 - 5.5 = 14.5.
        assertEquals(20.0F, villager.m_21223_());
        ticks(1);
        assertEquals(14.5F, villager.m_21223_(), 1.0E-4F);
        ticks(10);
        assertEquals(ACTION_CLAP, boss.getAction());
        ticks(1);
        // The clap stays the action for 27 ticks and has ended after 28.
        assertFalse(boss.hasActiveAction());
        boss.m_6710_(villager);
        boss.startActionForGameTest(ACTION_LIGHTNING);
        villager.m_146870_();
        ticks(1);
        // Removing the lightning target cancels the action on the next tick.
        assertFalse(boss.hasActiveAction());
    }

    @Test
    void clapHitsWhatItSeesInItsRadius() {
        strip(4);
        MagistrEntity boss = boss();
        Villager near = put(VILLAGER, 1.6, 0);
        Villager far = put(VILLAGER, 5, 0);
        Villager walled = put(VILLAGER, 0, 2.5);
        stone(0, 1, 1);
        Pillager ally = summoned(PILLAGER, 1, -2, boss);
        ServerPlayer shielded = player(-2.5, 0, GameType.SURVIVAL);
        // Yaw -90 faces +x, toward the boss 2.5 blocks east, while the player raises the item held
        // in the main hand.
        shielded.setYRot(-90.0F);
        shielded.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42740_));
        shielded.m_6672_(InteractionHand.MAIN_HAND);
        boss.startActionForGameTest(ACTION_CLAP);
        ticks(17);
        // Only the villager at 1.6 is hit: 5.5 damage, pushed 0.9 in x and 0.2 up. The far one,
        // the one behind stone, the boss's own ally and the blocking player all stay at full
        // health.
        assertEquals(14.5F, near.m_21223_(), 1.0E-4F);
        assertEquals(0.9D, near.m_20184_().f_82479_, 1.0E-6D);
        assertEquals(0.2D, near.m_20184_().f_82480_, 1.0E-6D);
        assertEquals(20.0F, far.m_21223_());
        assertEquals(20.0F, walled.m_21223_());
        assertEquals(ally.m_21233_(), ally.m_21223_());
        assertEquals(20.0F, shielded.m_21223_());
        assertEquals(0.0D, shielded.m_20184_().f_82479_, 0.01D);
        assertTrue(sent(WeldaRex.CLAP_WAVE_PARTICLE.get()) > 0);
        // The sound log entry carries the boss's exact centre, 8010.5, Y and z + 0.5.
        assertTrue(level().soundLog.contains("weldarex:magistr_wind_burst@8010.5," + Y + ".0," + (z + 0.5)));
    }

    @Test
    void weakClapReachesTwoAndAHalf() {
        strip(5);
        MagistrEntity boss = boss();
        Villager near = put(VILLAGER, 1, 0);
        Villager edge = put(VILLAGER, 2.7, 0);
        Villager out = put(VILLAGER, 0, 2.9);
        boss.startActionForGameTest(ACTION_WEAK_CLAP);
        // The weak clap lands by tick 12 for 3.3 damage, pushing 0.42 in x and 0.12 up. The
        // villager at 2.7 is still hit and the one at 2.9 is not.
        ticks(12);
        assertEquals(20.0F - 3.3F, near.m_21223_(), 1.0E-4F);
        assertEquals(20.0F - 3.3F, edge.m_21223_(), 1.0E-4F);
        assertEquals(20.0F, out.m_21223_());
        assertEquals(0.42D, near.m_20184_().f_82479_, 1.0E-6D);
        assertEquals(0.12D, near.m_20184_().f_82480_, 1.0E-6D);
    }

    @Test
    void summonsUpToFourAllies() {
        strip(6);
        MagistrEntity boss = boss();
        Villager target = put(VILLAGER, 6, 0);
        boss.m_6710_(target);
        boss.startActionForGameTest(ACTION_SUMMON);
        ticks(15);
        List<AbstractIllager> allies = near(AbstractIllager.class, boss, 8);
        // The first summon brings two allies within 8 blocks, exactly one of them a pillager. Each
        // has 20 maximum health, its owner UUID and the boss's target.
        assertEquals(2, allies.size());
        assertEquals(1, allies.stream().filter(a -> a instanceof Pillager).count());
        for (AbstractIllager ally : allies) {
            assertTrue(isMagistrSummonedRaider(ally));
            assertEquals(boss.m_20148_(), ally.getPersistentData().m_128342_(OWNER));
            assertEquals(20.0F, ally.m_21233_());
            assertEquals(20.0F, ally.m_21223_());
            assertSame(target, ally.m_5448_());
        }
        // Two more owned vindicators raise the count to four before the second summon.
        summoned(VINDICATOR, -4, 3, boss);
        summoned(VINDICATOR, -3, 3, boss);
        ticks(10);
        boss.startActionForGameTest(ACTION_SUMMON);
        ticks(15);
        // Exactly four within 32 blocks means the second summon added no one once four allies
        // existed.
        assertEquals(4, near(AbstractIllager.class, boss, 32).size());
    }

    @Test
    void lightningStrikesOnceForEight() {
        strip(7);
        MagistrEntity boss = boss();
        Villager target = put(VILLAGER, 4, 0);
        Villager hidden = put(VILLAGER, 0, 3);
        stone(0, 1, 2);
        boss.m_6710_(target);
        boss.startActionForGameTest(ACTION_LIGHTNING);
        ticks(13);
        // By tick 13 the bolt has struck near the target, taking 20 down to 12.
        assertEquals(12.0F, target.m_21223_());
        assertFalse(near(LightningBolt.class, target, 1).isEmpty());
        ticks(12);
        // Twelve more ticks bring no second hit and no fire, so lightning deals its 8 damage only
        // once.
        assertEquals(12.0F, target.m_21223_());
        assertFalse(target.m_6060_());
        boss.m_6710_(hidden);
        boss.startActionForGameTest(ACTION_LIGHTNING);
        ticks(13);
        // A target behind the stone block is not struck at all.
        assertEquals(20.0F, hidden.m_21223_());
    }

    @Test
    void chainLightningJumps() {
        strip(8);
        MagistrEntity boss = boss();
        Villager first = put(VILLAGER, 3, 0);
        Villager second = put(VILLAGER, 6, 0);
        Villager third = put(VILLAGER, 8, 1);
        boss.m_6710_(first);
        boss.startActionForGameTest(ACTION_CHAIN_LIGHTNING);
        ticks(13);
        // The first target takes 8 and each of the two jumps deals 5 (20 - 5 = 15).
        assertEquals(12.0F, first.m_21223_());
        assertEquals(15.0F, second.m_21223_());
        assertEquals(15.0F, third.m_21223_());
    }

    @Test
    void fangsBiteAfterWarmUp() {
        strip(9);
        MagistrEntity boss = boss();
        Villager target = put(VILLAGER, 5, 0);
        boss.m_6710_(target);
        boss.startActionForGameTest(ACTION_FANGS);
        ticks(16);
        List<EvokerFangs> fangs = near(EvokerFangs.class, target, 2);
        assertEquals(5, fangs.size());
        // Five fangs within two blocks of the target by tick 16, all owned by the boss and set at
        // floor height.
        assertTrue(fangs.stream().allMatch(f -> f.m_19749_() == boss && f.m_20186_() == Y));
        ticks(10);
        // Ten ticks later the bites have cost the target 6 health.
        assertEquals(14.0F, target.m_21223_());
    }

    @Test
    void gravityLiftsThenSlams() {
        strip(10);
        MagistrEntity boss = boss();
        Villager target = put(VILLAGER, 2, 0);
        // AI is turned back on for this villager only, so its own movement runs while it is
        // lifted.
        target.m_21557_(false);
        boss.m_6710_(target);
        boss.startActionForGameTest(ACTION_GRAVITY);
        ticks(13);
        // By tick 13 the target is more than 0.25 above the floor and has the effect checked
        // below.
        assertTrue(target.m_20186_() > Y + 0.25D);
        assertTrue(target.m_21023_(MobEffects.f_19620_));
        ticks(14);
        // The slam 14 ticks later deals 10 and the effect is gone.
        assertEquals(10.0F, target.m_21223_());
        assertFalse(target.m_21023_(MobEffects.f_19620_));
    }

    @Test
    void mirrorMakesOneWeakCopy() {
        strip(11);
        MagistrEntity boss = boss();
        Villager target = put(VILLAGER, 6, 0);
        boss.m_6710_(target);
        boss.startActionForGameTest(ACTION_MIRROR);
        ticks(16);
        List<MagistrEntity> copies = bosses();
        copies.remove(boss);
        assertEquals(1, copies.size());
        MagistrEntity copy = copies.get(0);
        assertTrue(copy.isMirrorCopy() && copy.m_21532_());
        // The copy has 12 health out of a maximum of 12, yaw 180, sits 2 blocks toward -z from the
        // centre and shares the target.
        assertEquals(12.0F, copy.m_21233_());
        assertEquals(12.0F, copy.m_21223_());
        assertEquals(180.0F, copy.m_146908_());
        assertEquals(z - 1.5D, copy.m_20189_());
        assertSame(target, copy.m_5448_());
        long particles = sent(WeldaRex.MIRROR_PARTICLE.get());
        copy.startActionForGameTest(ACTION_MIRROR);
        copy.startActionForGameTest(ACTION_SUMMON);
        assertFalse(copy.hasActiveAction());
        // The copy starts neither mirror nor summon, and the two attempts together send exactly
        // one more mirror particle.
        assertEquals(particles + 1, sent(WeldaRex.MIRROR_PARTICLE.get()));
        ticks(1);
        assertFalse(copy.m_6117_());
    }

    @Test
    void dripstoneRainsOnClearColumns() {
        strip(12);
        MagistrEntity boss = boss();
        Villager target = put(VILLAGER, 5, 0);
        // Stone at dx 6, one block up, blocks that column, so no spike may start above x 8016.
        stone(6, 1, 0);
        boss.m_6710_(target);
        boss.startActionForGameTest(ACTION_DRIPSTONE);
        ticks(13);
        List<FallingBlockEntity> spikes = near(FallingBlockEntity.class, target, 10);
        // Between 4 and 16 spikes, all of the block state checked below and all at Y + 8, with one
        // directly over the target's block at x 8015.
        assertTrue(spikes.size() >= 4 && spikes.size() <= 16, "spikes: " + spikes.size());
        assertTrue(spikes.stream().allMatch(s -> s.m_31980_().m_60713_(Blocks.f_152588_) && s.m_20186_() == Y + 8));
        assertTrue(spikes.stream().anyMatch(s -> s.m_20183_().equals(new BlockPos(8015, Y + 8, z))));
        assertTrue(spikes.stream().noneMatch(s -> s.m_20183_().m_123341_() == 8016 && s.m_20183_().m_123343_() == z));
        ticks(25);
        // 25 ticks later the falling spikes have cost the target 10.
        assertEquals(10.0F, target.m_21223_());
    }

    @Test
    void buffEnchantsWildIllagers() {
        strip(13);
        MagistrEntity boss = boss();
        Vindicator wild = put(VINDICATOR, 3, 0);
        wild.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
        Pillager archer = put(PILLAGER, 3, 2);
        archer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42717_));
        Pillager piercer = put(PILLAGER, -3, 2);
        ItemStack piercing = new ItemStack(Items.f_42717_);
        piercing.m_41663_(Enchantments.f_44961_, 1);
        piercer.m_8061_(EquipmentSlot.MAINHAND, piercing);
        Vindicator own = summoned(VINDICATOR, -3, 0, boss);
        own.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
        // A roll of 20 fails and 19 succeeds, so the buff needs a roll below 20; 100 is rejected
        // with IllegalArgumentException.
        assertFalse(boss.tryIndependentBuffForGameTest(20));
        assertFalse(wild.m_21023_(MobEffects.f_19600_));
        assertTrue(boss.tryIndependentBuffForGameTest(19));
        // The wild vindicator gets a level-1 enchantment on its axe, effects of 50 and 200 ticks,
        // and 24 health.
        assertEquals(1, EnchantmentHelper.m_44843_(Enchantments.f_44977_, wild.m_21205_()));
        assertEquals(50, wild.m_21124_(MobEffects.f_19619_).m_19557_());
        assertEquals(200, wild.m_21124_(MobEffects.f_19600_).m_19557_());
        // The archer gets a level-1 enchantment, and the piercer, whose crossbow already has one,
        // gets level 2 of another. The boss's own ally is left alone.
        assertEquals(1, EnchantmentHelper.m_44843_(Enchantments.f_44959_, archer.m_21205_()));
        assertEquals(2, EnchantmentHelper.m_44843_(Enchantments.f_44960_, piercer.m_21205_()));
        assertEquals(0, EnchantmentHelper.m_44843_(Enchantments.f_44977_, own.m_21205_()));
        assertFalse(own.m_21023_(MobEffects.f_19600_));
        assertEquals(24.0F, wild.m_21223_());
        assertThrows(IllegalArgumentException.class, () -> buffRollSucceeds(100));
    }

    @Test
    void drinksHealingBelowThirtyTwo() {
        strip(14);
        MagistrEntity boss = boss();
        MagistrEntity at32 = boss(5, 0, false, null);
        MagistrEntity spent = boss(10, 0, false, tag("MagistrHealUses", 3));
        // 110 - 79 = 31 is below 32, so it drinks; 110 - 78 = 32 is not below; the third boss has
        // already used its three heals.
        boss.m_6469_(damage().m_269425_(), 79.0F);
        at32.m_6469_(damage().m_269425_(), 78.0F);
        spent.m_6469_(damage().m_269425_(), 79.0F);
        ticks(1);
        assertTrue(boss.m_6117_());
        assertSame(Potions.f_43581_, PotionUtils.m_43579_(boss.m_21205_()));
        assertFalse(at32.m_6117_() || spent.m_6117_());
        ticks(33);
        // 33 ticks of drinking bring it back to the full 110, count one heal, and leave the hand
        // empty.
        assertEquals(110.0F, boss.m_21223_());
        assertEquals(1, boss.getHealUses());
        assertTrue(boss.m_21205_().m_41619_());
    }

    @Test
    void drinksFireResistanceWhenBurning() {
        strip(15);
        MagistrEntity boss = boss();
        boss.setSecondsOnFire(10);
        ticks(1);
        assertSame(Potions.f_43610_, PotionUtils.m_43579_(boss.m_21205_()));
        ticks(33);
        // Fire resistance runs for more than 3500 ticks, and the saved use counter reads 1.
        assertTrue(boss.m_21124_(MobEffects.f_19607_).m_19557_() > 3500);
        assertEquals(1, boss.saveWithoutId(new CompoundTag()).m_128451_("MagistrFireResistanceUses"));
        assertTrue(boss.m_21205_().m_41619_());
    }

    @Test
    void deathPoseLastsThirtyTicks() {
        strip(16);
        MagistrEntity boss = boss();
        boss.startActionForGameTest(ACTION_CLAP);
        kill(boss, null);
        // Death cancels the running clap at once.
        assertFalse(boss.hasActiveAction());
        ticks(29);
        // The body stays in the level for 29 ticks and is gone on the 30th.
        assertSame(boss, level().m_8791_(boss.m_20148_()));
        ticks(1);
        assertTrue(boss.m_213877_());
        assertNull(level().m_8791_(boss.m_20148_()));
    }

    @Test
    void dropsSphereAndDrinkButCopyNothing() {
        strip(17);
        ServerPlayer killer = player(-5, 0, GameType.SURVIVAL);
        MagistrEntity plain = boss();
        MagistrEntity copy = boss(10, 0, false, tag("MagistrMirrorCopy", 1));
        MagistrEntity drinker = boss(20, 0, false, null);
        drinker.m_6469_(damage().m_269425_(), 79.0F);
        ticks(1);
        for (MagistrEntity boss : List.of(plain, copy, drinker)) kill(boss, killer);
        List<ItemEntity> plainDrops = near(ItemEntity.class, plain, 2);
        // The plain boss drops exactly one item, the sphere, plus experience. The mirror copy
        // drops nothing at all.
        assertEquals(1, plainDrops.size());
        assertSame(WeldaRex.SPHERA_MAGISTR.get(), plainDrops.get(0).m_32055_().m_41720_());
        assertFalse(near(ExperienceOrb.class, plain, 2).isEmpty());
        assertTrue(near(ItemEntity.class, copy, 2).isEmpty() && near(ExperienceOrb.class, copy, 2).isEmpty());
        List<ItemEntity> drinkerDrops = near(ItemEntity.class, drinker, 2);
        // The drinker had just taken its potion in hand at 31 health, so that potion drops too,
        // two items in all.
        assertEquals(2, drinkerDrops.size());
        assertTrue(drinkerDrops.stream().anyMatch(i -> PotionUtils.m_43579_(i.m_32055_()) == Potions.f_43581_));
    }

    @Test
    void summonedIllagerKeepsItsRules() {
        strip(18);
        Vindicator ally = VINDICATOR.m_20615_(level());
        move(ally, 0, 0);
        ItemStack axe = new ItemStack(Items.f_42386_);
        axe.m_41663_(Enchantments.f_44977_, 3);
        ally.m_8061_(EquipmentSlot.MAINHAND, axe);
        ally.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42740_));
        // Three setters are applied before joining, so the check after two ticks shows which of
        // them the summoned rules undo.
        ally.m_33075_(true);
        ally.m_37897_(true);
        ally.m_21553_(true);
        ally.getPersistentData().m_128379_("weldarex:magistr_summoned_ally", true);
        level().m_7967_(ally);
        ticks(2);
        assertTrue(ally.m_21532_());
        assertFalse(ally.m_33067_() || ally.m_37882_());
        // The head item is removed and the main-hand enchantment taken off.
        assertTrue(ally.m_6844_(EquipmentSlot.HEAD).m_41619_());
        assertEquals(12.0D, ally.m_21133_(Attributes.f_22277_));
        // 13 * 0.97 = 12.61 for the attribute checked here.
        assertEquals((5.0D + 8.0D) * 0.97D, ally.m_21133_(Attributes.f_22281_), 1.0E-9D);
        assertEquals(0, EnchantmentHelper.m_44843_(Enchantments.f_44977_, ally.m_21205_()));
        CompoundTag saved = ally.saveWithoutId(new CompoundTag());
        // Saved data shows no loot pickup and a main-hand drop chance of 0.
        assertFalse(saved.m_128471_("CanPickUpLoot"));
        assertEquals(0.0F, saved.m_128457_("DropChance_mainhand"));
    }

    @Test
    void summonedIllagerDropsNothing() {
        strip(19);
        ServerPlayer killer = player(-5, 0, GameType.SURVIVAL);
        Vindicator own = summoned(VINDICATOR, 0, 0, null);
        Vindicator wild = put(VINDICATOR, 10, 0);
        kill(own, killer);
        kill(wild, killer);
        // With no owner at all, a flagged illager still drops no items or experience, while the
        // wild one gives experience to the same killer.
        assertTrue(near(ItemEntity.class, own, 2).isEmpty() && near(ExperienceOrb.class, own, 2).isEmpty());
        assertFalse(near(ExperienceOrb.class, wild, 2).isEmpty());
    }

    @Test
    void finalWaveBringsOneMagistr() {
        strip(20);
        ServerPlayer player = player(15, 0, GameType.SURVIVAL);
        Raid raid = Raids.of(level()).createRaid(new BlockPos(8010, Y, z));
        try {
            raid.joinRaid(4, VINDICATOR.m_20615_(level()), new BlockPos(8005, Y - 1, z), false);
            assertTrue(bosses().isEmpty());
            Pillager last = PILLAGER.m_20615_(level());
            // Seeding with 0 fixes the pillager's roll; with the wave-4 vindicator no boss
            // appeared.
            last.m_217043_().m_188584_(0L); // its roll, nextFloat 0.731, is below 0.90
            raid.joinRaid(5, last, new BlockPos(8010, Y - 1, z), false);
            assertEquals(1, bosses().size());
            MagistrEntity boss = bosses().get(0);
            assertEquals(raid.m_37781_(), boss.getPersistentData().m_128451_("weldarex:raid_magistr_id"));
            // The boss takes the last raider's position, carries the raid id and targets the only
            // player.
            assertEquals(last.m_20183_(), boss.m_20183_());
            assertTrue(boss.m_21532_());
            assertSame(player, boss.m_5448_());
            Pillager another = PILLAGER.m_20615_(level());
            another.m_217043_().m_188584_(0L);
            raid.joinRaid(5, another, new BlockPos(8015, Y - 1, z), false);
            // A second wave-5 pillager with the same roll adds no second boss.
            assertEquals(1, bosses().size());
        } finally {
            raid.stop();
        }
    }

    /** A house start over x 8000..8012, z +-4 of the strip; its instance key is the start chunk. */
    private static String house() {
        level().structureManager().placeStart(HOUSE, new BlockPos(8000, Y - 1, z - 4), new BlockPos(8012, Y + 6, z + 4));
        // The key is the start chunk in x and z: for strip 21, z = 645, so 8000 >> 4 = 500 and 641
        // >> 4 = 40 give "500,40".
        return (8000 >> 4) + "," + ((z - 4) >> 4);
    }

    private static MagistrEntity houseBoss(double dx) {
        MagistrEntity boss = boss(dx, 0, false, null);
        boss.m_20049_("weldarex_magistrhouse_boss");
        return boss;
    }

    @Test
    void houseBossIsBound() {
        strip(21);
        String instance = house();
        MagistrEntity inside = houseBoss(-4);
        MagistrEntity outside = houseBoss(20);
        ticks(1);
        CompoundTag pd = inside.getPersistentData();
        assertTrue(pd.m_128471_("weldarex_magistrhouse_bound"));
        // The boss at dx -4 stands inside the house and binds to its own block, x 8006, as home;
        // the one at dx 20 stays outside and is not bound.
        assertEquals(8006, pd.m_128451_("weldarex_magistrhouse_x"));
        assertEquals(Y, pd.m_128451_("weldarex_magistrhouse_y"));
        assertEquals(z, pd.m_128451_("weldarex_magistrhouse_z"));
        assertEquals(instance, pd.m_128461_("weldarex_magistrhouse_instance"));
        assertFalse(outside.getPersistentData().m_128471_("weldarex_magistrhouse_bound"));
    }

    @Test
    void boundBossDeathMayScheduleRespawn() {
        strip(22);
        String instance = house();
        MagistrEntity lucky = houseBoss(-6);
        MagistrEntity unlucky = houseBoss(-2);
        MagistrEntity unbound = houseBoss(20);
        ticks(1);
        // The level random is reseeded before each kill, so the respawn chance comes out the same
        // way every run.
        level().f_46441_.m_188584_(7777L); // nextDouble 0.135
        kill(lucky, null);
        level().f_46441_.m_188584_(0L); // nextDouble 0.731
        kill(unlucky, null);
        level().f_46441_.m_188584_(7777L);
        kill(unbound, null);
        MagistrHouseRespawnData data = MagistrHouseRespawnData.get(level());
        List<MagistrHouseRespawnData.Pending> due = data.entries().stream().filter(p -> p.homeZ == z).toList();
        // Only the bound boss with the low roll schedules a respawn. The unbound boss, despite the
        // same seed, schedules none.
        assertEquals(1, due.size());
        assertEquals(new BlockPos(8004, Y, z), due.get(0).home());
        // The respawn is due 24000 ticks after the death.
        assertEquals(level().m_46467_() + 24000L, due.get(0).due);
        assertEquals(instance, due.get(0).instanceKey());
        CompoundTag saved = data.m_7176_(new CompoundTag()).m_128437_("entries", 10).m_128728_(0);
        // Each saved entry holds exactly these seven keys.
        assertEquals(Set.of("id", "x", "y", "z", "sx", "sz", "due"), saved.getAllKeys());
    }

    @Test
    void dueRespawnBringsBossHome() {
        strip(23);
        MagistrHouseRespawnData data = MagistrHouseRespawnData.get(level());
        // Due at the current game time, so the very next tick performs the respawn.
        data.schedule(8010, Y, z, 500, 1, level().m_46467_());
        ticks(1);
        assertEquals(1, bosses().size());
        MagistrEntity boss = bosses().get(0);
        assertEquals(new Vec3(8010.5, Y, z + 0.5), boss.m_20182_());
        assertTrue(boss.m_19880_().containsAll(List.of("weldarex_magistrhouse_boss", "weldarex_magistrhouse")));
        assertTrue(boss.getPersistentData().m_128471_("weldarex_magistrhouse_bound"));
        // The instance key is rebuilt from the scheduled chunk pair 500 and 1.
        assertEquals("500,1", boss.getPersistentData().m_128461_("weldarex_magistrhouse_instance"));
        data.schedule(8020, Y, z, 500, 1, level().m_46467_());
        ticks(1);
        // A second entry due while that boss is alive spawns no second boss, and the entry is
        // dropped anyway.
        assertEquals(1, bosses().size());
        assertTrue(data.entries().stream().noneMatch(p -> p.homeZ == z));
    }

    @Test
    void reloadKeepsRemainingCooldown() {
        strip(24);
        MagistrEntity old = MAGISTR.get().m_20615_(level());
        old.m_7378_(tag("MagistrNextAbilityTick", 99999));
        move(old, 0, 0);
        // The save records the cooldown as remaining time, so a new entity starting from tick 0
        // acts within a few ticks instead of waiting for tick 40001.
        old.f_19797_ = 40000;
        old.m_6469_(damage().m_269333_(put(EntityType.f_20501_, 20, 0)), 1.0F); // next ability at tick 40001
        CompoundTag saved = new CompoundTag();
        old.save(saved);
        put(VILLAGER, 2, 0);
        MagistrEntity loaded = MAGISTR.get().m_20615_(level());
        loaded.load(saved);
        level().m_7967_(loaded);
        ticks(6);
        assertTrue(loaded.hasActiveAction());
        saved.m_128405_("MagistrNextAbilityTick", 186);
        saved.m_128405_("MagistrNextBuffCheckTick", 50);
        old.f_19797_ = 453; // a living boss loaded in place, as /data merge entity does
        // Loading into a living boss keeps the stored 186 and 50 unchanged when it is saved again.
        old.load(saved);
        CompoundTag again = old.saveWithoutId(new CompoundTag());
        assertEquals(186, again.m_128451_("MagistrNextAbilityTick"));
        assertEquals(50, again.m_128451_("MagistrNextBuffCheckTick"));
    }

    @Test
    void backsAwayFromPlayer() {
        strip(25);
        // A wider floor gives room to flee east; the existing comment notes that pushing alone
        // only parts them by 1.1.
        for (int x = 0; x <= 30; x++) {
            for (int dz = -16; dz <= 16; dz++) stone(x, -1, dz); // room to flee east; pushing alone parts them by 1.1
        }
        MagistrEntity boss = boss(0, 0, true, tag("MagistrNextAbilityTick", 1200));
        boss.m_217043_().m_188584_(25L); // pins the flee spots the avoid goal picks
        ticks(2);
        ServerPlayer player = player(-0.4, 0, GameType.SURVIVAL);
        ticks(30);
        // More than 2 blocks apart after 30 ticks, with the player unhurt, means the boss walked
        // away rather than attacking.
        assertTrue(boss.m_20270_(player) > 2.0F, "distance " + boss.m_20270_(player));
        assertEquals(20.0F, player.m_21223_());
    }
}
