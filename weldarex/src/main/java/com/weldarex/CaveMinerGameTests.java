/*
 * GameTest checks for the weldarex cave miner structure, its Miner villager logic and the Magistr
 * mob. Most tests build a small fixture on top of the template, often a stamped floor with open
 * space above it. They then call into MinerExcavationAI, MinerAIEvents, MagistrEntity,
 * MagicianSphereItem or the registries, and throw AssertionError at the first wrong value.
 * Multi-step tests chain delayed callbacks through the helper, so the tick offsets of nested
 * callbacks add up, and each callback reads state left by the one before. Persistent-data keys
 * shared with the production code are written and read here by exact string, so renaming one there
 * makes the matching test fail.
 */
package com.weldarex;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every test loads the weldarex caveminer template, so fixtures are built on top of it. Several
 * tests rely on the single resident villager it places near relative (4,2,5).
 */
@GameTestHolder("weldarex")
@PrefixGameTestTemplate(false)
public final class CaveMinerGameTests {
    /**
     * Used both for the structure registry lookup and to load the NBT template, so the registered
     * structure and its template file must share this id.
     */
    private static final ResourceLocation STRUCTURE_ID =
            new ResourceLocation("weldarex", "caveminer");
    /**
     * Loot table the chest check rolls again and again with different seeds; its pools decide the
     * per-item totals asserted in the placement test.
     */
    private static final ResourceLocation LOOT_TABLE_ID =
            new ResourceLocation("weldarex", "chests/caveminer");
    /**
     * Structure set whose placement must be random spread with spacing 34 and separation 8, and
     * must pick the same candidate chunks as the village set below.
     */
    private static final ResourceLocation STRUCTURE_SET_ID =
            new ResourceLocation("weldarex", "caveminer");
    /**
     * Serves only as the reference grid: its spacing scales the sampled region coordinates, and
     * its candidate chunks must equal the cave set's for the same seed.
     */
    private static final ResourceLocation VILLAGE_SET_ID =
            new ResourceLocation("minecraft", "villages");

    /**
     * Holds only static tests found through the class annotations, so the class is never
     * instantiated.
     */
    private CaveMinerGameTests() {
    }

    /**
     * Builds a throwaway Player whose two overridden mode methods return the given flags, so
     * targeting tests can cover survival, creative and spectator players without a client. The
     * player is created at relative (0,1,0) but is not added to the level; tests that need it in
     * the world add it themselves after checking the players list.
     */
    private static Player makeModeTestPlayer(GameTestHelper helper, boolean creative,
            boolean spectator) {
        // A fresh random UUID per call keeps several players made in one test distinct from each
        // other as entities and as targets.
        return new Player(helper.m_177100_(),
                helper.m_177449_(new BlockPos(0, 1, 0)), 0.0F,
                new GameProfile(UUID.randomUUID(), "magistr-gametest")) {
            @Override
            public boolean m_7500_() {
                return creative;
            }

            @Override
            public boolean m_5833_() {
                return spectator;
            }
        };
    }

    /**
     * Shorthand for a player with both mode flags false, used wherever a test needs an ordinary
     * target or damage receiver.
     */
    private static Player makeSurvivalTestPlayer(GameTestHelper helper) {
        return makeModeTestPlayer(helper, false, false);
    }
    /**
     * Persistent-data flag expected on the villager the template places; the floor test sets it
     * itself before asking about floor protection, and the placement test requires it before and
     * after migration.
     */
    private static final String CAVEMINER_SPAWNED = "weldarex:caveminer_spawned";
    /**
     * Companion flag that must be true once the resident is an ordinary villager again; the
     * placement test removes it to recreate the legacy state and expects migration to restore it.
     */
    private static final String CAVEMINER_VANILLAIZED = "weldarex:caveminer_vanillaized";

    /**
     * Checks the whole structure in order: registration, placement grid and chance, template size
     * and contents, chest loot, the resident villager and its migration, then two delayed phases
     * at 20 and 220 ticks that watch whether Miner AI follows the profession.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 600)
    public static void caveminerPlacementTemplateAndMiner(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        // Fails fast if the structure id is missing from the registry, before any placement maths
        // depends on it.
        RegistryAccess registries = level.m_9598_();
        Registry<Structure> structures = registries.m_175515_(Registries.f_256944_);
        if (structures.m_7745_(STRUCTURE_ID) == null) {
            throw new AssertionError("weldarex:caveminer was not registered");
        }

        Registry<StructureSet> structureSets = registries.m_175515_(Registries.f_256998_);
        StructureSet caveSet = structureSets.m_7745_(STRUCTURE_SET_ID);
        StructureSet villageSet = structureSets.m_7745_(VILLAGE_SET_ID);
        // The pattern variables cavePlacement and villagePlacement are bound only when this whole
        // condition is false, so the code below uses both without casts; a null set or a placement
        // that is not random spread throws here.
        if (caveSet == null || villageSet == null
                || !(caveSet.f_210004_() instanceof RandomSpreadStructurePlacement cavePlacement)
                || !(villageSet.f_210004_() instanceof RandomSpreadStructurePlacement villagePlacement)) {
            throw new AssertionError("Cave Miner and vanilla villages must use random_spread placements");
        }
        // Spacing 34 and separation 8 are pinned so a change in the data is caught here with a
        // clear message, before the alignment loop fails for a less obvious reason.
        if (cavePlacement.m_205003_() != 34 || cavePlacement.m_205004_() != 8) {
            throw new AssertionError("Cave Miner placement spacing/separation changed unexpectedly");
        }

        // Samples a 17 by 17 block of regions, x and z from -8 to 8, each scaled by the village
        // spacing. Both placements must return the identical candidate chunk for the same seed and
        // coordinates; a single mismatch among the 289 samples fails the test.
        long seed = level.m_7328_();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                ChunkPos caveCandidate = cavePlacement.m_227008_(
                        seed, x * villagePlacement.m_205003_(), z * villagePlacement.m_205003_());
                ChunkPos villageCandidate = villagePlacement.m_227008_(
                        seed, x * villagePlacement.m_205003_(), z * villagePlacement.m_205003_());
                if (!caveCandidate.equals(villageCandidate)) {
                    throw new AssertionError("Cave Miner no longer aligns with vanilla village candidate grid");
                }
            }
        }

        // Counts how many of the 101 by 101 = 10201 candidate chunks the cave placement accepts in
        // this generator state; the share accepted is the observed placement chance.
        ChunkGeneratorStructureState structureState =
                level.m_7726_().m_255415_();
        int candidateCount = 0;
        int acceptedCount = 0;
        for (int x = -50; x <= 50; x++) {
            for (int z = -50; z <= 50; z++) {
                ChunkPos candidate = cavePlacement.m_227008_(
                        seed, x * villagePlacement.m_205003_(), z * villagePlacement.m_205003_());
                ++candidateCount;
                if (cavePlacement.m_255071_(
                        structureState, candidate.f_45578_, candidate.f_45579_)) {
                    ++acceptedCount;
                }
            }
        }
        // The division is done in double; for example, 5000 accepted out of 10201 gives about
        // 0.490, inside the 0.40 to 0.58 window the message calls ~49%.
        double observedChance = acceptedCount / (double) candidateCount;
        if (observedChance < 0.40 || observedChance > 0.58) {
            throw new AssertionError("Cave Miner placement chance is outside the expected ~49% range: "
                    + observedChance);
        }

        // Loads the template by STRUCTURE_ID; an empty result becomes an AssertionError instead of
        // an Optional exception.
        StructureTemplate template = level.m_215082_()
                .m_230407_(STRUCTURE_ID).orElseThrow(
                        () -> new AssertionError("Could not load the caveminer NBT template"));
        // The footprint must be exactly 8 wide, 5 tall and 8 deep; the floor-protection test
        // assumes the same 8 by 8 footprint.
        if (!template.m_163801_().equals(new Vec3i(8, 5, 8))) {
            throw new AssertionError("Unexpected caveminer template size: " + template.m_163801_());
        }

        // Template contents are addressed from relative (0,1,0): the bed halves sit at offsets
        // (4,1,3) and (4,1,2), and the chest at (6,1,4). Both bed cells must hold the same bed
        // block.
        BlockPos templateOrigin = helper.m_177449_(new BlockPos(0, 1, 0));
        BlockPos bedFoot = templateOrigin.m_7918_(4, 1, 3);
        BlockPos bedHead = templateOrigin.m_7918_(4, 1, 2);
        if (!level.m_8055_(bedFoot).m_60713_(Blocks.f_50028_)
                || !level.m_8055_(bedHead).m_60713_(Blocks.f_50028_)) {
            throw new AssertionError(
                    "Cave Miner must contain one complete red bed at " + bedFoot + " and " + bedHead);
        }

        // The chest must be a randomizable container so its loot table and seed can be reset
        // below; any other block entity, or none, fails.
        BlockEntity chestBlockEntity = level.m_7702_(templateOrigin.m_7918_(6, 1, 4));
        if (!(chestBlockEntity instanceof RandomizableContainerBlockEntity chest)) {
            throw new AssertionError("Cave Miner chest block entity is missing");
        }
        // Rolls the chest with seeds 1 to 64 and stops at the first roll that fills at least two
        // slots with at least two different items. Each roll, including ones before the stop, is
        // checked for forbidden items and out-of-range totals, so a bad pool fails on whichever
        // seed first produces it.
        long lootSeed = 1L;
        boolean generatedMultipleSlots = false;
        while (lootSeed <= 64L && !generatedMultipleSlots) {
            // Each pass makes three calls on the chest before reading its slots, so only this
            // seed's output is counted; lootSeed is post-incremented, so the first pass uses seed
            // 1 and the last possible pass uses seed 64.
            chest.m_6211_();
            chest.m_59626_(LOOT_TABLE_ID, lootSeed++);
            chest.m_59640_(null);
            int filledSlots = 0;
            Map<Item, Integer> generatedCounts = new HashMap<>();
            for (int slot = 0; slot < chest.m_6643_(); ++slot) {
                ItemStack stack = chest.m_8020_(slot);
                if (!stack.m_41619_()) {
                    ++filledSlots;
                    // Counts are summed per item across all slots, so the range checks apply to an
                    // item's total even when it is split over several stacks; for example, stacks
                    // of 5 and 4 of one block item count as 9.
                    generatedCounts.merge(stack.m_41720_(), stack.m_41613_(), Integer::sum);
                    // A slot holding any of these five items fails at once, whichever seed
                    // produced it.
                    if (stack.m_150930_(Items.f_41905_)
                            || stack.m_150930_(Items.f_42385_)
                            || stack.m_150930_(Items.f_42451_)
                            || stack.m_150930_(Items.f_42534_)
                            || stack.m_150930_(Items.f_151049_)) {
                        throw new AssertionError("Forbidden item appeared in Cave Miner chest loot: "
                                + stack);
                    }
                }
            }
            // Each branch checks one group of items against its requested total; items in no group
            // may appear in any amount.
            for (Map.Entry<Item, Integer> generated : generatedCounts.entrySet()) {
                Item item = generated.getKey();
                int count = generated.getValue();
                if (item == Items.f_42594_
                        || item == Items.f_151034_
                        || item == Items.f_42170_
                        || item == Items.f_41905_) {
                    if (count < 6 || count > 32) {
                        throw new AssertionError(
                                "Block loot total outside requested 6-32 range: "
                                        + item + " x" + count);
                    }
                } else if (item == Items.f_42415_) {
                    if (count != 2) {
                        throw new AssertionError("Diamond loot total must be 2");
                    }
                } else if (item == Items.f_42616_) {
                    if (count != 4) {
                        throw new AssertionError("Emerald loot total must be 4");
                    }
                } else if (item == WeldaRex.SPHERA_MINER.get()) {
                    if (count != 1) {
                        throw new AssertionError("Miner Sphera loot total must be 1");
                    }
                } else if (item == Items.f_42416_
                        || item == Items.f_151050_
                        || item == Items.f_151052_
                        || item == Items.f_151051_
                        || item == Items.f_42417_
                        || item == Items.f_151053_) {
                    if (count < 3 || count > 6) {
                        throw new AssertionError(
                                "Metal loot total outside requested 3-6 range: "
                                        + item + " x" + count);
                    }
                } else if ((item == Items.f_42413_
                        || item == Items.f_42000_
                        || item == Items.f_42403_
                        || item == Items.f_42500_
                        || item == Items.f_41863_)
                        && (count < 2 || count > 7)) {
                    throw new AssertionError(
                            "Material loot total outside requested 2-7 range: "
                                    + item + " x" + count);
                }
            }
            // The exit needs both two or more filled slots and two or more distinct items, so one
            // item split into two stacks does not count as independent pools.
            generatedMultipleSlots = filledSlots >= 2 && generatedCounts.size() >= 2;
        }
        if (!generatedMultipleSlots) {
            throw new AssertionError(
                    "Independent caveminer loot pools failed to fill multiple chest slots");
        }

        // Looks for villagers within 3 blocks of relative (4,2,5); the count must be exactly one,
        // so both a missing resident and a duplicate spawn fail.
        List<Villager> villagers = helper.m_238399_(
                EntityType.f_20492_, new BlockPos(4, 2, 5), 3.0);
        if (villagers.size() != 1) {
            throw new AssertionError(
                    "Caveminer template must spawn exactly one ordinary villager, found "
                            + villagers.size());
        }
        Villager villager = villagers.get(0);
        // The resident must be persistent, have the f_35585_ profession (the one the message calls
        // unemployed), and carry both structure flags.
        if (!villager.m_21532_()
                || villager.m_7141_().m_35571_() != VillagerProfession.f_35585_
                || !villager.getPersistentData().m_128471_(CAVEMINER_SPAWNED)
                || !villager.getPersistentData().m_128471_(CAVEMINER_VANILLAIZED)) {
            throw new AssertionError(
                    "Structure must contain a persistent unemployed villager with vanilla behavior");
        }
        // Recreates the legacy state: the vanilla-ized flag is removed, a career-lock flag is
        // added and the profession is switched to MINER. migrateLegacyStructureVillager must then
        // return true and bring back f_35585_ and both flags.
        villager.getPersistentData().m_128473_(CAVEMINER_VANILLAIZED);
        villager.getPersistentData().m_128379_(
                "weldarex:miner_career_locked", true);
        villager.m_34375_(villager.m_7141_().m_35565_(MinerProfession.MINER.get()));
        if (!MinerAIEvents.migrateLegacyStructureVillager(villager)
                || villager.m_7141_().m_35571_() != VillagerProfession.f_35585_
                || !villager.getPersistentData().m_128471_(CAVEMINER_SPAWNED)
                || !villager.getPersistentData().m_128471_(CAVEMINER_VANILLAIZED)) {
            throw new AssertionError("Legacy structure Miner was not migrated to an ordinary villager");
        }
        // Sets the villager level to 2 after migration; the profession must stay f_35585_, and the
        // delayed phase later still requires level 2.
        villager.m_34375_(villager.m_7141_().m_35561_(2));
        if (villager.m_7141_().m_35571_() != VillagerProfession.f_35585_
                || villager.m_7141_().m_35576_() != 2) {
            throw new AssertionError("Structure villager must keep vanilla unemployed data and accept level changes");
        }

        // Twenty ticks later the resident may or may not have been assigned; the rule checked is
        // that it carries a MinerWorkGoal exactly when its profession is MINER. installIfMiner is
        // called first, so a MINER resident has already had its chance to get the goal.
        helper.m_177306_(20L, () -> {
            MinerAIEvents.installIfMiner(villager);
            boolean hasCustomMiningGoal = villager.f_21345_.m_148105_().stream()
                    .anyMatch(wrapped -> wrapped.m_26015_() instanceof MinerWorkGoal);
            boolean hasMinerCareer = villager.m_7141_().m_35571_() == MinerProfession.MINER.get();
            if (hasCustomMiningGoal != hasMinerCareer) {
                throw new AssertionError(
                        "Structure resident profession/goal mismatch: profession="
                                + villager.m_7141_().m_35571_()
                                + ", miner=" + hasMinerCareer
                                + ", goal=" + hasCustomMiningGoal
                                + ", marker=" + villager.getPersistentData()
                                .m_128471_(CAVEMINER_SPAWNED));
            }
            // Runs 200 ticks after the first phase, 220 from the start. The villager must be
            // alive, have either f_35585_ or MINER, still be level 2, and again carry the goal
            // exactly when it is a Miner; only then does the test pass.
            helper.m_177306_(200L, () -> {
                MinerAIEvents.installIfMiner(villager);
                boolean stillHasCustomGoal = villager.f_21345_.m_148105_().stream()
                        .anyMatch(wrapped -> wrapped.m_26015_() instanceof MinerWorkGoal);
                VillagerProfession profession = villager.m_7141_().m_35571_();
                boolean careerAtEnd = profession == MinerProfession.MINER.get();
                if (villager.m_6084_()
                        && (profession == VillagerProfession.f_35585_
                                || careerAtEnd)
                        && villager.m_7141_().m_35576_() == 2
                        && careerAtEnd == stillHasCustomGoal) {
                    helper.m_177412_();
                } else {
                    throw new AssertionError("Structure resident must retain vanilla AI until Miner assignment, then install Miner AI");
                }
            });
        });
    }


    /**
     * Builds a closed dark room, gives a fresh Miner a partial torch stock and checks the top-up,
     * a single placement and the no-refill rule of MinerExcavationAI's torch handling.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 40)
    public static void minerPlacesTorchInDarkness(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // The fixture is centred on relative (12,2,12), outside the template's 8 by 8 footprint at
        // relative 0 to 7.
        BlockPos feet = helper.m_177449_(new BlockPos(12, 2, 12));
        // Lays a 5 by 5 floor one block below the feet and opens the two cells above each floor
        // block, giving a room two blocks tall.
        for (int dx = -2; dx <= 2; ++dx) {
            for (int dz = -2; dz <= 2; ++dz) {
                BlockPos floor = feet.m_7918_(dx, -1, dz);
                level.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
                level.m_7731_(floor.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(floor.m_6630_(2), Blocks.f_50016_.m_49966_(), 3);
            }
        }
        // Roofs a 17 by 17 area two blocks above the feet, wider than the room, so the room is
        // covered well past its walls.
        for (int dx = -8; dx <= 8; ++dx) {
            for (int dz = -8; dz <= 8; ++dz) {
                level.m_7731_(feet.m_6630_(2).m_7918_(dx, 0, dz),
                        Blocks.f_50069_.m_49966_(), 3);
            }
        }
        // Only cells on the ring where |dx| or |dz| equals 3 are filled, at feet level and one
        // above, closing the 5 by 5 room on every side.
        for (int dx = -3; dx <= 3; ++dx) {
            for (int dz = -3; dz <= 3; ++dz) {
                if (Math.abs(dx) == 3 || Math.abs(dz) == 3) {
                    BlockPos wall = feet.m_7918_(dx, 0, dz);
                    level.m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);
                    level.m_7731_(wall.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
                }
            }
        }

        // After a 5-tick delay, a light value above 7 at the feet means the fixture is not dark,
        // and the test fails before the Miner is involved.
        helper.m_177306_(5L, () -> {
            if (level.m_46803_(feet) > 7) {
                throw new AssertionError(
                        "Torch placement fixture must start in darkness, light="
                                + level.m_46803_(feet));
            }
            Villager miner = EntityType.f_20492_.m_20615_(level);
            if (miner == null) {
                throw new AssertionError("Could not create test Miner villager");
            }
            // The villager is placed at the centre of the feet block (x and z plus 0.5) but never
            // added to the level; the torch methods are called on it directly.
            miner.m_7678_(feet.m_123341_() + 0.5D, feet.m_123342_(),
                    feet.m_123343_() + 0.5D, 0.0F, 0.0F);
            // Five torches is a partial stock: ensureTorchSupply must raise it to 160 in total,
            // and after one placement the count must read 159.
            miner.m_34375_(miner.m_7141_().m_35565_(MinerProfession.MINER.get()));
            miner.m_35311_().m_19173_(
                    new ItemStack(Items.f_42000_, 5));
            MinerExcavationAI.ensureTorchSupply(miner);
            if (miner.m_35311_().m_18947_(
                    Items.f_42000_) != 160) {
                throw new AssertionError(
                        "Miner's partial torch stock should be topped up to 160");
            }
            long gameTime = level.m_46467_();
            // tryPlaceTorchInDarkness must return true and remove exactly one torch, taking the
            // stock from 160 to 159.
            if (!MinerExcavationAI.tryPlaceTorchInDarkness(miner, level, gameTime)
                    || miner.m_35311_().m_18947_(
                            Items.f_42000_) != 159) {
                throw new AssertionError(
                        "Miner did not place a torch or consume exactly one from inventory");
            }
            // A second ensureTorchSupply right after the placement must leave 159, so using one
            // torch does not by itself trigger a refill.
            MinerExcavationAI.ensureTorchSupply(miner);
            if (miner.m_35311_().m_18947_(
                    Items.f_42000_) != 159) {
                throw new AssertionError(
                        "Torch reserve must not be replenished after each placement");
            }
            // The true return is not taken on trust: the 5 by 5 cells at feet level are scanned
            // for the torch block, and one match anywhere passes.
            boolean placed = false;
            for (int dx = -2; dx <= 2; ++dx) {
                for (int dz = -2; dz <= 2; ++dz) {
                    if (level.m_8055_(feet.m_7918_(dx, 0, dz)).m_60713_(Blocks.f_50081_)) {
                        placed = true;
                    }
                }
            }
            if (!placed) {
                throw new AssertionError(
                        "No torch block was placed on the supported dark floor");
            }
            helper.m_177412_();
        });
    }

    /**
     * Uses the template's resident: migrates it if needed, makes it a Miner, puts a target block
     * beside a clear standing cell, and expects MinerExcavationAI to start the break on the first
     * tick and finish it within 35 more.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 100)
    public static void structureMinerCanBreakStoneInsideItsRoom(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // The m_8615_(1000L) call is repeated at the start of each later tick as well, keeping
        // that value fixed while the Miner AI runs.
        level.m_8615_(1000L);
        // Uses a radius of 8 around relative (4,2,5), wider than the placement test's 3, but
        // exactly one villager must still be found.
        List<Villager> villagers = helper.m_238399_(
                EntityType.f_20492_, new BlockPos(4, 2, 5), 8.0);
        if (villagers.size() != 1) {
            throw new AssertionError("Cave Miner resident is missing");
        }
        Villager miner = villagers.get(0);
        helper.m_177306_(5L, () -> {
            level.m_8615_(1000L);
            // Migration runs only when the vanilla-ized flag is missing; either way, the resident
            // must then be flagged and have f_35585_ before it is reassigned.
            if (!miner.getPersistentData().m_128471_(CAVEMINER_VANILLAIZED)) {
                MinerAIEvents.migrateLegacyStructureVillager(miner);
            }
            if (!miner.getPersistentData().m_128471_(CAVEMINER_VANILLAIZED)
                    || miner.m_7141_().m_35571_() != VillagerProfession.f_35585_) {
                throw new AssertionError(
                        "Structure resident must start as an ordinary villager before anvil assignment");
            }
            // Setting MINER and calling installIfMiner stands in for the anvil assignment; the
            // goal check that follows proves the install happened in this same tick.
            miner.m_34375_(miner.m_7141_().m_35565_(MinerProfession.MINER.get()));
            MinerAIEvents.installIfMiner(miner);
            boolean hasMiningGoal = miner.f_21345_.m_148105_().stream()
                    .anyMatch(wrapped -> wrapped.m_26015_() instanceof MinerWorkGoal);
            if (!hasMiningGoal) {
                throw new AssertionError(
                        "Anvil-assigned structure Miner did not receive Miner AI");
            }
            // Searches the 5 by 5 cells at the Miner's height for a standing cell: empty at feet
            // and head, with an upward-facing sturdy face below. The cell must also have a
            // horizontal neighbour that passes the same test; that neighbour becomes the block to
            // break.
            BlockPos origin = miner.m_20183_();
            BlockPos feet = null;
            BlockPos testStone = null;
            // The extra testStone == null conditions end both outer loops once a pair is found,
            // because the break below only leaves the direction loop.
            for (int dx = -2; dx <= 2 && testStone == null; ++dx) {
                for (int dz = -2; dz <= 2 && testStone == null; ++dz) {
                    BlockPos candidate = origin.m_7918_(dx, 0, dz);
                    if (!level.m_8055_(candidate).m_60795_()
                            || !level.m_8055_(candidate.m_7494_()).m_60795_()
                            || !level.m_8055_(candidate.m_7495_())
                            .m_60783_(level, candidate.m_7495_(), Direction.UP)) {
                        continue;
                    }
                    for (Direction direction
                            : Direction.Plane.HORIZONTAL) {
                        BlockPos target = candidate.m_121945_(direction);
                        if (level.m_8055_(target).m_60795_()
                                && level.m_8055_(target.m_7494_()).m_60795_()
                                && level.m_8055_(target.m_7495_())
                                .m_60783_(level, target.m_7495_(),
                                        Direction.UP)) {
                            feet = candidate;
                            testStone = target;
                            break;
                        }
                    }
                }
            }
            // If the room has no such pair, the test fails rather than breaking template blocks at
            // some other place.
            if (feet == null || testStone == null) {
                throw new AssertionError("No clear room cell for stone-mining test");
            }
            // The Miner is moved to the centre of the chosen cell, and m_26573_ is called on its
            // navigation, so it is one block from the target when the AI first runs.
            miner.m_7678_(feet.m_123341_() + 0.5D, feet.m_123342_(),
                    feet.m_123343_() + 0.5D, 0.0F, 0.0F);
            miner.m_21573_().m_26573_();
            level.m_7731_(testStone,
                    Blocks.f_152550_.m_49966_(), 3);
            // Resets the Miner's stored schedule so mining is wanted now. The desire day and rest
            // end go to 0, and the next torch placement is set 1000 ticks ahead, far past this
            // test's run, so torch logic cannot compete with the break.
            CompoundTag data = miner.getPersistentData();
            data.m_128379_("weldarex_miner_wants_to_mine_today", true);
            data.m_128356_("weldarex_miner_mine_desire_day", 0L);
            data.m_128356_("weldarex_miner_rest_until", 0L);
            data.m_128356_("weldarex_miner_next_torch_placement",
                    level.m_46467_() + 1000L);
            // The stored last AI tick is set to one below the current game time, and the polling
            // loop repeats this before each tick call.
            data.m_128356_("weldarex_miner_last_ai_tick",
                    level.m_46467_() - 1L);
            // Removes any break, navigation and ore state left in the resident's data, so the
            // first tick must choose a target from scratch; tunnel style 0 fixes which strategy
            // runs.
            data.m_128473_("weldarex_miner_break_active");
            data.m_128473_("weldarex_miner_break_x");
            data.m_128473_("weldarex_miner_break_y");
            data.m_128473_("weldarex_miner_break_z");
            data.m_128473_("weldarex_miner_break_progress");
            data.m_128473_("weldarex_miner_nav_active");
            data.m_128473_("weldarex_miner_nav_kind");
            data.m_128473_("weldarex_miner_ore_active");
            data.m_128405_("weldarex_miner_tunnel_style", 0);

            // One tick must already record an active break whose stored x, y and z equal the
            // target block; anything else means the Miner picked another block or none.
            MinerExcavationAI.tick(miner);
            if (!data.m_128471_("weldarex_miner_break_active")
                    || data.m_128451_("weldarex_miner_break_x") != testStone.m_123341_()
                    || data.m_128451_("weldarex_miner_break_y") != testStone.m_123342_()
                    || data.m_128451_("weldarex_miner_break_z") != testStone.m_123343_()) {
                throw new AssertionError(
                        "Miner did not start breaking visible stone inside Cave Miner");
            }
            // Allows 35 more ticks for the break to finish.
            continueStructureStoneMining(helper, level, miner, testStone, 35);
        });
    }

    /**
     * Polls once per tick. It passes as soon as the target cell is empty. Otherwise it sets the
     * time value and last AI tick again, runs one MinerExcavationAI tick, and recurses with one
     * tick fewer. Starting from 35, at most 35 AI ticks run, and the check right after the last
     * one is final.
     */
    private static void continueStructureStoneMining(GameTestHelper helper,
            ServerLevel level, Villager miner, BlockPos target, int ticksLeft) {
        if (level.m_8055_(target).m_60795_()) {
            helper.m_177412_();
            return;
        }
        // The failure message dumps break progress, stored target, position, ground and hurt
        // state, both rest timers, the held item and tick bookkeeping, so it shows which stored
        // state stopped the Miner.
        if (ticksLeft <= 0) {
            CompoundTag data = miner.getPersistentData();
            throw new AssertionError(
                    "Structure Miner did not finish breaking its stone target: "
                            + level.m_8055_(target)
                            + ", progress="
                            + data.m_128457_(
                                    "weldarex_miner_break_progress")
                            + ", active="
                            + data.m_128471_("weldarex_miner_break_active")
                            + ", target=" + data.m_128451_(
                                    "weldarex_miner_break_x") + "/"
                            + data.m_128451_("weldarex_miner_break_y")
                            + "/"
                            + data.m_128451_("weldarex_miner_break_z")
                            + ", position=" + miner.m_20183_()
                            + ", onGround=" + miner.m_20096_()
                            + ", hurt=" + miner.m_6274_().m_21952_(
                                    MemoryModuleType.f_26381_)
                                    .isPresent()
                            + ", rest=" + data.m_128454_(
                                    "weldarex_miner_rest_until")
                            + ", extraRest=" + data.m_128454_(
                                    "weldarex_miner_extra_rest_until")
                            + ", hand=" + miner.m_21205_()
                            + ", lastTick=" + data.m_128454_(
                                    "weldarex_miner_last_ai_tick")
                            + ", gameTime=" + level.m_46467_());
        }
        helper.m_177306_(1L, () -> {
            level.m_8615_(1000L);
            miner.getPersistentData().m_128356_(
                    "weldarex_miner_last_ai_tick",
                    level.m_46467_() - 1L);
            MinerExcavationAI.tick(miner);
            continueStructureStoneMining(helper, level, miner, target,
                    ticksLeft - 1);
        });
    }

    /**
     * isProtectedAnvilSupport must protect the block under each of the three anvil blocks, and
     * must release it once the cell above is replaced with f_50016_.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 20)
    public static void minerDoesNotBreakBlockDirectlyUnderAnvil(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos support = helper.m_177449_(new BlockPos(12, 2, 12));
        BlockPos anvilPos = support.m_7494_();
        level.m_7731_(support, Blocks.f_152550_.m_49966_(), 3);

        // The same support block is reused and only the block above it changes, so each result
        // depends solely on what sits on top.
        for (Block anvil : List.of(Blocks.f_50322_,
                Blocks.f_50323_, Blocks.f_50324_)) {
            level.m_7731_(anvilPos, anvil.m_49966_(), 3);
            if (!MinerExcavationAI.isProtectedAnvilSupport(level, support)) {
                throw new AssertionError(
                        "Block below " + anvil + " must be protected from Miner excavation");
            }
        }

        level.m_7731_(anvilPos, Blocks.f_50016_.m_49966_(), 3);
        if (MinerExcavationAI.isProtectedAnvilSupport(level, support)) {
            throw new AssertionError(
                    "Stone without an anvil above must remain a valid mining target");
        }
        helper.m_177412_();
    }

    /**
     * Writes the floor bounds into the resident's data and checks that each block of the 8 by 8
     * foundation is f_152550_ and protected, while cells just below it and just outside it are
     * not.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 20)
    public static void caveMinerFloorIsProtectedFromExcavation(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        List<Villager> villagers = helper.m_238399_(
                EntityType.f_20492_, new BlockPos(4, 2, 5), 8.0);
        if (villagers.size() != 1) {
            throw new AssertionError("Cave Miner resident is missing");
        }
        Villager miner = villagers.get(0);
        CompoundTag data = miner.getPersistentData();
        BlockPos resident = miner.m_20183_();
        // The foundation is derived from the resident's position: x from -3 to +4 and z from -5 to
        // +2, one block below its feet. A resident at (10,64,20) gives x 7 to 14 and z 15 to 22 at
        // y 63.
        int minX = resident.m_123341_() - 3;
        int minZ = resident.m_123343_() - 5;
        int floorY = resident.m_123342_() - 1;
        // The bounds are stored as inclusive values, max = min + 7, matching the loops below that
        // run from min while less than min + 8.
        data.m_128379_(CAVEMINER_SPAWNED, true);
        data.m_128379_(
                "weldarex:caveminer_floor_known", true);
        data.m_128405_(
                "weldarex:caveminer_floor_min_x", minX);
        data.m_128405_(
                "weldarex:caveminer_floor_max_x", minX + 7);
        data.m_128405_(
                "weldarex:caveminer_floor_min_z", minZ);
        data.m_128405_(
                "weldarex:caveminer_floor_max_z", minZ + 7);
        data.m_128405_(
                "weldarex:caveminer_floor_y", floorY);

        for (int x = minX; x < minX + 8; ++x) {
            for (int z = minZ; z < minZ + 8; ++z) {
                BlockPos floorBlock = new BlockPos(x, floorY, z);
                if (!level.m_8055_(floorBlock).m_60713_(Blocks.f_152550_)
                        || !MinerExcavationAI.isProtectedCaveMinerFloor(
                                miner, floorBlock)) {
                    throw new AssertionError(
                            "Cave Miner foundation must stay protected at "
                                    + floorBlock);
                }
            }
        }
        // A cell one block lower and a cell one block west of the corner must both be unprotected,
        // so protection covers only the floor layer and the stored x range.
        if (MinerExcavationAI.isProtectedCaveMinerFloor(
                miner, new BlockPos(minX, floorY - 1, minZ))
                || MinerExcavationAI.isProtectedCaveMinerFloor(
                        miner, new BlockPos(minX - 1, floorY, minZ))) {
            throw new AssertionError(
                    "Floor protection must not extend below or outside the 8x8 foundation");
        }
        helper.m_177412_();
    }

    /**
     * Checks that a MINER assignment writes the career-lock flag, and that a later attempt to set
     * f_35585_, made 128 blocks away on both x and z, leaves MINER in place.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 20)
    public static void minerCareerStaysLockedAwayFromAnvil(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Villager miner = EntityType.f_20492_.m_20615_(level);
        if (miner == null) {
            throw new AssertionError("Could not create test Miner villager");
        }
        miner.m_7678_(helper.m_177449_(new BlockPos(2, 2, 2)).m_123341_() + 0.5D,
                helper.m_177449_(new BlockPos(2, 2, 2)).m_123342_(),
                helper.m_177449_(new BlockPos(2, 2, 2)).m_123343_() + 0.5D,
                0.0F, 0.0F);
        // Only this single profession change happens before the flag is read, so the lock must be
        // written as part of the MINER assignment.
        miner.m_34375_(miner.m_7141_()
                .m_35565_(MinerProfession.MINER.get()));
        if (!miner.getPersistentData().m_128471_(
                "weldarex:miner_career_locked")) {
            throw new AssertionError(
                    "Miner profession assignment did not persist its career lock");
        }

        // Far from the anvil, resetting the profession to none must not remove the Miner career.
        miner.m_7678_(miner.m_20185_() + 128.0D, miner.m_20186_(),
                miner.m_20189_() + 128.0D, 0.0F, 0.0F);
        // The profession read back after this reassignment must still be MINER.
        miner.m_34375_(miner.m_7141_()
                .m_35565_(VillagerProfession.f_35585_));
        if (miner.m_7141_().m_35571_()
                != MinerProfession.MINER.get()) {
            throw new AssertionError(
                    "Miner lost profession after moving far away from the anvil");
        }
        helper.m_177412_();
    }
    /**
     * Confirms that seven block types are both on the mining allowlist and found by the ray
     * scanner two blocks away, then that exactly 30 tunnel styles exist with distinct
     * fingerprints.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 40)
    public static void minerFindsSoftBlocksLikeVisibleOres(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        for (int x = 1; x <= 7; ++x) {
            for (int z = 1; z <= 5; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 3; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        Villager miner = helper.m_177176_(
                EntityType.f_20492_, new BlockPos(3, 1, 3));
        miner.m_21557_(true);
        // The target is two blocks east of the villager's block; it and the cell above must be
        // empty first, so an obstruction is reported as a fixture problem, not a scanner miss.
        BlockPos target = miner.m_20183_().m_7918_(2, 0, 0);
        if (!level.m_8055_(target).m_60795_()
                || !level.m_8055_(target.m_7494_()).m_60795_()) {
            throw new AssertionError("Soft-block scanner fixture is obstructed at " + target);
        }
        List<Block> targets = List.of(Blocks.f_152588_, Blocks.f_152543_,
                Blocks.f_152544_, Blocks.f_50125_, Blocks.f_50127_,
                Blocks.f_50033_, Blocks.f_50089_);
        // Each block type is placed alone at the same target, checked, and then replaced with
        // f_50016_, so the scanner never sees a leftover from the previous type.
        for (Block block : targets) {
            level.m_7731_(target, block.m_49966_(), 3);
            if (!MinerExcavationAI.isMiningTarget(level.m_8055_(target))) {
                throw new AssertionError(
                        "Miner mining allowlist rejected " + block);
            }
            BlockPos found = MinerExcavationAI.findVisibleMiningBlock(miner, level);
            if (!target.equals(found)) {
                throw new AssertionError("Ray scanner did not find " + block
                        + " at " + target + "; found " + found);
            }
            level.m_7731_(target, Blocks.f_50016_.m_49966_(), 3);
        }
        // Both the count and the distinctness are checked: the set of 30 fingerprints must keep 30
        // members, so two styles with identical routes fail even when the count is right.
        if (MinerExcavationAI.minerTunnelStyleCount() != 30) {
            throw new AssertionError("Miner must have exactly 30 tunnel/mining strategies");
        }
        Set<String> distinctStrategies = new HashSet<>();
        for (int style = 0; style < MinerExcavationAI.minerTunnelStyleCount(); ++style) {
            distinctStrategies.add(MinerExcavationAI.tunnelStyleFingerprint(style));
        }
        if (distinctStrategies.size() != 30) {
            throw new AssertionError(
                    "Mining strategy route signatures are not all unique: "
                            + distinctStrategies.size());
        }
        helper.m_177412_();
    }

    /**
     * Spawns a Magistr beside a Vindicator and compares hitbox, attributes, registry ids,
     * spawn-egg colours and Mage Sphere durability against fixed values.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 15)
    public static void magistrRegistersWithRequestedStatsAndSpawnEgg(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Vindicator vindicator = helper.m_177176_(
                EntityType.f_20493_, new BlockPos(6, 1, 3));

        // The hitbox must exactly match the Vindicator; follow range stays at 30.
        if (Math.abs(magistr.m_20206_() - vindicator.m_20206_()) > 0.001F
                || Math.abs(magistr.m_20205_() - vindicator.m_20205_()) > 0.001F) {
            throw new AssertionError("Magistr hitbox must match Vindicator exactly; Magistr="
                    + magistr.m_20205_() + "x" + magistr.m_20206_()
                    + ", Vindicator=" + vindicator.m_20205_()
                    + "x" + vindicator.m_20206_());
        }
        // Attributes are compared within 0.001: f_22276_ to 110, f_22284_ to 6 and f_22277_ to 30,
        // the values the message lists as HP, armor and detection.
        if (Math.abs(magistr.m_21133_(Attributes.f_22276_) - 110.0D) > 0.001D
                || Math.abs(magistr.m_21133_(Attributes.f_22284_) - 6.0D) > 0.001D
                || Math.abs(magistr.m_21133_(Attributes.f_22277_) - 30.0D) > 0.001D) {
            throw new AssertionError("Magistr attributes do not match 110 HP / 6 armor / 30-block detection");
        }

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(
                MagistrEntity.MAGISTR.get());
        ResourceLocation eggId = ForgeRegistries.ITEMS.getKey(
                WeldaRex.MAGISTR_SPAWN_EGG.get());
        // Registry keys must be exactly weldarex:magistr and weldarex:magistr_spawn_egg; a
        // mismatch prints both keys.
        if (!new ResourceLocation("weldarex", "magistr").equals(entityId)
                || !new ResourceLocation("weldarex", "magistr_spawn_egg").equals(eggId)) {
            throw new AssertionError("Unexpected Magistr registration IDs: "
                    + entityId + " / " + eggId);
        }
        // Both items are cast to SpawnEggItem, and layers 0 and 1 are compared separately; the
        // failure prints all four colours in hex.
        SpawnEggItem magistrEgg = (SpawnEggItem) WeldaRex.MAGISTR_SPAWN_EGG.get();
        SpawnEggItem evokerEgg = (SpawnEggItem) Items.f_42562_;
        if (magistrEgg.m_43211_(0) != evokerEgg.m_43211_(0)
                || magistrEgg.m_43211_(1) != evokerEgg.m_43211_(1)) {
            throw new AssertionError(
                    "Magistr egg colors must exactly match the vanilla Evoker spawn egg: "
                            + Integer.toHexString(magistrEgg.m_43211_(0)) + "/"
                            + Integer.toHexString(magistrEgg.m_43211_(1)) + " vs "
                            + Integer.toHexString(evokerEgg.m_43211_(0)) + "/"
                            + Integer.toHexString(evokerEgg.m_43211_(1)));
        }
        // Durability is updated for the level's difficulty before it is read, and maxDurability is
        // also checked directly for PEACEFUL and HARD, so all three must give 1.
        ItemStack magicianSphere = new ItemStack(WeldaRex.SPHERA_MAGISTR.get());
        MagicianSphereItem.updateDurabilityForDifficulty(
                magicianSphere, level.m_46791_());
        if (magicianSphere.m_41776_() != 1
                || MagicianSphereItem.maxDurability(Difficulty.PEACEFUL) != 1
                || MagicianSphereItem.maxDurability(Difficulty.HARD) != 1) {
            throw new AssertionError(
                    "Mage Sphere item must have exactly 1 durability on every difficulty");
        }
        helper.m_177412_();
    }


    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 10)
    public static void mendingTwoRepairsTwiceAsFastAsMendingOne(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Player mendingOnePlayer = makeSurvivalTestPlayer(helper);
        Player mendingTwoPlayer = makeSurvivalTestPlayer(helper);
        mendingOnePlayer.m_7678_(
                helper.m_177449_(new BlockPos(3, 1, 3)).m_123341_() + 0.5D,
                helper.m_177449_(new BlockPos(3, 1, 3)).m_123342_(),
                helper.m_177449_(new BlockPos(3, 1, 3)).m_123343_() + 0.5D,
                0.0F, 0.0F);
        mendingTwoPlayer.m_7678_(
                helper.m_177449_(new BlockPos(6, 1, 3)).m_123341_() + 0.5D,
                helper.m_177449_(new BlockPos(6, 1, 3)).m_123342_(),
                helper.m_177449_(new BlockPos(6, 1, 3)).m_123343_() + 0.5D,
                0.0F, 0.0F);

        // Both pickaxes start at damage value 100 and differ only in their f_44962_ level, so any
        // difference in repair comes from the level alone.
        ItemStack levelOnePickaxe = new ItemStack(Items.f_42390_);
        levelOnePickaxe.m_41721_(100);
        EnchantmentHelper.m_44865_(
                Map.of(Enchantments.f_44962_, 1), levelOnePickaxe);
        ItemStack levelTwoPickaxe = new ItemStack(Items.f_42390_);
        levelTwoPickaxe.m_41721_(100);
        EnchantmentHelper.m_44865_(
                Map.of(Enchantments.f_44962_, 2), levelTwoPickaxe);
        mendingOnePlayer.m_8061_(EquipmentSlot.MAINHAND, levelOnePickaxe);
        mendingTwoPlayer.m_8061_(EquipmentSlot.MAINHAND, levelTwoPickaxe);
        level.m_7967_(mendingOnePlayer);
        level.m_7967_(mendingTwoPlayer);

        // Each orb is spawned at its player's position and then handed straight to that player, so
        // the repair happens in this tick without pickup range or delay playing a part.
        ExperienceOrb orbOne = new ExperienceOrb(level,
                mendingOnePlayer.m_20185_(), mendingOnePlayer.m_20186_(),
                mendingOnePlayer.m_20189_(), 1);
        ExperienceOrb orbTwo = new ExperienceOrb(level, mendingTwoPlayer.m_20185_(),
                mendingTwoPlayer.m_20186_(), mendingTwoPlayer.m_20189_(), 1);
        level.m_7967_(orbOne);
        level.m_7967_(orbTwo);
        orbOne.m_6123_(mendingOnePlayer);
        orbTwo.m_6123_(mendingTwoPlayer);

        int repairedByOne = 100 - levelOnePickaxe.m_41773_();
        int repairedByTwo = 100 - levelTwoPickaxe.m_41773_();
        if (repairedByOne != 2 || repairedByTwo != 4) {
            throw new AssertionError(
                    "One XP must repair 2 durability with Mending I and 4 with Mending II; got "
                            + repairedByOne + " / " + repairedByTwo);
        }
        helper.m_177412_();
    }

    /**
     * Pure-function checks on MagistrEntity's roll tables, clap range predicates and buff roll; no
     * entities are spawned.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 5)
    public static void magistrCombatWeightsMatchRequestedPercentages(GameTestHelper helper) {
        Map<Integer, Integer> counts = new HashMap<>();
        // Each roll from 0 to 1099 is mapped once, so each ability's count equals its weight. The
        // expected counts sum to 65 + 200 + 140 + 120 + 180 + 75 + 160 + 60 + 100 = 1100, which
        // leaves no roll for any other ability; ability 5 must not appear at all.
        for (int roll = 0; roll < 1100; ++roll) {
            counts.merge(MagistrEntity.abilityForRoll(roll), 1, Integer::sum);
        }
        if (counts.getOrDefault(2, 0) != 65
                || counts.getOrDefault(4, 0) != 200
                || counts.getOrDefault(3, 0) != 140
                || counts.getOrDefault(1, 0) != 120
                || counts.getOrDefault(6, 0) != 180
                || counts.getOrDefault(7, 0) != 75
                || counts.getOrDefault(8, 0) != 160
                || counts.getOrDefault(9, 0) != 60
                || counts.getOrDefault(10, 0) != 100
                || counts.containsKey(5)) {
            throw new AssertionError(
                    "Attack weights must preserve existing spell weights and add 100 Dripstone rolls; got "
                            + counts);
        }
        // The arguments are squares of offsets used in other tests. 7.29 = 2.7² and 8.41 = 2.9²
        // are the inside and outside offsets of the weak-clap test; 22.09 = 4.7² and 24.01 = 4.9²
        // pair up the same way for the full clap. Each pair must fall on opposite sides of its
        // range.
        if (!MagistrEntity.withinWeakClapTargetRange(7.290000000000001D)
                || MagistrEntity.withinWeakClapTargetRange(8.41D)
                || !MagistrEntity.withinFullClapTargetRange(22.090000000000003D)
                || MagistrEntity.withinFullClapTargetRange(24.010000000000005D)) {
            throw new AssertionError(
                    "Clap AI range must match the 5x5x5 weak and 9x9x9 strong hit volumes");
        }
        // Exactly 20 of the rolls 0 to 99 may succeed. The count does not pin which rolls, but the
        // buff test below requires roll 19 to succeed.
        int successfulBuffRolls = 0;
        for (int roll = 0; roll < 100; ++roll) {
            if (MagistrEntity.buffRollSucceeds(roll)) {
                ++successfulBuffRolls;
            }
        }
        if (successfulBuffRolls != 20) {
            throw new AssertionError(
                    "Independent buff roll must succeed exactly 20% of the time");
        }
        // Availability mask of nine flags with only positions 0 and 3 set; abilityForAvailableRoll
        // must draw only from the weights of the available abilities.
        boolean[] usableForVillager = {
                true, false, false, true, false, false, false, false, false
        };
        Map<Integer, Integer> usableCounts = new HashMap<>();
        // 185 rolls equal 65 + 120, the weights of abilities 2 and 1, so rolls 0 to 184 must yield
        // exactly those counts and no other ability.
        for (int roll = 0; roll < 185; ++roll) {
            usableCounts.merge(MagistrEntity.abilityForAvailableRoll(
                    roll, usableForVillager), 1, Integer::sum);
        }
        if (usableCounts.getOrDefault(2, 0) != 65
                || usableCounts.getOrDefault(1, 0) != 120
                || usableCounts.containsKey(4)
                || usableCounts.containsKey(3)
                || usableCounts.containsKey(6)
                || usableCounts.containsKey(7)
                || usableCounts.containsKey(8)
                || usableCounts.containsKey(9)
                || usableCounts.containsKey(10)) {
            throw new AssertionError(
                    "Usable attack roll must preserve weights and never choose unavailable spells: "
                            + usableCounts);
        }
        helper.m_177412_();
    }

    /**
     * Spawns a Magistr one block from a villager in an opened corridor, with a Pillager nearby,
     * and expects an action to be running 5 ticks after the target is set.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 15)
    public static void magistrCombatAiStartsAnAvailableAbilityAutomatically(
            GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // Opens a slice three blocks tall at z 3, from x 3 to 6, between the Magistr and the
        // villager.
        for (int x = 3; x <= 6; ++x) {
            for (int y = 1; y <= 3; ++y) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, y, 3)),
                        Blocks.f_50016_.m_49966_(), 3);
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        // Follow range is set to 1; the target is then set explicitly instead of being found.
        magistr.m_21051_(Attributes.f_22277_).m_22100_(1.0D);
        Villager target = helper.m_177176_(EntityType.f_20492_, new BlockPos(4, 1, 3));
        Pillager ally = helper.m_177176_(
                EntityType.f_20513_, new BlockPos(4, 1, 4));
        ally.m_21557_(true);
        ally.m_8061_(EquipmentSlot.MAINHAND,
                new ItemStack(Items.f_42717_));
        // The target is assigned directly; the check 5 ticks later only asks that some action is
        // active, not which one.
        magistr.m_6710_(target);
        helper.m_177306_(5L, () -> {
            if (!magistr.hasActiveAction()) {
                throw new AssertionError(
                        "Combat AI should automatically start a currently available weighted ability; target="
                                + magistr.m_5448_() + ", action=" + magistr
                                .getAction());
            }
            helper.m_177412_();
        });
    }

    /**
     * Weak clap: a villager 1 block east and one 2.7 east must each lose 3 health, one 2.9 south
     * must lose nothing, and the nearest must show a horizontal impulse of at least 0.04.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 40)
    public static void magistrWeakClapDealsReducedDamageAndKnockback(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // Difficulty is fixed to NORMAL so the expected damage values are read under one setting.
        level.m_7654_().m_129827_(Difficulty.NORMAL, true);
        for (int x = 1; x <= 7; ++x) {
            for (int z = 1; z <= 6; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 3; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Villager target = helper.m_177176_(EntityType.f_20492_, new BlockPos(4, 1, 3));
        Villager insideXEdge = helper.m_177176_(
                EntityType.f_20492_, new BlockPos(6, 1, 3));
        Villager outsideZ = helper.m_177176_(EntityType.f_20492_, new BlockPos(3, 1, 6));
        // The villagers are moved to exact offsets from the Magistr, overriding their spawn
        // blocks: 2.7 east lies inside the volume the message calls 5x5x5, and 2.9 south lies
        // outside it.
        target.m_7678_(magistr.m_20185_() + 1.0D, magistr.m_20186_(),
                magistr.m_20189_(), 0.0F, 0.0F);
        insideXEdge.m_7678_(magistr.m_20185_() + 2.7D, magistr.m_20186_(),
                magistr.m_20189_(), 0.0F, 0.0F);
        outsideZ.m_7678_(magistr.m_20185_(), magistr.m_20186_(),
                magistr.m_20189_() + 2.9D, 0.0F, 0.0F);
        target.m_21557_(true);
        insideXEdge.m_21557_(true);
        outsideZ.m_21557_(true);

        // Starting health is read before the clap begins; the damage is read 13 ticks later with a
        // 0.01 tolerance.
        float health = target.m_21223_();
        float edgeHealth = insideXEdge.m_21223_();
        float outsideHealth = outsideZ.m_21223_();
        magistr.startActionForGameTest(MagistrEntity.ACTION_WEAK_CLAP);
        helper.m_177306_(13L, () -> {
            float damage = health - target.m_21223_();
            float edgeDamage = edgeHealth - insideXEdge.m_21223_();
            float outsideDamage = outsideHealth - outsideZ.m_21223_();
            if (Math.abs(damage - 3.0F) > 0.01F
                    || Math.abs(edgeDamage - 3.0F) > 0.01F
                    || Math.abs(outsideDamage) > 0.01F
                    || target.m_20184_().m_165925_() < 0.04D) {
                throw new AssertionError(
                        "Weak clap must deal 3 damage in a centered 5x5x5 ellipsoid and not beyond it; damage="
                                + damage + ", edge=" + edgeDamage + ", outside="
                                + outsideDamage
                                + ", impulse=" + target.m_20184_().m_165925_());
            }
            helper.m_177412_();
        });
    }

    /**
     * Chain lightning from a Magistr at relative (3,1,3): the set target must lose 8 health and
     * the two villagers further on 5 each, read after 18 ticks.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 45)
    public static void magistrChainLightningJumpsAcrossVisibleEnemies(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_7654_().m_129827_(Difficulty.NORMAL, true);
        for (int x = 0; x <= 14; ++x) {
            for (int z = 0; z <= 7; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 3; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        // The second villager is 3 blocks past the first, and the third is 2 blocks on and 1
        // across from the second, all on the stamped floor.
        Villager first = helper.m_177176_(EntityType.f_20492_, new BlockPos(6, 1, 3));
        Villager second = helper.m_177176_(EntityType.f_20492_, new BlockPos(9, 1, 3));
        Villager third = helper.m_177176_(EntityType.f_20492_, new BlockPos(11, 1, 4));
        first.m_21557_(true);
        second.m_21557_(true);
        third.m_21557_(true);
        magistr.m_6710_(first);
        float h1 = first.m_21223_();
        float h2 = second.m_21223_();
        float h3 = third.m_21223_();
        magistr.startActionForGameTest(MagistrEntity.ACTION_CHAIN_LIGHTNING);
        helper.m_177306_(18L, () -> {
            float d1 = h1 - first.m_21223_();
            float d2 = h2 - second.m_21223_();
            float d3 = h3 - third.m_21223_();
            if (Math.abs(d1 - 8.0F) > 0.01F
                    || Math.abs(d2 - 5.0F) > 0.01F
                    || Math.abs(d3 - 5.0F) > 0.01F) {
                throw new AssertionError(
                        "Chain lightning must hit the first target then two nearby visible enemies; damage="
                                + d1 + "/" + d2 + "/" + d3);
            }
            helper.m_177412_();
        });
    }

    /**
     * Gravity attack: checks the fall-distance table, then that 13 ticks in the target is raised
     * and has f_19620_, and 28 ticks in the effect is gone, the target is lower than when raised,
     * and 8 health has been lost.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 55)
    public static void magistrGravityAttackLiftsThenSlamsTarget(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_7654_().m_129827_(Difficulty.NORMAL, true);
        // gravityFallDistanceForDifficulty must return 11 for the level's current difficulty, set
        // to NORMAL above, and for HARD.
        if (MagistrEntity.gravityFallDistanceForDifficulty(
                level.m_46791_()) != 11.0F
                || MagistrEntity.gravityFallDistanceForDifficulty(
                        Difficulty.HARD) != 11.0F) {
            throw new AssertionError(
                    "Gravity slam must always deal the damage of an 11-block fall");
        }
        for (int x = 2; x <= 7; ++x) {
            for (int z = 2; z <= 4; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 3; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Villager target = helper.m_177176_(EntityType.f_20492_, new BlockPos(5, 1, 3));
        magistr.m_6710_(target);

        float initialHealth = target.m_21223_();
        double initialY = target.m_20186_();
        // Single-element array so the first callback can store the raised height for the second; a
        // plain local could not be assigned from inside a lambda.
        double[] liftedY = {initialY};
        magistr.startActionForGameTest(MagistrEntity.ACTION_GRAVITY);
        // Both callbacks are scheduled from the test body, at 13 and 28 ticks, so the slam check
        // runs 15 ticks after the lift check and reads the height stored there.
        helper.m_177306_(13L, () -> {
            if (target.m_20186_() <= initialY + 0.25D
                    || !target.m_21023_(MobEffects.f_19620_)) {
                throw new AssertionError(
                        "Gravity attack must visibly lift and levitate its target first; y="
                                + initialY + " -> " + target.m_20186_()
                                + ", levitation="
                                + target.m_21023_(MobEffects.f_19620_)
                                + ", action=" + magistr.getAction()
                                + ", target=" + magistr.m_5448_()
                                + ", health=" + target.m_21223_());
            }
            liftedY[0] = target.m_20186_();
        });
        // The target must have lost 8 health within 0.01, which the message ties to an 11-block
        // fall, and must sit below its stored raised height.
        helper.m_177306_(28L, () -> {
            float dealt = initialHealth - target.m_21223_();
            if (Math.abs(dealt - 8.0F) > 0.01F
                    || target.m_21023_(MobEffects.f_19620_)
                    || target.m_20186_() >= liftedY[0]) {
                throw new AssertionError(
                        "Gravity attack must remove levitation and deal 11-block fall damage; damage="
                                + dealt + ", levitation="
                                + target.m_21023_(MobEffects.f_19620_)
                                + ", raised/slam y=" + liftedY[0]
                                + "/" + target.m_20186_());
            }
            helper.m_177412_();
        });
    }

    /**
     * Mirror spell: one owned copy must exist by 17 ticks. At 34 ticks it must have 12 maximum and
     * current health and no heals, must refuse to summon or mirror itself, and must drop nothing
     * when killed.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 55)
    public static void magistrMirrorCreatesOnlyOneSixHeartCopyWithoutHealing(
            GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        MagistrEntity original = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        original.m_21557_(true);
        original.startActionForGameTest(MagistrEntity.ACTION_MIRROR);
        helper.m_177306_(17L, () -> {
            // A copy is any other MagistrEntity within 20 blocks whose data has the mirror flag
            // and an owner UUID equal to the original's; the UUID presence check comes before the
            // UUID is read.
            List<MagistrEntity> copiesAtSpawnTime = level.m_6443_(MagistrEntity.class,
                    original.m_20191_().m_82400_(20.0D), copy ->
                            copy != original
                                    && copy.getPersistentData().m_128471_(
                                            "weldarex:magistr_mirror_copy")
                                    && copy.getPersistentData().m_128403_(
                                            "weldarex:magistr_mirror_owner")
                                    && original.m_20148_().equals(copy.getPersistentData()
                                            .m_128342_("weldarex:magistr_mirror_owner")));
            if (copiesAtSpawnTime.size() != 1L) {
                throw new AssertionError(
                        "Mirror copy must appear by 0.8 seconds (16 ticks); found "
                                + copiesAtSpawnTime.size());
            }
        });
        // Scheduled from the test body, not nested, so it runs 34 ticks after the start and 17
        // after the spawn check; the same filter must still find exactly one copy.
        helper.m_177306_(34L, () -> {
        List<MagistrEntity> copies = level.m_6443_(MagistrEntity.class,
                original.m_20191_().m_82400_(20.0D), copy ->
                        copy != original
                                && copy.getPersistentData().m_128471_(
                                        "weldarex:magistr_mirror_copy")
                                && copy.getPersistentData().m_128403_(
                                        "weldarex:magistr_mirror_owner")
                                && original.m_20148_().equals(copy.getPersistentData()
                                        .m_128342_("weldarex:magistr_mirror_owner")));
        if (copies.size() != 1) {
            throw new AssertionError(
                    "Mirror spell must create exactly one owned copy, found "
                            + copies.size());
        }
        MagistrEntity mirror = copies.get(0);
        // Besides the 12 health values, the copy must report isMirrorCopy, must not be using an
        // item, and must have getHealUses at 0.
        if (!mirror.isMirrorCopy()
                || Math.abs(mirror.m_21233_() - 12.0F) > 0.01F
                || Math.abs(mirror.m_21223_() - 12.0F) > 0.01F
                || mirror.m_6117_()
                || mirror.getHealUses() != 0) {
            throw new AssertionError(
                    "Mirror copy must have 12 maximum/current HP (6 hearts) and must not heal");
        }

        mirror.m_21557_(true);
        // The summon is started on the copy and read in the same tick: no active action and no
        // raiders owned by the copy means the start was refused outright.
        mirror.startActionForGameTest(MagistrEntity.ACTION_SUMMON);
        long pillagersFromClone = level.m_6443_(Pillager.class,
                mirror.m_20191_().m_82400_(20.0D), ally -> ally.getPersistentData()
                        .m_128403_("weldarex:magistr_owner")
                        && mirror.m_20148_().equals(ally.getPersistentData()
                                .m_128342_("weldarex:magistr_owner"))).size();
        long vindicatorsFromClone = level.m_6443_(Vindicator.class,
                mirror.m_20191_().m_82400_(20.0D), ally -> ally.getPersistentData()
                        .m_128403_("weldarex:magistr_owner")
                        && mirror.m_20148_().equals(ally.getPersistentData()
                                .m_128342_("weldarex:magistr_owner"))).size();
        if (mirror.hasActiveAction() || pillagersFromClone != 0L
                || vindicatorsFromClone != 0L) {
            throw new AssertionError(
                    "A mirror copy must not summon Pillagers or Vindicators");
        }
        // The copy's mirror attempt is also read at once: no active action, and the count of
        // copies owned by the original must stay at 1.
        mirror.startActionForGameTest(MagistrEntity.ACTION_MIRROR);
        long copiesAfterCloneAttempt = level.m_6443_(MagistrEntity.class,
                original.m_20191_().m_82400_(20.0D), copy ->
                        copy != original
                                && copy.isMirrorCopy()
                                && copy.getPersistentData().m_128403_(
                                        "weldarex:magistr_mirror_owner")
                                && original.m_20148_().equals(copy.getPersistentData()
                                        .m_128342_("weldarex:magistr_mirror_owner")))
                .size();
        if (mirror.hasActiveAction() || copiesAfterCloneAttempt != 1L) {
            throw new AssertionError(
                    "A mirror copy must not spawn another mirror copy");
        }

        // The f_46135_ game rule is set to true before the kill, and drops are compared against
        // counts taken just before the hit.
        level.m_46469_()
                .m_46170_(GameRules.f_46135_)
                .m_46246_(true, level.m_7654_());
        // Items and orbs are counted in a box 4 blocks around the copy before the hit, so anything
        // already there is not blamed on the copy.
        AABB deathArea = mirror.m_20191_().m_82400_(4.0D);
        int itemsBefore = level.m_45976_(ItemEntity.class, deathArea).size();
        int xpBefore = level.m_45976_(ExperienceOrb.class, deathArea).size();
        // 50 damage is far above the copy's 12 health, so the copy must be dead in this same tick.
        mirror.m_6469_(level.m_269111_().m_269264_(), 50.0F);
        if (!mirror.m_21224_()) {
            throw new AssertionError(
                    "Mirror clone test hit did not kill the 12-HP copy");
        }
        // Drops are counted again 2 ticks later; a rise of any size in either count fails.
        helper.m_177306_(2L, () -> {
            int itemsAfter = level.m_45976_(ItemEntity.class, deathArea).size();
            int xpAfter = level.m_45976_(ExperienceOrb.class, deathArea).size();
            if (itemsAfter > itemsBefore || xpAfter > xpBefore) {
                throw new AssertionError(
                        "Mirror clone must drop no items or experience; counts="
                                + itemsBefore + "->" + itemsAfter
                                + ", XP=" + xpBefore + "->" + xpAfter);
            }
            helper.m_177412_();
        });
        });
    }

    /**
     * Calls isAllowedTarget directly: the player, adult villager, both golems and the Wither must
     * pass, and the baby villager and the Pillager must not.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 5)
    public static void magistrTargetsRequestedEntitiesButNotBabyVillagers(GameTestHelper helper) {
        Player player = makeSurvivalTestPlayer(helper);
        Villager villager = helper.m_177176_(EntityType.f_20492_, new BlockPos(3, 1, 3));
        Villager baby = helper.m_177176_(EntityType.f_20492_, new BlockPos(4, 1, 3));
        // The two villagers differ only by this m_6863_(true) call, so the baby result isolates
        // that state.
        baby.m_6863_(true);
        IronGolem ironGolem = helper.m_177176_(EntityType.f_20460_, new BlockPos(5, 1, 3));
        SnowGolem snowGolem = helper.m_177176_(EntityType.f_20528_, new BlockPos(6, 1, 3));
        WitherBoss wither = helper.m_177176_(EntityType.f_20496_, new BlockPos(7, 1, 3));
        Pillager pillager = helper.m_177176_(EntityType.f_20513_, new BlockPos(8, 1, 3));
        ironGolem.m_21557_(true);
        snowGolem.m_21557_(true);
        wither.m_21557_(true);
        pillager.m_21557_(true);
        if (!MagistrEntity.isAllowedTarget(player)
                || !MagistrEntity.isAllowedTarget(villager)
                || MagistrEntity.isAllowedTarget(baby)
                || !MagistrEntity.isAllowedTarget(ironGolem)
                || !MagistrEntity.isAllowedTarget(snowGolem)
                || !MagistrEntity.isAllowedTarget(wither)
                || MagistrEntity.isAllowedTarget(pillager)) {
            throw new AssertionError(
                    "Magistr target whitelist must include player/adult Villager/golems/Wither only");
        }
        helper.m_177412_();
    }


    /**
     * Relies on the mode overrides from makeModeTestPlayer: only the player with both flags false
     * may be a target.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 10)
    public static void magistrIgnoresCreativeAndSpectatorPlayers(GameTestHelper helper) {
        Player survival = makeModeTestPlayer(helper, false, false);
        Player creative = makeModeTestPlayer(helper, true, false);
        Player spectator = makeModeTestPlayer(helper, false, true);
        if (!MagistrEntity.isAllowedTarget(survival)) {
            throw new AssertionError(
                    "A survival-mode player should remain a valid Magistr target");
        }
        if (MagistrEntity.isAllowedTarget(creative)) {
            throw new AssertionError(
                    "Magistr must not target a creative-mode player");
        }
        if (MagistrEntity.isAllowedTarget(spectator)) {
            throw new AssertionError(
                    "Magistr must not target a spectator");
        }
        helper.m_177412_();
    }

    /**
     * No target is set, and the only villager present is the template's resident. The Magistr must
     * pick an adult villager on its own within 3 ticks.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 45)
    public static void magistrAutomaticallyTargetsAdultVillagers(GameTestHelper helper) {
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21051_(Attributes.f_22277_).m_22100_(6.0D);
        // The MagistrNextAbilityTick value of 200 is loaded into the Magistr through m_7378_
        // before the check; the follow range is set to 6.
        CompoundTag cooldown = new CompoundTag();
        cooldown.m_128405_("MagistrNextAbilityTick", 200);
        magistr.m_7378_(cooldown);
        helper.m_177306_(3L, () -> {
            LivingEntity targetEntity = magistr.m_5448_();
            if (!(targetEntity instanceof Villager villager) || villager.m_6162_()) {
                throw new AssertionError(
                        "Magistr must automatically select an adult Villager; target="
                                + magistr.m_5448_());
            }
            helper.m_177412_();
        });
    }

    /**
     * With MagistrNextAbilityTick at 1200 and a villager one block away as the target, 30 ticks of
     * pursuit must leave the villager's health unchanged.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 70)
    public static void magistrPursuesAdultVillagerWithoutMeleeDamage(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_7654_().m_129827_(Difficulty.NORMAL, true);
        for (int x = 0; x <= 12; ++x) {
            for (int z = 0; z <= 6; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 3; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21051_(Attributes.f_22277_).m_22100_(1.0D);
        Villager villager = helper.m_177176_(EntityType.f_20492_, new BlockPos(4, 1, 3));
        villager.m_21557_(true);
        CompoundTag cooldown = new CompoundTag();
        cooldown.m_128405_("MagistrNextAbilityTick", 1200);
        magistr.m_7378_(cooldown);
        magistr.m_6710_(villager);

        float initialHealth = villager.m_21223_();
        helper.m_177306_(30L, () -> {
            float dealt = initialHealth - villager.m_21223_();
            if (Math.abs(dealt) > 0.01F) {
                throw new AssertionError(
                        "Magistr must pursue the adult Villager without melee attacks; damage="
                                + dealt);
            }
            helper.m_177412_();
        });
    }

    /**
     * A player 0.4 blocks from the Magistr must end at least 0.1 blocks farther away after 30
     * ticks, with no health change.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 80)
    public static void magistrAvoidsPlayerWithinHalfBlock(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        for (int x = 0; x <= 7; ++x) {
            for (int z = 0; z <= 6; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 3; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21051_(Attributes.f_22277_).m_22100_(2.0D);
        Player player = makeSurvivalTestPlayer(helper);
        player.m_7678_(magistr.m_20185_() + 0.4D, magistr.m_20186_(),
                magistr.m_20189_(), 0.0F, 0.0F);
        // The test player is added to the level only if the players list does not already hold it,
        // so it is never added twice.
        if (!level.m_6907_().contains(player)) {
            level.m_7967_(player);
        }
        CompoundTag cooldown = new CompoundTag();
        cooldown.m_128405_("MagistrNextAbilityTick", 1200);
        magistr.m_7378_(cooldown);
        magistr.m_6710_(player);
        // The baseline distance is measured after placement and target assignment, so it reflects
        // the 0.4-block start.
        double initialDistance = magistr.m_20270_(player);
        float initialHealth = player.m_21223_();
        helper.m_177306_(30L, () -> {
            double finalDistance = magistr.m_20270_(player);
            if (Math.abs(initialHealth - player.m_21223_()) > 0.01F
                    || finalDistance < initialDistance + 0.1D) {
                throw new AssertionError(
                        "Magistr should retreat from a player within 0.5 blocks without melee; distance="
                                + initialDistance + " -> " + finalDistance + ", health change="
                                + (initialHealth - player.m_21223_()));
            }
            helper.m_177412_();
        });
    }

    /**
     * Same retreat rule for an Iron Golem, a Warden and a Wither, each paired with its own Magistr
     * at x 2, 6 and 10; the pairs are four blocks apart.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 60)
    public static void magistrAvoidsIronGolemWardenAndWitherWithinHalfBlock(
            GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        for (int x = 0; x <= 14; ++x) {
            for (int z = 0; z <= 6; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 4; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        int[] pairX = {2, 6, 10};
        MagistrEntity[] magisters = new MagistrEntity[pairX.length];
        // The threats are spawned one block east of their Magistr and then moved to 0.4 blocks
        // east of its exact position inside the loop.
        Mob[] threats = {
                helper.m_177176_(EntityType.f_20460_, new BlockPos(pairX[0] + 1, 1, 3)),
                helper.m_177176_(EntityType.f_217015_, new BlockPos(pairX[1] + 1, 1, 3)),
                helper.m_177176_(EntityType.f_20496_, new BlockPos(pairX[2] + 1, 1, 3))
        };
        double[] initialDistances = new double[pairX.length];
        for (int i = 0; i < pairX.length; ++i) {
            magisters[i] = helper.m_177176_(MagistrEntity.MAGISTR.get(),
                    new BlockPos(pairX[i], 1, 3));
            magisters[i].m_21051_(Attributes.f_22277_).m_22100_(2.0D);
            threats[i].m_21557_(true);
            threats[i].m_20331_(true);
            threats[i].m_7678_(magisters[i].m_20185_() + 0.4D,
                    magisters[i].m_20186_(), magisters[i].m_20189_(), 0.0F, 0.0F);
            CompoundTag cooldown = new CompoundTag();
            cooldown.m_128405_("MagistrNextAbilityTick", 1200);
            magisters[i].m_7378_(cooldown);
            magisters[i].m_6710_(threats[i]);
            initialDistances[i] = magisters[i].m_20270_(threats[i]);
        }
        // After 30 ticks each pair must have moved apart by at least 0.1 blocks; the first pair
        // that has not names its threat type in the failure.
        helper.m_177306_(30L, () -> {
            for (int threatIndex = 0; threatIndex < pairX.length; ++threatIndex) {
                double finalDistance = magisters[threatIndex].m_20270_(
                        threats[threatIndex]);
                if (finalDistance < initialDistances[threatIndex] + 0.1D) {
                    throw new AssertionError(
                            "Magistr should retreat within 0.5 blocks from "
                                    + threats[threatIndex].m_6095_() + "; distance="
                                    + initialDistances[threatIndex] + " -> "
                                    + finalDistance);
                }
            }
            helper.m_177412_();
        });
    }

    /**
     * The Magistr must still be alive, persistent and the entity found by its UUID 5 ticks after
     * the test player's health is set to 0.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 15)
    public static void magistrPersistsAfterPlayerDeath(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Player player = makeSurvivalTestPlayer(helper);
        if (!level.m_6907_().contains(player)) {
            level.m_7967_(player);
        }
        player.m_21153_(0.0F);
        helper.m_177306_(5L, () -> {
            if (!magistr.m_6084_() || !magistr.m_21532_()
                    || level.m_8791_(magistr.m_20148_()) != magistr) {
                throw new AssertionError(
                        "Magistr must remain alive and persistent after the player dies");
            }
            helper.m_177412_();
        });
    }
    /**
     * Kills the Magistr and checks it lingers past 20 death ticks, then is gone 10 ticks later.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 40)
    public static void magistrDeathPoseHasTimeToFinish(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        UUID uuid = magistr.m_20148_();
        // Damage equal to the current health plus 1 makes the hit lethal whatever health the
        // Magistr spawned with.
        magistr.m_6469_(level.m_269111_().m_269264_(),
                magistr.m_21223_() + 1.0F);
        if (!magistr.m_21224_()) {
            throw new AssertionError("Test must kill Magistr before checking the Death pose window");
        }
        // At 22 ticks the entity must not be removed, must still be found by UUID, and its death
        // counter f_20919_ must be at least 20.
        helper.m_177306_(22L, () -> {
            if (magistr.m_213877_() || level.m_8791_(uuid) != magistr
                    || magistr.f_20919_ < 20) {
                throw new AssertionError(
                        "Magistr must remain renderable past vanilla's 20-tick death window; deathTime="
                                + magistr.f_20919_ + ", removed=" + magistr.m_213877_());
            }
            // At 32 ticks in total it must be removed and no longer found by UUID, so removal
            // falls between tick 22 and tick 32.
            helper.m_177306_(10L, () -> {
                if (!magistr.m_213877_() || level.m_8791_(uuid) == magistr) {
                    throw new AssertionError(
                            "Magistr must be removed once the 30-tick Death pose finishes");
                }
                helper.m_177412_();
            });
        });
    }

    /**
     * Uses the spawn egg on a floor block and expects exactly one Magistr and no Evoker within 4
     * blocks after 1 tick.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 12)
    public static void magistrSpawnEggCreatesMagistrOnBlockUse(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos floor = new BlockPos(4, 0, 4);
        level.m_7731_(helper.m_177449_(floor), Blocks.f_50069_.m_49966_(), 3);
        // The helper's own player is used here rather than makeSurvivalTestPlayer, and is placed 2
        // blocks south of the floor block with the egg in its main hand.
        Player player = helper.m_246554_();
        player.m_7678_(helper.m_177449_(floor).m_123341_() + 0.5D,
                helper.m_177449_(floor).m_123342_() + 1.0D,
                helper.m_177449_(floor).m_123343_() + 2.0D, 0.0F, 0.0F);
        player.m_21008_(InteractionHand.MAIN_HAND,
                new ItemStack(WeldaRex.MAGISTR_SPAWN_EGG.get()));
        helper.m_246440_(floor, player);
        helper.m_177306_(1L, () -> {
            AABB nearby = new AABB(helper.m_177449_(floor)).m_82400_(4.0D);
            List<MagistrEntity> magistrs = level.m_6443_(MagistrEntity.class,
                    nearby, entity -> true);
            magistrs.forEach(entity -> entity.m_21557_(true));
            List<Evoker> evokers = level.m_6443_(Evoker.class,
                    nearby, entity -> true);
            if (magistrs.size() != 1 || !evokers.isEmpty()) {
                throw new AssertionError(
                        "Using magistr_spawn_egg must create one Magistr and no Evoker; got "
                                + magistrs.size() + " / " + evokers.size());
            }
            // Magistrs found are removed after the count so they do not stay in the level.
            magistrs.forEach(entity -> entity.m_146870_());
            helper.m_177412_();
        });
    }

    /**
     * Full clap against four players: one in the open, two behind the two cover blocks, and one
     * outside the volume. 24 ticks after the clap starts, only the exposed and fence players may
     * take about 5 damage, and the stone-covered player must not have moved.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 50)
    public static void magistrClapHitsOnceAtAnimationTiming(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_7654_().m_129827_(Difficulty.NORMAL, true);
        // For x 3 to 8 and z 2 to 8, fills the floor layer first, then opens three layers above
        // it.
        for (int x = 3; x <= 8; ++x) {
            for (int z = 2; z <= 8; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
            }
            for (int y = 1; y <= 3; ++y) {
                for (int z = 2; z <= 8; ++z) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        // A solid stone block covers one player; the other cover block is one the clap passes through.
        level.m_7731_(helper.m_177449_(new BlockPos(4, 2, 4)),
                Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(helper.m_177449_(new BlockPos(4, 2, 2)),
                Blocks.f_50132_.m_49966_(), 3);
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        // Offsets from the Magistr: exposed is 1.6 east, the two covered players 2.4 east and 1.2
        // to either side behind the two cover cells, and the outside player 4.8 east and 4.8
        // south. That last is about 6.79 blocks away horizontally, beyond the 4.5 half-width of a
        // 9-wide volume.
        Player exposed = makeSurvivalTestPlayer(helper);
        Player behindStone = makeSurvivalTestPlayer(helper);
        Player behindFence = makeSurvivalTestPlayer(helper);
        Player outsideCircle = makeSurvivalTestPlayer(helper);
        exposed.m_7678_(magistr.m_20185_() + 1.6D, magistr.m_20186_(),
                magistr.m_20189_(), 0.0F, 0.0F);
        behindStone.m_7678_(magistr.m_20185_() + 2.4D, magistr.m_20186_(),
                magistr.m_20189_() + 1.2D, 0.0F, 0.0F);
        behindFence.m_7678_(magistr.m_20185_() + 2.4D, magistr.m_20186_(),
                magistr.m_20189_() - 1.2D, 0.0F, 0.0F);
        outsideCircle.m_7678_(magistr.m_20185_() + 4.8D, magistr.m_20186_(),
                magistr.m_20189_() + 4.8D, 0.0F, 0.0F);
        // All four players get the same item in each armor slot and are added to the level if
        // missing, so damage differences come only from position and cover.
        for (Player player : List.of(exposed, behindStone, behindFence, outsideCircle)) {
            player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
            player.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
            player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
            if (!level.m_6907_().contains(player)) {
                level.m_7967_(player);
            }
        }

        // Health is read after the clap starts, so a hit in this same tick would not be counted
        // and the exposed check would fail.
        magistr.startActionForGameTest(MagistrEntity.ACTION_CLAP);
        float exposedHealth = exposed.m_21223_();
        float stoneHealth = behindStone.m_21223_();
        float fenceHealth = behindFence.m_21223_();
        float outsideHealth = outsideCircle.m_21223_();
        // The stone-covered player may move at most 0.2 blocks, a squared distance of 0.04.
        Vec3 stonePlayerStart = behindStone.m_20182_();
        helper.m_177306_(24L, () -> {
            float exposedDamage = exposedHealth - exposed.m_21223_();
            float stoneDamage = stoneHealth - behindStone.m_21223_();
            float fenceDamage = fenceHealth - behindFence.m_21223_();
            float outsideDamage = outsideHealth - outsideCircle.m_21223_();
            // The fence player is allowed a 0.51 tolerance around 5 damage, where the exposed
            // player is held to 0.01.
            if (Math.abs(exposedDamage - 5.0F) > 0.01F
                    || Math.abs(stoneDamage) > 0.01F
                    || Math.abs(fenceDamage - 5.0F) > 0.51F
                    || Math.abs(outsideDamage) > 0.01F
                    || behindStone.m_20238_(stonePlayerStart) > 0.04D) {
                throw new AssertionError(
                        "Clap should hit inside its centered 9x9x9 ellipsoid, pass waterloggable blocks, and be blocked by solid cover without knockback; damage exposed/stone/fence/outside="
                                + exposedDamage + "/" + stoneDamage
                                + "/" + fenceDamage + "/" + outsideDamage
                                + ", stone displacement squared="
                                + behindStone.m_20238_(stonePlayerStart));
            }
            helper.m_177412_();
        });
    }

    /**
     * Full clap on mobs: a villager, golem and zombie near the Magistr and a villager 3.9 east
     * must each lose 5 health after 18 ticks, one 5.0 east must lose nothing, and the three near
     * mobs must show a horizontal impulse of at least 0.01.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 45)
    public static void magistrClapDamagesAndKnocksBackMobs(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_7654_().m_129827_(Difficulty.NORMAL, true);
        for (int x = 0; x <= 10; ++x) {
            for (int z = 0; z <= 10; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 3; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Villager villager = helper.m_177176_(
                EntityType.f_20492_, new BlockPos(5, 1, 3));
        IronGolem golem = helper.m_177176_(
                EntityType.f_20460_, new BlockPos(3, 1, 5));
        Zombie zombie = helper.m_177176_(
                EntityType.f_20501_, new BlockPos(4, 1, 4));
        Villager edgeVillager = helper.m_177176_(
                EntityType.f_20492_, new BlockPos(7, 1, 3));
        Villager outsideVillager = helper.m_177176_(
                EntityType.f_20492_, new BlockPos(9, 1, 3));
        // 3.9 and 5.0 sit either side of 4.5, half of the 9-block width the message names.
        edgeVillager.m_7678_(magistr.m_20185_() + 3.9D, magistr.m_20186_(),
                magistr.m_20189_(), 0.0F, 0.0F);
        outsideVillager.m_7678_(magistr.m_20185_() + 5.0D, magistr.m_20186_(),
                magistr.m_20189_(), 0.0F, 0.0F);
        villager.m_21557_(true);
        golem.m_21557_(true);
        zombie.m_21557_(true);
        edgeVillager.m_21557_(true);
        outsideVillager.m_21557_(true);

        float villagerHealth = villager.m_21223_();
        float golemHealth = golem.m_21223_();
        float zombieHealth = zombie.m_21223_();
        float edgeHealth = edgeVillager.m_21223_();
        float outsideHealth = outsideVillager.m_21223_();
        magistr.startActionForGameTest(MagistrEntity.ACTION_CLAP);
        helper.m_177306_(18L, () -> {
            float villagerDamage = villagerHealth - villager.m_21223_();
            float golemDamage = golemHealth - golem.m_21223_();
            float zombieDamage = zombieHealth - zombie.m_21223_();
            float edgeDamage = edgeHealth - edgeVillager.m_21223_();
            float outsideDamage = outsideHealth - outsideVillager.m_21223_();
            double villagerImpulse = villager.m_20184_().m_165925_();
            double golemImpulse = golem.m_20184_().m_165925_();
            double zombieImpulse = zombie.m_20184_().m_165925_();
            // The zombie gets a 0.2 damage tolerance; the villagers and golem are held to 0.01.
            if (Math.abs(villagerDamage - 5.0F) > 0.01F
                    || Math.abs(golemDamage - 5.0F) > 0.01F
                    || Math.abs(zombieDamage - 5.0F) > 0.2F
                    || Math.abs(edgeDamage - 5.0F) > 0.01F
                    || Math.abs(outsideDamage) > 0.01F
                    || villagerImpulse < 0.01D
                    || golemImpulse < 0.01D
                    || zombieImpulse < 0.01D) {
                throw new AssertionError(
                        "Full clap must deal 5 damage in its centered 9x9x9 volume and knock back mobs; damage="
                                + villagerDamage + "/" + golemDamage + "/"
                                + zombieDamage + "/" + edgeDamage
                                + ", outside=" + outsideDamage
                                + ", horizontal impulse=" + villagerImpulse
                                + "/" + golemImpulse + "/" + zombieImpulse);
            }
            helper.m_177412_();
        });
    }

    /**
     * A player 2.4 blocks east with a raised shield must lose no health, move at most 0.2 blocks,
     * and have shield damage after the clap.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 50)
    public static void magistrClapIsBlockedByRaisedShield(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_7654_().m_129827_(Difficulty.NORMAL, true);
        for (int x = 3; x <= 8; ++x) {
            for (int z = 2; z <= 4; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 3; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Player player = makeSurvivalTestPlayer(helper);
        // Placed with a yaw argument of 90 so it faces the Magistr, as the failure text requires.
        player.m_7678_(magistr.m_20185_() + 2.4D, magistr.m_20186_(),
                magistr.m_20189_(), 90.0F, 0.0F);
        player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42740_));
        if (!level.m_6907_().contains(player)) {
            level.m_7967_(player);
        }
        // Starts using the main-hand shield; 6 ticks later it must report as raised, or the
        // fixture fails with its using state and held items printed.
        player.m_6672_(InteractionHand.MAIN_HAND);
        helper.m_177306_(6L, () -> {
            if (!player.m_21254_()) {
                throw new AssertionError(
                        "Test player must actively raise its shield; using=" + player.m_6117_()
                                + ", active item=" + player.m_21211_()
                                + ", hand item=" + player.m_21205_());
            }
            float startHealth = player.m_21223_();
            // Velocity is zeroed and the start position taken just before the clap, so earlier
            // motion is not counted as knockback.
            player.m_20256_(Vec3.f_82478_);
            Vec3 startPosition = player.m_20182_();
            magistr.startActionForGameTest(MagistrEntity.ACTION_CLAP);
            helper.m_177306_(24L, () -> {
                // Shield wear is read from the main-hand stack; any value above 0 shows the shield
                // took the hit.
                int shieldDamage = player.m_21205_().m_41773_();
                if (Math.abs(startHealth - player.m_21223_()) > 0.01F
                        || player.m_20238_(startPosition) > 0.04D
                        || shieldDamage <= 0) {
                    throw new AssertionError(
                            "A raised shield facing Magistr must block clap damage and knockback while absorbing durability; damage="
                                    + (startHealth - player.m_21223_())
                                    + ", displacement squared="
                                    + player.m_20238_(startPosition)
                                    + ", shield durability used="
                                    + shieldDamage);
                }
                helper.m_177412_();
            });
        });
    }

    /**
     * Summon: after 19 ticks, one owned Pillager and one owned Vindicator with no captain banner,
     * fixed stats and persistence, no buff from their owner, enchantments stripped after the
     * player dies, and no drops when killed.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 45)
    public static void magistrSummonsTwoTaggedAllies(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Player player = makeSurvivalTestPlayer(helper);
        player.m_7678_(magistr.m_20185_() + 6.0D, magistr.m_20186_(),
                magistr.m_20189_(), 0.0F, 0.0F);
        if (!level.m_6907_().contains(player)) {
            level.m_7967_(player);
        }
        magistr.m_6710_(player);
        magistr.startActionForGameTest(MagistrEntity.ACTION_SUMMON);
        helper.m_177306_(19L, () -> {
            AABB nearby = magistr.m_20191_().m_82400_(16.0D);
            // An ally counts only with the summoned flag and an owner UUID equal to this
            // Magistr's, within 16 blocks.
            List<Pillager> pillagers = level.m_6443_(Pillager.class, nearby,
                    mob -> mob.getPersistentData().m_128471_(
                            "weldarex:magistr_summoned_ally")
                            && mob.getPersistentData().m_128403_(
                                    "weldarex:magistr_owner")
                            && magistr.m_20148_().equals(mob.getPersistentData()
                                    .m_128342_("weldarex:magistr_owner")));
            List<Vindicator> vindicators = level.m_6443_(Vindicator.class, nearby,
                    mob -> mob.getPersistentData().m_128471_(
                            "weldarex:magistr_summoned_ally")
                            && mob.getPersistentData().m_128403_(
                                    "weldarex:magistr_owner")
                            && magistr.m_20148_().equals(mob.getPersistentData()
                                    .m_128342_("weldarex:magistr_owner")));
            if (pillagers.size() != 1 || vindicators.size() != 1) {
                throw new AssertionError(
                        "Summon must create one tagged Pillager and one tagged Vindicator; got "
                                + pillagers.size() + " / " + vindicators.size());
            }
            // Both checks and an empty head slot rule out a patrol-captain banner on either
            // raider.
            if (pillagers.get(0).m_33067_() || vindicators.get(0).m_33067_()
                    || pillagers.get(0).m_37882_() || vindicators.get(0).m_37882_()
                    || !pillagers.get(0).m_6844_(EquipmentSlot.HEAD).m_41619_()
                    || !vindicators.get(0).m_6844_(EquipmentSlot.HEAD).m_41619_()) {
                throw new AssertionError(
                        "Magistr's summoned allies must not carry a patrol-captain banner");
            }
            Pillager summonedPillager = pillagers.get(0);
            Vindicator summonedVindicator = vindicators.get(0);
            summonedPillager.m_21557_(true);
            summonedVindicator.m_21557_(true);
            // The test supplies the weapons so the buff and strip checks have stacks to act on.
            summonedPillager.m_8061_(EquipmentSlot.MAINHAND,
                    new ItemStack(Items.f_42717_));
            summonedVindicator.m_8061_(EquipmentSlot.MAINHAND,
                    new ItemStack(Items.f_42386_));
            // Summons need 20 maximum and current health, a follow range of 12, and persistence.
            if (Math.abs(summonedPillager.m_21233_() - 20.0F) > 0.01F
                    || Math.abs(summonedPillager.m_21223_() - 20.0F) > 0.01F
                    || Math.abs(summonedVindicator.m_21233_() - 20.0F) > 0.01F
                    || Math.abs(summonedVindicator.m_21223_() - 20.0F) > 0.01F
                    || Math.abs(summonedPillager.m_21051_(
                            Attributes.f_22277_).m_22135_() - 12.0D) > 0.01D
                    || Math.abs(summonedVindicator.m_21051_(
                            Attributes.f_22277_).m_22135_() - 12.0D) > 0.01D
                    || !summonedPillager.m_21532_() || !summonedVindicator.m_21532_()) {
                throw new AssertionError(
                        "Summoned raider attributes are incorrect: HP="
                                + summonedPillager.m_21223_() + "/"
                                + summonedPillager.m_21233_() + ","
                                + summonedVindicator.m_21223_() + "/"
                                + summonedVindicator.m_21233_()
                                + ", followRange="
                                + summonedPillager.m_21051_(
                                        Attributes.f_22277_).m_22135_() + "/"
                                + summonedVindicator.m_21051_(
                                        Attributes.f_22277_).m_22135_()
                                + ", persistent="
                                + summonedPillager.m_21532_() + "/"
                                + summonedVindicator.m_21532_());
            }
            // Roll 19 succeeds in the buff test below; here the summons must still end with no
            // enchantment levels and without f_19600_.
            magistr.tryIndependentBuffForGameTest(19);
            if (EnchantmentHelper.m_44843_(Enchantments.f_44959_,
                    summonedPillager.m_21205_()) != 0
                    || EnchantmentHelper.m_44843_(Enchantments.f_44977_,
                            summonedVindicator.m_21205_()) != 0
                    || summonedPillager.m_21023_(MobEffects.f_19600_)
                    || summonedVindicator.m_21023_(MobEffects.f_19600_)) {
                throw new AssertionError(
                        "Magistr must not enchant or strengthen the weapons of his own summons");
            }
            // The test enchants both weapons itself and then kills the player; 4 ticks later those
            // enchantments must be gone.
            summonedPillager.m_21205_().m_41663_(Enchantments.f_44959_, 1);
            summonedVindicator.m_21205_().m_41663_(Enchantments.f_44977_, 1);
            player.m_21153_(0.0F);
            helper.m_177306_(4L, () -> {
                if (!summonedPillager.m_6084_() || !summonedVindicator.m_6084_()
                        || !summonedPillager.m_21532_() || !summonedVindicator.m_21532_()
                        || level.m_8791_(summonedPillager.m_20148_()) != summonedPillager
                        || level.m_8791_(summonedVindicator.m_20148_()) != summonedVindicator) {
                    throw new AssertionError(
                            "Summoned raiders must remain persistent after the player dies");
                }
                if (EnchantmentHelper.m_44843_(Enchantments.f_44959_,
                        summonedPillager.m_21205_()) != 0
                        || EnchantmentHelper.m_44843_(Enchantments.f_44977_,
                                summonedVindicator.m_21205_()) != 0) {
                    throw new AssertionError(
                            "Enchanted equipment on summoned raiders must be stripped");
                }
                level.m_46469_()
                        .m_46170_(GameRules.f_46135_)
                        .m_46246_(true, level.m_7654_());
                // The drop box is the union of both raiders' boxes grown by 2, counted before the
                // lethal hits.
                AABB raiderDropArea = summonedPillager.m_20191_().m_82400_(2.0D)
                        .m_82367_(summonedVindicator.m_20191_().m_82400_(2.0D));
                int itemsBefore = level.m_45976_(ItemEntity.class, raiderDropArea).size();
                int xpBefore = level.m_45976_(ExperienceOrb.class, raiderDropArea).size();
                summonedPillager.m_6469_(level.m_269111_().m_269264_(), 100.0F);
                summonedVindicator.m_6469_(level.m_269111_().m_269264_(), 100.0F);
                // Each raider takes 100 damage; counts are taken again 3 ticks later, and any rise
                // fails.
                helper.m_177306_(3L, () -> {
                    int itemsAfter = level.m_45976_(ItemEntity.class, raiderDropArea).size();
                    int xpAfter = level.m_45976_(ExperienceOrb.class, raiderDropArea).size();
                    if (itemsAfter > itemsBefore || xpAfter > xpBefore) {
                        throw new AssertionError(
                                "Summoned raiders must drop no items or XP; items="
                                        + itemsBefore + "->" + itemsAfter
                                        + ", XP=" + xpBefore + "->" + xpAfter);
                    }
                    helper.m_177412_();
                });
            });
        });
    }

    /**
     * Lightning on a villager 4 blocks away: after 20 ticks exactly 8 health must be gone, so a
     * second strike or extra damage fails.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 40)
    public static void magistrLightningHitsOnceAndDoesNotDoubleDamage(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_7654_().m_129827_(Difficulty.NORMAL, true);
        for (int x = 3; x <= 8; ++x) {
            for (int y = 1; y <= 3; ++y) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, y, 3)),
                        Blocks.f_50016_.m_49966_(), 3);
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Villager target = helper.m_177176_(EntityType.f_20492_, new BlockPos(7, 1, 3));
        target.m_21557_(true);
        magistr.m_6710_(target);
        // Target health is read after the action starts, so the baseline is the health at that
        // moment.
        magistr.startActionForGameTest(MagistrEntity.ACTION_LIGHTNING);
        float startHealth = target.m_21223_();
        helper.m_177306_(20L, () -> {
            float dealt = startHealth - target.m_21223_();
            if (Math.abs(dealt - 8.0F) > 0.01F) {
                throw new AssertionError(
                        "Lightning must deal one 8-damage hit only; dealt=" + dealt
                                + ", action=" + magistr.getAction()
                                + ", target=" + magistr.m_5448_());
            }
            helper.m_177412_();
        });
    }


    /**
     * Independent buff: the first Magistr buffs a wild Pillager and Vindicator but not a Pillager
     * marked as its summoned ally, and a second Magistr leaves that summon alone too.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 40)
    public static void magistrBuffsOnlyEligibleNonSummonedAllies(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        MagistrEntity secondMagistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(7, 1, 5));
        secondMagistr.m_21557_(true);
        Pillager pillager = helper.m_177176_(EntityType.f_20513_, new BlockPos(4, 1, 3));
        Vindicator vindicator = helper.m_177176_(
                EntityType.f_20493_, new BlockPos(3, 1, 4));
        pillager.m_21557_(true);
        vindicator.m_21557_(true);
        pillager.m_8061_(EquipmentSlot.MAINHAND,
                new ItemStack(Items.f_42717_));
        vindicator.m_8061_(EquipmentSlot.MAINHAND,
                new ItemStack(Items.f_42386_));

        // This Pillager is made a summon by hand, with the summoned flag and the first Magistr's
        // UUID under the owner key, the same keys the summon test reads.
        Pillager summoned = helper.m_177176_(EntityType.f_20513_,
                new BlockPos(5, 1, 3));
        summoned.m_21557_(true);
        summoned.m_8061_(EquipmentSlot.MAINHAND,
                new ItemStack(Items.f_42717_));
        summoned.getPersistentData().m_128379_(
                "weldarex:magistr_summoned_ally", true);
        summoned.getPersistentData().m_128362_(
                "weldarex:magistr_owner", magistr.m_20148_());

        Player player = makeSurvivalTestPlayer(helper);
        player.m_7678_(magistr.m_20185_() + 6.0D, magistr.m_20186_(),
                magistr.m_20189_(), 0.0F, 0.0F);
        if (!level.m_6907_().contains(player)) {
            level.m_7967_(player);
        }
        magistr.m_6710_(player);
        // Roll 19 must succeed and must not start an action; the checks then run 2 ticks later.
        if (!magistr.tryIndependentBuffForGameTest(19)
                || magistr.hasActiveAction()) {
            throw new AssertionError(
                    "Successful independent buff roll must buff without starting an attack action");
        }
        helper.m_177306_(2L, () -> {
            // Each wild ally's weapon needs enchantment level 1 and must report itself as
            // enchanted.
            boolean multishot = EnchantmentHelper.m_44843_(
                    Enchantments.f_44959_, pillager.m_21205_()) == 1
                    && pillager.m_21205_().m_41790_();
            boolean sharpness = EnchantmentHelper.m_44843_(
                    Enchantments.f_44977_, vindicator.m_21205_()) == 1
                    && vindicator.m_21205_().m_41790_();
            boolean summonedIgnored = EnchantmentHelper.m_44843_(
                    Enchantments.f_44959_, summoned.m_21205_()) == 0
                    && !summoned.m_21023_(MobEffects.f_19619_)
                    && !summoned.m_21023_(MobEffects.f_19600_);
            // The second Magistr's buff call with roll 19 must return false, and the summoned
            // Pillager must still have no enchantment and neither effect afterwards.
            boolean secondMagistrIgnored = !secondMagistr
                    .tryIndependentBuffForGameTest(19)
                    && EnchantmentHelper.m_44843_(
                            Enchantments.f_44959_, summoned.m_21205_()) == 0
                    && !summoned.m_21023_(MobEffects.f_19619_)
                    && !summoned.m_21023_(MobEffects.f_19600_);
            // Both allies need f_19619_, and f_19600_ at amplifier 0 with 198 to 200 ticks left;
            // the range allows for the 2 ticks since the buff, for example 200 applied minus 2
            // elapsed leaves 198.
            boolean effectBuffs = pillager.m_21023_(MobEffects.f_19619_)
                    && vindicator.m_21023_(MobEffects.f_19619_)
                    && pillager.m_21124_(MobEffects.f_19600_) != null
                    && pillager.m_21124_(MobEffects.f_19600_).m_19564_() == 0
                    && pillager.m_21124_(MobEffects.f_19600_).m_19557_() >= 198
                    && pillager.m_21124_(MobEffects.f_19600_).m_19557_() <= 200
                    && vindicator.m_21124_(MobEffects.f_19600_) != null
                    && vindicator.m_21124_(MobEffects.f_19600_).m_19564_() == 0
                    && vindicator.m_21124_(MobEffects.f_19600_).m_19557_() >= 198
                    && vindicator.m_21124_(MobEffects.f_19600_).m_19557_() <= 200;
            if (!multishot || !sharpness || !effectBuffs
                    || !summonedIgnored || !secondMagistrIgnored) {
                throw new AssertionError(
                        "Magistrs must buff eligible wild allies but never buff summoned raiders, even from another owner");
            }
            helper.m_177412_();
        });
    }

    /**
     * Healing sequence: 32 health does not trigger a drink, but 31 does. Each drink restores 110
     * and brings back the previous item, and after two lifetime drinks a third drop to 31 is
     * ignored. Nested callbacks run at 2, 4, 44, 46, 86 and 88 ticks.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 105)
    public static void magistrDrinksInstantHealingPotionBelowSixteenHeartsAndHealsFully(
            GameTestHelper helper) {
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        magistr.m_20331_(true);
        magistr.m_8061_(EquipmentSlot.MAINHAND,
                new ItemStack(Items.f_42383_));
        if (Math.abs(magistr.m_21233_() - 110.0F) > 0.01F) {
            throw new AssertionError(
                    "Magistr must have 110 maximum HP; got " + magistr.m_21233_());
        }
        // 32 health is 16 hearts at 2 health per heart, which must not yet trigger drinking; 31 is
        // just below it.
        magistr.m_21153_(32.0F);
        helper.m_177306_(2L, () -> {
            if (magistr.m_6117_()) {
                throw new AssertionError("At exactly 16 hearts Magistr must not drink yet");
            }
            magistr.m_21153_(31.0F);
            helper.m_177306_(2L, () -> {
                ItemStack inHand = magistr.m_21205_();
                if (!magistr.m_6117_() || !inHand.m_150930_(Items.f_42589_)
                        || PotionUtils.m_43579_(inHand) != Potions.f_43581_) {
                    throw new AssertionError(
                            "Below 16 hearts Magistr must hold and drink the vanilla Instant Health II potion; held="
                                    + inHand);
                }
                // Forty ticks later the drink must be done: 110 health, one heal use, the original
                // item back in hand, and no potion lying nearby.
                helper.m_177306_(40L, () -> {
                    if (Math.abs(magistr.m_21223_() - 110.0F) > 0.01F
                            || magistr.getHealUses() != 1
                            || !magistr.m_21205_().m_150930_(Items.f_42383_)
                            || countStrongHealingPotionDrops(helper, magistr) != 0) {
                        throw new AssertionError(
                                "Magistr should finish one full potion heal and restore its prior hand item: "
                                        + magistr.m_21223_() + " HP, uses=" + magistr.getHealUses()
                                        + ", hand=" + magistr.m_21205_()
                                        + ", potion drops="
                                        + countStrongHealingPotionDrops(helper, magistr));
                    }
                    // Second drop to 31: drinking must start again with the same potion while the
                    // use count still reads 1.
                    magistr.m_21153_(31.0F);
                    helper.m_177306_(2L, () -> {
                        if (!magistr.m_6117_() || !magistr.m_21205_().m_150930_(Items.f_42589_)
                                || PotionUtils.m_43579_(magistr.m_21205_())
                                        != Potions.f_43581_
                                || magistr.getHealUses() != 1) {
                            throw new AssertionError(
                                    "Magistr must be able to drink its second and final potion; uses="
                                            + magistr.getHealUses() + ", hand=" + magistr.m_21205_());
                        }
                        helper.m_177306_(40L, () -> {
                            if (Math.abs(magistr.m_21223_() - 110.0F) > 0.01F
                                    || magistr.getHealUses() != 2
                                    || !magistr.m_21205_().m_150930_(Items.f_42383_)
                                    || countStrongHealingPotionDrops(helper, magistr) != 0) {
                                throw new AssertionError(
                                        "Magistr must heal with exactly two lifetime potions; health="
                                                + magistr.m_21223_() + ", uses="
                                                + magistr.getHealUses() + ", potion drops="
                                                + countStrongHealingPotionDrops(helper, magistr));
                            }
                            // Third drop to 31: no drinking, still two uses, and health left at
                            // 31.
                            magistr.m_21153_(31.0F);
                            helper.m_177306_(2L, () -> {
                                if (magistr.m_6117_() || magistr.getHealUses() != 2
                                        || Math.abs(magistr.m_21223_() - 31.0F) > 0.01F
                                        || countStrongHealingPotionDrops(helper, magistr) != 0) {
                                    throw new AssertionError(
                                            "After two potions Magistr must not start a third heal");
                                }
                                helper.m_177412_();
                            });
                        });
                    });
                });
            });
        });
    }
    /**
     * Counts item entities within 12 blocks of the Magistr holding Items.f_42589_ with
     * Potions.f_43581_. Only the Magistr's bounding box is used, so it also works after the
     * Magistr has died.
     */
    private static int countStrongHealingPotionDrops(GameTestHelper helper,
            MagistrEntity magistr) {
        AABB nearby = magistr.m_20191_().m_82400_(12.0D);
        return helper.m_177100_().m_6443_(ItemEntity.class, nearby,
                item -> item.m_32055_().m_150930_(Items.f_42589_)
                        && PotionUtils.m_43579_(item.m_32055_())
                                == Potions.f_43581_).size();
    }

    /**
     * At 40 health, 20 hearts and above the 16-heart drinking threshold, a Magistr targeting an
     * Iron Golem must have an action running within 5 ticks.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 65)
    public static void magistrAttacksIronGolemWithSpellsAtTwentyHearts(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        for (int x = -8; x <= 10; ++x) {
            for (int z = 0; z <= 6; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 4; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21051_(Attributes.f_22277_).m_22100_(30.0D);
        IronGolem golem = helper.m_177176_(
                EntityType.f_20460_, new BlockPos(4, 1, 3));
        golem.m_21557_(true);
        golem.m_20331_(true);
        magistr.m_21153_(40.0F);
        magistr.m_6710_(golem);
        helper.m_177306_(5L, () -> {
            if (!magistr.hasActiveAction()) {
                throw new AssertionError(
                        "At 20 hearts Magistr should keep attacking the Iron Golem with spells");
            }
            helper.m_177412_();
        });
    }

    /**
     * A Warden two blocks away in an opened space must pass both isAllowedTarget and
     * canSeeCombatTarget.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 20)
    public static void magistrRecognizesWardenAsCombatTarget(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        for (int x = -1; x <= 14; ++x) {
            for (int z = 0; z <= 6; ++z) {
                for (int y = 1; y <= 4; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Warden warden = helper.m_177176_(
                EntityType.f_217015_, new BlockPos(5, 1, 3));
        warden.m_21557_(true);
        if (!MagistrEntity.isAllowedTarget(warden)
                || !magistr.canSeeCombatTarget(warden)) {
            throw new AssertionError(
                    "A visible Warden must be recognized as an allowed Magistr target");
        }
        helper.m_177412_();
    }

    /**
     * Edge cases for canSeeCombatTarget: a golem exactly 30.0 blocks east is visible, at 30.1 it
     * is not, and at 8 blocks with a wall between it is not.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 20)
    public static void magistrRequiresVisibleTargetWithinThirtyBlocks(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        for (int x = -1; x <= 37; ++x) {
            for (int z = 0; z <= 6; ++z) {
                for (int y = 1; y <= 4; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        IronGolem golem = helper.m_177176_(
                EntityType.f_20460_, new BlockPos(4, 1, 3));
        golem.m_21557_(true);

        double y = magistr.m_20186_();
        double z = magistr.m_20189_();
        golem.m_7678_(magistr.m_20185_() + 30.0D, y, z, 0.0F, 0.0F);
        if (!magistr.canSeeCombatTarget(golem)) {
            throw new AssertionError(
                    "A visible target exactly 30 blocks away must be attackable");
        }

        golem.m_7678_(magistr.m_20185_() + 30.1D, y, z, 0.0F, 0.0F);
        if (magistr.canSeeCombatTarget(golem)) {
            throw new AssertionError(
                    "A target farther than 30 blocks must not be attackable");
        }

        // The wall is a sheet 7 wide and 4 tall at the Magistr's x plus 4, from floor(z) - 3 to
        // floor(z) + 3, rising from the Magistr's block y. A Magistr at x 103.5 gives wall x 107,
        // between it and the golem at 111.5.
        golem.m_7678_(magistr.m_20185_() + 8.0D, y, z, 0.0F, 0.0F);
        int wallX = BlockPos.m_274561_(
                magistr.m_20185_() + 4.0D, y, z).m_123341_();
        int firstWallZ = (int) Math.floor(z) - 3;
        int firstWallY = BlockPos.m_274561_(
                magistr.m_20185_(), y, z).m_123342_();
        for (int wallZ = firstWallZ; wallZ <= firstWallZ + 6; ++wallZ) {
            for (int wallY = firstWallY; wallY <= firstWallY + 3; ++wallY) {
                level.m_7731_(
                        new BlockPos(wallX, wallY, wallZ),
                        Blocks.f_50069_.m_49966_(), 3);
            }
        }
        if (magistr.canSeeCombatTarget(golem)) {
            throw new AssertionError(
                    "A target behind a wall must not be attackable");
        }
        helper.m_177412_();
    }

    /**
     * Summon started at 22 health, below the 32 threshold, must not be interrupted by drinking.
     * After 8 ticks Summon is still the action and no item is in use; 42 ticks later the action is
     * over and the potion is being drunk.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 65)
    public static void magistrDoesNotOverlaySummonWithHealingPose(GameTestHelper helper) {
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        magistr.m_20331_(true);
        magistr.m_21153_(22.0F);
        magistr.startActionForGameTest(MagistrEntity.ACTION_SUMMON);
        helper.m_177306_(8L, () -> {
            if (magistr.getAction() != MagistrEntity.ACTION_SUMMON || magistr.m_6117_()) {
                throw new AssertionError(
                        "Healing must not overlay the Blockbench Summon pose");
            }
            helper.m_177306_(42L, () -> {
                if (magistr.hasActiveAction() || !magistr.m_6117_()
                        || !magistr.m_21205_().m_150930_(Items.f_42589_)
                        || PotionUtils.m_43579_(magistr.m_21205_()) != Potions.f_43581_) {
                    throw new AssertionError(
                            "Magistr should begin healing only after Summon completes");
                }
                helper.m_177412_();
            });
        });
    }

    /**
     * Kills 20 Magistrs in a 5 by 4 grid and checks that at least one sphere dropped and no potion
     * of any kind did.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 25)
    public static void magistrDropsSphereButNoPotion(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // i % 5 gives the x column and i / 5 the z row, so i = 7 lands at relative (5,1,4); each
        // Magistr is set to 1 health and takes 2 damage.
        for (int i = 0; i < 20; ++i) {
            MagistrEntity magistr = helper.m_177176_(MagistrEntity.MAGISTR.get(),
                    new BlockPos(3 + i % 5, 1, 3 + i / 5));
            magistr.m_21153_(1.0F);
            magistr.m_6469_(level.m_269111_().m_269264_(), 2.0F);
        }
        helper.m_177306_(2L, () -> {
            AABB nearby = new AABB(helper.m_177449_(new BlockPos(0, 0, 0)),
                    helper.m_177449_(new BlockPos(12, 8, 12)));
            List<ItemEntity> drops = level.m_6443_(ItemEntity.class, nearby,
                    item -> true);
            // The sphere check passes if any one of the 20 dropped it, while the potion check
            // fails on any PotionItem at all.
            boolean sphere = drops.stream().anyMatch(item -> item.m_32055_()
                    .m_150930_(WeldaRex.SPHERA_MAGISTR.get()));
            boolean potion = drops.stream().anyMatch(item -> item.m_32055_()
                    .m_41720_() instanceof PotionItem);
            if (!sphere || potion) {
                throw new AssertionError(
                        "Magistr must keep its sphere and never drop healing potions; sphere="
                                + sphere + ", potionSeen=" + potion);
            }
            helper.m_177412_();
        });
    }

    /**
     * At 31 health the Magistr starts drinking; a kill during the drink must drop exactly one
     * strong healing potion.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 20)
    public static void magistrDropsPotionOnlyWhenKilledWhileDrinking(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_46469_().m_46170_(GameRules.f_46135_)
                .m_46246_(true, level.m_7654_());
        MagistrEntity magistr = helper.m_177176_(MagistrEntity.MAGISTR.get(),
                new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        magistr.m_21153_(31.0F);
        helper.m_177306_(2L, () -> {
            ItemStack potionInHand = magistr.m_21205_();
            if (!magistr.m_6117_() || !potionInHand.m_150930_(Items.f_42589_)
                    || PotionUtils.m_43579_(potionInHand) != Potions.f_43581_) {
                throw new AssertionError(
                        "Magistr must be actively drinking Instant Health II before lethal damage");
            }
            // 200 damage exceeds the 110 maximum, so the Magistr must be dead immediately.
            magistr.m_6469_(level.m_269111_().m_269264_(), 200.0F);
            if (!magistr.m_21224_()) {
                throw new AssertionError("Lethal hit must kill the drinking Magistr");
            }
            helper.m_177306_(2L, () -> {
                int potionDrops = countStrongHealingPotionDrops(helper, magistr);
                if (potionDrops != 1) {
                    throw new AssertionError(
                            "Killing Magistr while drinking must drop exactly one healing potion; got "
                                    + potionDrops);
                }
                helper.m_177412_();
            });
        });
    }

    /**
     * Fangs against a villager 5 blocks east: after 16 ticks there must be exactly five
     * EvokerFangs owned by this Magistr within 24 blocks.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 40)
    public static void magistrEvokerFangsAttackSpawnsOwnedFangs(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        for (int x = 3; x <= 9; ++x) {
            for (int y = 1; y <= 3; ++y) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, y, 3)),
                        Blocks.f_50016_.m_49966_(), 3);
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Villager target = helper.m_177176_(EntityType.f_20492_, new BlockPos(8, 1, 3));
        target.m_21557_(true);
        magistr.m_6710_(target);
        magistr.startActionForGameTest(MagistrEntity.ACTION_FANGS);
        helper.m_177306_(16L, () -> {
            List<EvokerFangs> fangs = level.m_6443_(EvokerFangs.class,
                    magistr.m_20191_().m_82400_(24.0D),
                    fang -> fang.m_19749_() == magistr);
            if (fangs.size() != 5) {
                throw new AssertionError(
                        "Evoker-like attack must create five owned fangs; got "
                                + fangs.size() + ", action=" + magistr.getAction()
                                + ", target=" + magistr.m_5448_()
                                + ", alive=" + target.m_6084_()
                                + ", distance=" + magistr.m_20270_(target));
            }
            helper.m_177412_();
        });
    }

    /**
     * Dripstone rain as a timed action: at 14 ticks the falling dripstones above the target must
     * form a valid grid of 4 to 16, and by 42 ticks the target must have lost health.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 55)
    public static void magistrDripstoneRainDropsPointedDripstonesOnTarget(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_7654_().m_129827_(Difficulty.NORMAL, true);
        for (int x = 4; x <= 12; ++x) {
            for (int z = 0; z <= 7; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 12; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Villager target = helper.m_177176_(EntityType.f_20492_, new BlockPos(8, 1, 3));
        target.m_21557_(true);
        magistr.m_6710_(target);
        float initialHealth = target.m_21223_();
        magistr.startActionForGameTest(MagistrEntity.ACTION_DRIPSTONE);

        // Both callbacks are scheduled from the test body, so the damage check runs 28 ticks after
        // the grid check.
        helper.m_177306_(14L, () ->
                assertDripstoneGrid(helper, target, 4, 16));
        helper.m_177306_(42L, () -> {
            if (target.m_21223_() >= initialHealth) {
                throw new AssertionError(
                        "Falling pointed dripstones must damage the target; health="
                                + initialHealth + " -> " + target.m_21223_());
            }
            helper.m_177412_();
        });
    }

    /**
     * The target is given a velocity of 0.25 east and the rain runs directly; the grid must centre
     * on the cell 2 blocks east of the target, the predicted impact.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 20)
    public static void magistrDripstoneRainLeadsMovingTarget(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_7654_().m_129827_(Difficulty.NORMAL, true);
        for (int x = 4; x <= 14; ++x) {
            for (int z = 0; z <= 7; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 12; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Villager target = helper.m_177176_(EntityType.f_20492_, new BlockPos(8, 1, 3));
        target.m_21557_(true);
        target.m_20334_(0.25D, 0.0D, 0.0D);
        magistr.m_6710_(target);

        // The grid is checked in the same tick, so the dripstones must exist as soon as this call
        // returns.
        magistr.executeDripstoneRainForGameTest();
        BlockPos predictedImpact = target.m_20183_().m_7918_(2, 0, 0);
        assertDripstoneGrid(helper, target, predictedImpact, 4, 16);
        helper.m_177412_();
    }

    /**
     * With a solid block three above the target's cell, the rain must still spawn dripstones but
     * none in the target's column.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 20)
    public static void magistrDripstoneRainSkipsBlockedFallColumns(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_7654_().m_129827_(Difficulty.NORMAL, true);
        for (int x = 4; x <= 12; ++x) {
            for (int z = 0; z <= 7; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 12; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Villager target = helper.m_177176_(EntityType.f_20492_, new BlockPos(8, 1, 3));
        target.m_21557_(true);
        magistr.m_6710_(target);
        BlockPos blockedColumn = target.m_20183_();
        level.m_7731_(blockedColumn.m_6630_(3),
                Blocks.f_50069_.m_49966_(), 3);

        magistr.executeDripstoneRainForGameTest();
        // Same search box as assertDripstoneGrid, but only two things are checked here: the result
        // is not empty, and the blocked column is unused.
        AABB area = new AABB(target.m_20185_() - 3.0D, target.m_20186_() + 1.0D,
                target.m_20189_() - 3.0D, target.m_20185_() + 3.0D,
                target.m_20186_() + 14.0D, target.m_20189_() + 3.0D);
        List<FallingBlockEntity> spikes =
                level.m_6443_(FallingBlockEntity.class,
                        area,
                        falling -> falling.m_31980_().m_60713_(Blocks.f_152588_));
        // A spike counts as in the blocked column when the block position of its coordinates
        // shares x and z with the target's block.
        boolean blockedColumnUsed = spikes.stream().anyMatch(spike ->
                BlockPos.m_274561_(spike.m_20185_(), spike.m_20186_(),
                        spike.m_20189_()).m_123341_() == blockedColumn.m_123341_()
                        && BlockPos.m_274561_(spike.m_20185_(), spike.m_20186_(),
                                spike.m_20189_()).m_123343_() == blockedColumn.m_123343_());
        if (spikes.isEmpty() || blockedColumnUsed) {
            throw new AssertionError(
                    "Dripstones must use clear neighboring cells and avoid the blocked target column");
        }
        helper.m_177412_();
    }

    /**
     * At HARD difficulty the directly run rain must place 8 to 20 dripstones in a valid grid
     * around the target.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 30)
    public static void magistrHardDripstoneRainUsesGridAndEightToTwentyDrops(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        level.m_7654_().m_129827_(Difficulty.HARD, true);
        for (int x = 4; x <= 12; ++x) {
            for (int z = 0; z <= 7; ++z) {
                level.m_7731_(helper.m_177449_(new BlockPos(x, 0, z)),
                        Blocks.f_50069_.m_49966_(), 3);
                for (int y = 1; y <= 12; ++y) {
                    level.m_7731_(helper.m_177449_(new BlockPos(x, y, z)),
                            Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        magistr.m_21557_(true);
        Villager target = helper.m_177176_(EntityType.f_20492_, new BlockPos(8, 1, 3));
        target.m_21557_(true);
        target.m_20331_(true);
        magistr.m_6710_(target);
        magistr.executeDripstoneRainForGameTest();
        assertDripstoneGrid(helper, target, 8, 20);
        helper.m_177412_();
    }

    /**
     * Overload that centres the grid on the target's own block.
     */
    private static void assertDripstoneGrid(GameTestHelper helper, LivingEntity target,
            int minCount, int maxCount) {
        assertDripstoneGrid(helper, target, target.m_20183_(), minCount, maxCount);
    }

    /**
     * Finds falling pointed-dripstone entities in a box 3 blocks either side of center and from 1
     * to 14 blocks above the target's y, then checks their count, placement, uniqueness and tip
     * direction.
     */
    private static void assertDripstoneGrid(GameTestHelper helper, LivingEntity target,
            BlockPos center, int minCount, int maxCount) {
        AABB aboveTarget = new AABB(center.m_123341_() - 3.0D, target.m_20186_() + 1.0D,
                center.m_123343_() - 3.0D, center.m_123341_() + 3.0D,
                target.m_20186_() + 14.0D, center.m_123343_() + 3.0D);
        List<FallingBlockEntity> spikes =
                helper.m_177100_().m_6443_(FallingBlockEntity.class,
                        aboveTarget,
                        falling -> falling.m_31980_().m_60713_(Blocks.f_152588_));
        Set<Long> occupiedCells = new HashSet<>();
        boolean includesTargetColumn = false;
        // The count is checked before positions, so a wrong number fails even when each spike is
        // well placed.
        if (spikes.size() < minCount || spikes.size() > maxCount) {
            throw new AssertionError("Dripstone rain count must be " + minCount
                    + "-" + maxCount + "; found " + spikes.size());
        }
        for (FallingBlockEntity spike : spikes) {
            BlockPos cell = BlockPos.m_274561_(spike.m_20185_(), spike.m_20186_(), spike.m_20189_());
            int dx = cell.m_123341_() - center.m_123341_();
            int dz = cell.m_123343_() - center.m_123343_();
            // Packs dx into the high 32 bits and dz into the low 32 bits; masking dz keeps a
            // negative value from spilling into the high half, so dx = -1, dz = 2 and dx = 2, dz =
            // -1 give different keys.
            long key = ((long) dx << 32) ^ (dz & 0xFFFFFFFFL);
            // Allowed cells are the 5 by 5 square minus its four corners, 21 cells, which is above
            // the hard maximum of 20. Each spike must also hold its own cell and have its tip
            // property pointing down.
            if (Math.abs(dx) > 2 || Math.abs(dz) > 2 || (Math.abs(dx) == 2 && Math.abs(dz) == 2)
                    || !occupiedCells.add(key)
                    || spike.m_31980_().m_61143_(PointedDripstoneBlock
                            .f_154009_) != Direction.DOWN) {
                throw new AssertionError(
                        "Dripstone must occupy a unique non-corner cell in the 5x5 grid; offset="
                                + dx + "," + dz);
            }
            // At least one spike must sit in the centre column.
            if (dx == 0 && dz == 0) {
                includesTargetColumn = true;
            }
        }
        if (!includesTargetColumn) {
            throw new AssertionError(
                    "Dripstone grid must include the predicted impact column");
        }
    }

    /**
     * Three hostile mobs are told to target the Magistr, and a 5-damage hit attributed to the
     * Vindicator is applied. Everything is read in the same tick, so the target changes must be
     * refused when set and the damage refused outright.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 12)
    public static void hostileMobsCannotTargetOrDamageMagistr(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        Vindicator vindicator = helper.m_177176_(EntityType.f_20493_, new BlockPos(5, 1, 3));
        Pillager pillager = helper.m_177176_(EntityType.f_20513_, new BlockPos(5, 1, 4));
        Witch witch = helper.m_177176_(EntityType.f_20495_, new BlockPos(5, 1, 5));
        vindicator.m_21557_(true);
        pillager.m_21557_(true);
        witch.m_21557_(true);
        vindicator.m_6710_(magistr);
        pillager.m_6710_(magistr);
        witch.m_6710_(magistr);
        float health = magistr.m_21223_();
        boolean damageAccepted = magistr.m_6469_(
                level.m_269111_().m_269333_(vindicator), 5.0F);
        if (vindicator.m_5448_() == magistr
                || pillager.m_5448_() == magistr
                || witch.m_5448_() == magistr
                || damageAccepted || magistr.m_21223_() != health) {
            throw new AssertionError(
                    "Hostile illagers/witches must neither target nor damage Magistr");
        }
        helper.m_177412_();
    }

    /**
     * A Zombie's 5-damage hit must be accepted, must lower the Magistr's health, and must make the
     * zombie its target, all within the same tick.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 12)
    public static void magistrRetaliatesAgainstNonRaiderMobThatHitsHim(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        MagistrEntity magistr = helper.m_177176_(
                MagistrEntity.MAGISTR.get(), new BlockPos(3, 1, 3));
        Zombie zombie = helper.m_177176_(EntityType.f_20501_, new BlockPos(5, 1, 3));
        zombie.m_21557_(true);
        float healthBefore = magistr.m_21223_();
        boolean accepted = magistr.m_6469_(
                level.m_269111_().m_269333_(zombie), 5.0F);
        if (!accepted || magistr.m_21223_() >= healthBefore
                || magistr.m_5448_() != zombie) {
            throw new AssertionError(
                    "A non-Raider mob that hits Magistr must damage him and become his target");
        }
        helper.m_177412_();
    }
}
