/*
 * Game tests built on the weldarex caveminer template check that the structure is registered and
 * placed on the vanilla village grid, and that its template has the expected size, bed, barrel
 * loot and single resident. Other tests cover the Miner helpers in MinerAIEvents and
 * MinerExcavationAI: torch placement, stone breaking, anvil and floor protection, the career lock
 * and the soft-block scanner. Each test reads or edits blocks and villager persistent data
 * directly and calls the static helpers. A failed check throws AssertionError, and each test calls
 * helper.m_177412_() once its checks pass. Several tests run later checks in nested callbacks
 * scheduled some ticks ahead, so a test only reaches that call inside its innermost callback.
 */
package com.weldarex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Tests register under the weldarex namespace, and with the prefix flag false each template name
 * is used as written, so "caveminer" with templateNamespace "weldarex" names the structure's own
 * template.
 */
@GameTestHolder("weldarex")
@PrefixGameTestTemplate(false)
public final class CaveMinerGameTests {
    /**
     * This id is used both for the structure registry lookup and for loading the NBT template, so
     * the registry entry and the template file must share this name.
     */
    private static final ResourceLocation STRUCTURE_ID =
            new ResourceLocation("weldarex", "caveminer");
    /**
     * The loot table rolled into the template's barrel in the loot loop below, once per trial
     * seed.
     */
    private static final ResourceLocation LOOT_TABLE_ID =
            new ResourceLocation("weldarex", "chests/caveminer");
    /**
     * The mod's structure set, whose placement is compared against the vanilla village set below.
     */
    private static final ResourceLocation STRUCTURE_SET_ID =
            new ResourceLocation("weldarex", "caveminer");
    private static final ResourceLocation VILLAGE_SET_ID =
            new ResourceLocation("minecraft", "villages");
    /**
     * Persistent-data boolean key that the tests expect to be true on a resident spawned from the
     * structure; the floor-protection test also sets it by hand.
     */
    private static final String CAVEMINER_SPAWNED = "weldarex:caveminer_spawned";
    /**
     * Persistent-data boolean key that must be true once a resident counts as an ordinary
     * villager; the first test removes it to build the legacy state that migration must repair.
     */
    private static final String CAVEMINER_VANILLAIZED = "weldarex:caveminer_vanillaized";

    /**
     * Holds only static test methods, so no instances are made.
     */
    private CaveMinerGameTests() {
    }

    /**
     * Runs in stages: registry and placement checks, template size and block checks, loot trials,
     * then resident checks that continue in callbacks 20 ticks and then 200 more ticks later.
     */
    @GameTest(
            m_177046_ = "caveminer",
            templateNamespace = "weldarex",
            m_177042_ = 600
    )
    public static void caveminerPlacementTemplateAndMiner(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        RegistryAccess registryAccess = level.m_9598_();
        Registry<Structure> structureRegistry =
                registryAccess.m_175515_(Registries.f_256944_);
        // Throws before any later step can use a missing structure.
        if (structureRegistry.m_7745_(STRUCTURE_ID) == null) {
            throw new AssertionError("weldarex:caveminer was not registered");
        }

        Registry<StructureSet> setRegistry =
                registryAccess.m_175515_(Registries.f_256998_);
        StructureSet caveSet = setRegistry.m_7745_(STRUCTURE_SET_ID);
        StructureSet villageSet = setRegistry.m_7745_(VILLAGE_SET_ID);
        // The short-circuit order makes a null set throw before its placement is read, and the
        // pattern variables cave and village are bound only when both placements have the
        // random-spread type.
        if (caveSet == null || villageSet == null
                || !(caveSet.f_210004_() instanceof RandomSpreadStructurePlacement cave)
                || !(villageSet.f_210004_() instanceof RandomSpreadStructurePlacement village)) {
            throw new AssertionError("Cave Miner and vanilla villages must use random_spread placements");
        }
        // The assertion text names these two values as spacing and separation; any other pair
        // fails the test before the grid comparisons run.
        if (cave.m_205003_() != 34 || cave.m_205004_() != 8) {
            throw new AssertionError("Cave Miner placement spacing/separation changed unexpectedly");
        }
        // The world seed feeds every candidate-chunk query below, so both placements are compared
        // under the same seed.
        long worldSeed = level.m_7328_();
        // Checks 17 × 17 = 289 grid cells. Both queries scale the grid index by the village
        // placement's own value, so they ask for the same chunk coordinates; for gridX = 2 both
        // receive 2 times that value. Differing results mean the Cave Miner candidate chunk has
        // left the village grid.
        for (int gridX = -8; gridX <= 8; gridX++) {
            for (int gridZ = -8; gridZ <= 8; gridZ++) {
                ChunkPos cavePotential = cave.m_227008_(
                        worldSeed, gridX * village.m_205003_(), gridZ * village.m_205003_());
                ChunkPos villagePotential = village.m_227008_(
                        worldSeed, gridX * village.m_205003_(), gridZ * village.m_205003_());
                if (!cavePotential.equals(villagePotential)) {
                    throw new AssertionError(
                            "Cave Miner no longer aligns with vanilla village candidate grid");
                }
            }
        }
        // Structure state from the level's chunk source, passed to each placement check in the
        // sampling loop.
        ChunkGeneratorStructureState structureState =
                level.m_7726_().m_255415_();
        int samples = 0;
        int successes = 0;
        // Samples 101 × 101 = 10201 candidate chunks over a wider area than the alignment check,
        // counting how many pass the Cave Miner placement test.
        for (int gridX = -50; gridX <= 50; gridX++) {
            for (int gridZ = -50; gridZ <= 50; gridZ++) {
                ChunkPos potential = cave.m_227008_(
                        worldSeed, gridX * village.m_205003_(), gridZ * village.m_205003_());
                samples++;
                if (cave.m_255071_(
                        structureState, potential.f_45578_, potential.f_45579_)) {
                    successes++;
                }
            }
        }
        // The cast keeps the division in floating point; integer division would give 0 for every
        // count below 10201. For example, 5000 successes give about 0.490, which passes, while
        // 4000 give about 0.392, which fails.
        double sampledChance = successes / (double) samples;
        if (sampledChance < 0.40 || sampledChance > 0.58) {
            throw new AssertionError("Cave Miner placement chance is outside the expected ~49% range: "
                    + sampledChance);
        }

        // An absent template becomes an AssertionError through orElseThrow instead of an empty
        // Optional reaching the size check.
        StructureTemplate template = level.m_215082_()
                .m_230407_(STRUCTURE_ID)
                .orElseThrow(() -> new AssertionError("Could not load the caveminer NBT template"));
        // The template must be 8 × 5 × 8; the offsets used below for the bed, barrel and resident
        // assume this layout.
        if (!template.m_163801_().equals(new Vec3i(8, 5, 8))) {
            throw new AssertionError("Unexpected caveminer template size: " + template.m_163801_());
        }

        // Absolute position of relative (0, 1, 0); every later block offset in this test is
        // measured from it.
        BlockPos origin = helper.m_177449_(new BlockPos(0, 1, 0));
        // The two bed cells are one block apart along Z, at (4, 1, 3) and (4, 1, 2) from origin,
        // and both must be the same block type for a complete bed.
        BlockPos bedFoot = origin.m_7918_(4, 1, 3);
        BlockPos bedHead = origin.m_7918_(4, 1, 2);
        if (!level.m_8055_(bedFoot).m_60713_(Blocks.f_50028_)
                || !level.m_8055_(bedHead).m_60713_(Blocks.f_50028_)) {
            throw new AssertionError("Cave Miner must contain one complete red bed at "
                    + bedFoot + " and " + bedHead);
        }

        // The barrel sits at origin + (6, 1, 4); the pattern binding fails if no block entity is
        // there or it is not a randomizable container.
        BlockEntity barrelEntity = level.m_7702_(origin.m_7918_(6, 1, 4));
        if (!(barrelEntity instanceof RandomizableContainerBlockEntity barrel)) {
            throw new AssertionError("Cave Miner chest block entity is missing");
        }

        // Tries seeds 1 to 64 and stops at the first seed whose roll fills at least two slots with
        // at least two distinct items. Each trial prepares the barrel with the loot table and that
        // seed before its slots are read.
        boolean independentRollsObserved = false;
        for (long seed = 1; seed <= 64 && !independentRollsObserved; seed++) {
            barrel.m_6211_();
            barrel.m_59626_(LOOT_TABLE_ID, seed);
            barrel.m_59640_(null);
            int filledSlots = 0;
            // Totals are kept per item, so the range rules apply to the sum over stacks: stacks of
            // 4 and 5 of one item count as 9.
            Map<Item, Integer> foundTotals = new HashMap<>();
            for (int slot = 0; slot < barrel.m_6643_(); slot++) {
                ItemStack stack = barrel.m_8020_(slot);
                // Empty slots count neither toward filledSlots nor toward the totals.
                if (stack.m_41619_()) {
                    continue;
                }
                filledSlots++;
                foundTotals.merge(stack.m_41720_(), stack.m_41613_(), Integer::sum);
                // Any stack of these five item types ends the test at once, whatever its count.
                if (stack.m_150930_(Items.f_41905_) || stack.m_150930_(Items.f_42385_)
                        || stack.m_150930_(Items.f_42451_) || stack.m_150930_(Items.f_42534_)
                        || stack.m_150930_(Items.f_151049_)) {
                    throw new AssertionError("Forbidden item appeared in Cave Miner chest loot: "
                            + stack);
                }
            }
            // Each item's total is checked against the first group that contains it; continue
            // skips the later groups, and items in no group are not checked.
            for (Map.Entry<Item, Integer> entry : foundTotals.entrySet()) {
                Item item = entry.getKey();
                int total = entry.getValue();
                // Block group: each item's total must lie in 6..32 inclusive, so 5 or 33 fails.
                if (item == Items.f_42594_ || item == Items.f_151034_
                        || item == Items.f_42170_ || item == Items.f_41905_) {
                    if (total < 6 || total > 32) {
                        throw new AssertionError("Block loot total outside requested 6-32 range: "
                                + item + " x" + total);
                    }
                    continue;
                }
                // Exact totals apply here, so a seed that rolls a different count of these
                // single-value items fails rather than moving on to the next seed.
                if (item == Items.f_42415_) {
                    if (total != 2) {
                        throw new AssertionError("Diamond loot total must be 2");
                    }
                    continue;
                }
                if (item == Items.f_42616_) {
                    if (total != 4) {
                        throw new AssertionError("Emerald loot total must be 4");
                    }
                    continue;
                }
                // The mod's own item must total exactly 1 whenever it appears.
                if (item == WeldaRex.SPHERA_MINER.get()) {
                    if (total != 1) {
                        throw new AssertionError("Miner Sphera loot total must be 1");
                    }
                    continue;
                }
                // Metal group: totals must lie in 3..6 inclusive.
                if (item == Items.f_42416_ || item == Items.f_151050_
                        || item == Items.f_151052_ || item == Items.f_151051_
                        || item == Items.f_42417_ || item == Items.f_151053_) {
                    if (total < 3 || total > 6) {
                        throw new AssertionError("Metal loot total outside requested 3-6 range: "
                                + item + " x" + total);
                    }
                    continue;
                }
                // Material group: totals must lie in 2..7 inclusive; as the last group it needs no
                // continue.
                if (item == Items.f_42413_ || item == Items.f_42000_
                        || item == Items.f_42403_ || item == Items.f_42500_
                        || item == Items.f_41863_) {
                    if (total < 2 || total > 7) {
                        throw new AssertionError("Material loot total outside requested 2-7 range: "
                                + item + " x" + total);
                    }
                }
            }
            // Each trial overwrites the flag, so only the latest seed counts; once it is true the
            // loop condition stops further seeds.
            independentRollsObserved =
                    filledSlots >= 2 && foundTotals.size() >= 2;
        }
        if (!independentRollsObserved) {
            throw new AssertionError("Independent caveminer loot pools failed to fill multiple chest slots");
        }

        // Villagers are gathered around relative (4, 2, 5) with a radius of 8.0, so a second
        // villager anywhere in that range also fails the count.
        List<Villager> residents = helper.m_238399_(
                EntityType.f_20492_,
                new BlockPos(4, 2, 5),
                8.0
        );
        if (residents.size() != 1) {
            throw new AssertionError("Caveminer template must spawn exactly one ordinary villager, found "
                    + residents.size());
        }
        Villager villager = residents.get(0);
        // The resident must spawn as a persistent vanilla villager. It is then turned
        // into a locked legacy Miner to check that migration restores an ordinary villager.
        if (!villager.m_21532_()
                || villager.m_7141_().m_35571_() != VillagerProfession.f_35585_
                || !villager.getPersistentData().m_128471_(CAVEMINER_SPAWNED)
                || !villager.getPersistentData().m_128471_(CAVEMINER_VANILLAIZED)) {
            throw new AssertionError(
                    "Structure must contain a persistent unemployed villager with vanilla behavior");
        }
        // These three steps build the legacy state: the vanillaized key is removed, the
        // career-lock key is set and the Miner profession is assigned, all of which the migration
        // must undo.
        villager.getPersistentData().m_128473_(CAVEMINER_VANILLAIZED);
        villager.getPersistentData().m_128379_("weldarex:miner_career_locked", true);
        villager.m_34375_(villager.m_7141_()
                .m_35565_(MinerProfession.MINER.get()));

        // Migration must report true and must leave the unemployed profession and both marker keys
        // true again; a false return fails even if the data looks right.
        boolean migrated = MinerAIEvents.migrateLegacyStructureVillager(villager);
        if (!migrated || villager.m_7141_().m_35571_() != VillagerProfession.f_35585_
                || !villager.getPersistentData().m_128471_(CAVEMINER_SPAWNED)
                || !villager.getPersistentData().m_128471_(CAVEMINER_VANILLAIZED)) {
            throw new AssertionError("Legacy structure Miner was not migrated to an ordinary villager");
        }
        // Level 2 must be kept along with the unemployed profession, and the final callback checks
        // that it is still 2.
        villager.m_34375_(villager.m_7141_().m_35561_(2));
        if (villager.m_7141_().m_35571_() != VillagerProfession.f_35585_
                || villager.m_7141_().m_35576_() != 2) {
            throw new AssertionError("Structure villager must keep vanilla unemployed data and accept level changes");
        }

        // After 20 ticks, installIfMiner runs first, so the goal list must contain a MinerWorkGoal
        // exactly when the profession is Miner and lack one otherwise.
        helper.m_177306_(20, () -> {
            MinerAIEvents.installIfMiner(villager);
            boolean hasMinerGoal = villager.f_21345_.m_148105_().stream()
                    .anyMatch(entry -> entry.m_26015_() instanceof MinerWorkGoal);
            if (hasMinerGoal != (villager.m_7141_().m_35571_() == MinerProfession.MINER.get())) {
                throw new AssertionError(
                        "Structure resident profession/goal mismatch: profession="
                                + villager.m_7141_().m_35571_() + ", miner="
                                + (villager.m_7141_().m_35571_() == MinerProfession.MINER.get())
                                + ", goal=" + hasMinerGoal + ", marker="
                                + villager.getPersistentData().m_128471_(CAVEMINER_SPAWNED));
            }
            // After 200 more ticks the resident must be alive, still at level 2, and either
            // unemployed or Miner, with the Miner goal present exactly when the profession is
            // Miner.
            helper.m_177306_(200, () -> {
                MinerAIEvents.installIfMiner(villager);
                boolean stillHasCustomGoal = villager.f_21345_.m_148105_().stream()
                        .anyMatch(entry -> entry.m_26015_() instanceof MinerWorkGoal);
                VillagerProfession profession = villager.m_7141_().m_35571_();
                boolean careerAtEnd =
                        profession == MinerProfession.MINER.get();
                if (!villager.m_6084_()
                        || (profession != VillagerProfession.f_35585_
                        && !careerAtEnd)
                        || villager.m_7141_().m_35576_() != 2
                        || careerAtEnd != stillHasCustomGoal) {
                    throw new AssertionError(
                            "Structure resident must retain vanilla AI until Miner assignment, then install Miner AI");
                }
                helper.m_177412_();
            });
        });
    }

    /**
     * Builds a closed dark room around the feet position, then checks torch stock handling and
     * that one torch is placed in the room.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 40)
    public static void minerPlacesTorchInDarkness(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos feet = helper.m_177449_(new BlockPos(12, 2, 12));
        // Lays a 5 × 5 floor one block below feet and clears the two cells above each floor block,
        // giving standing room at feet and feet + 1.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos floor = feet.m_7918_(dx, -1, dz);
                level.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
                level.m_7731_(floor.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(floor.m_6630_(2), Blocks.f_50016_.m_49966_(), 3);
            }
        }

        // Cover the fixture with a stone ceiling.
        for (int dx = -8; dx <= 8; dx++) {
            // The 17 × 17 ceiling at feet + 2 extends past the room on every side.
            for (int dz = -8; dz <= 8; dz++) {
                BlockPos block = feet.m_6630_(2).m_7918_(dx, 0, dz);
                level.m_7731_(block, Blocks.f_50069_.m_49966_(), 3);
            }
        }
        // Wall in the fixture with a two-block-high stone ring.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // Only the perimeter of the 7 × 7 square passes this test, 49 − 25 = 24 columns,
                // each two blocks high at feet and feet + 1.
                if (Math.abs(dx) != 3 && Math.abs(dz) != 3) {
                    continue;
                }
                BlockPos wallBase = feet.m_7918_(dx, 0, dz);
                level.m_7731_(wallBase, Blocks.f_50069_.m_49966_(), 3);
                level.m_7731_(wallBase.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
            }
        }

        // The checks run 5 ticks later, after the blocks placed above, and first require the light
        // value at feet to be 7 or less.
        helper.m_177306_(5, () -> {
            int lightAtResident = level.m_46803_(feet);
            if (lightAtResident > 7) {
                throw new AssertionError(
                        "Torch placement fixture must start in darkness, light=" + lightAtResident);
            }
            Villager miner = EntityType.f_20492_.m_20615_(level);
            if (miner == null) {
                throw new AssertionError("Could not create test Miner villager");
            }
            // The villager is centred on the feet block by adding 0.5 to X and Z.
            miner.m_7678_(
                    feet.m_123341_() + 0.5,
                    feet.m_123342_(),
                    feet.m_123343_() + 0.5,
                    0.0F,
                    0.0F
            );
            miner.m_34375_(miner.m_7141_()
                    .m_35565_(MinerProfession.MINER.get()));
            // A stack of 5 is the partial stock that ensureTorchSupply must raise to a total of
            // 160.
            miner.m_35311_().m_19173_(new ItemStack(Items.f_42000_, 5));

            MinerExcavationAI.ensureTorchSupply(miner);
            if (miner.m_35311_().m_18947_(Items.f_42000_) != 160) {
                throw new AssertionError("Miner's partial torch stock should be topped up to 160");
            }

            long now = level.m_46467_();
            // Placement must report success and lower the count by exactly one, from 160 to 159.
            if (!MinerExcavationAI.tryPlaceTorchInDarkness(miner, level, now)
                    || miner.m_35311_().m_18947_(Items.f_42000_) != 159) {
                throw new AssertionError(
                        "Miner did not place a torch or consume exactly one from inventory");
            }
            // A second supply call must leave 159 unchanged, so the top-up does not run again
            // straight after a single placement.
            MinerExcavationAI.ensureTorchSupply(miner);
            if (miner.m_35311_().m_18947_(Items.f_42000_) != 159) {
                throw new AssertionError("Torch reserve must not be replenished after each placement");
            }

            boolean torchFound = false;
            // A torch anywhere in the 5×5 floor at feet level counts as placed.
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // Any torch block among the 25 feet-level cells passes, so the exact spot
                    // chosen is not checked.
                    if (level.m_8055_(feet.m_7918_(dx, 0, dz)).m_60713_(Blocks.f_50081_)) {
                        torchFound = true;
                    }
                }
            }
            if (!torchFound) {
                throw new AssertionError("No torch block was placed on the supported dark floor");
            }
            helper.m_177412_();
        });
    }

    /**
     * Turns the structure resident into a Miner, places one block beside it in a clear spot, and
     * requires the Miner AI to break that block within a tick budget.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 100)
    public static void structureMinerCanBreakStoneInsideItsRoom(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // Set to 1000 here and again at each later step, so the value stays the same across every
        // AI tick in this test.
        level.m_8615_(1000L);

        List<Villager> residents = helper.m_238399_(
                EntityType.f_20492_,
                new BlockPos(4, 2, 5),
                8.0
        );
        if (residents.size() != 1) {
            throw new AssertionError("Cave Miner resident is missing");
        }
        Villager miner = residents.get(0);

        helper.m_177306_(5, () -> {
            level.m_8615_(1000L);
            // Migration runs only when the vanillaized key is missing; the check below then
            // requires the key and the unemployed profession either way.
            if (!miner.getPersistentData().m_128471_(CAVEMINER_VANILLAIZED)) {
                MinerAIEvents.migrateLegacyStructureVillager(miner);
            }
            if (!miner.getPersistentData().m_128471_(CAVEMINER_VANILLAIZED)
                    || miner.m_7141_().m_35571_() != VillagerProfession.f_35585_) {
                throw new AssertionError(
                        "Structure resident must start as an ordinary villager before anvil assignment");
            }
            // Assigning Miner and then calling installIfMiner must give the resident a
            // MinerWorkGoal before any mining is tried.
            miner.m_34375_(miner.m_7141_()
                    .m_35565_(MinerProfession.MINER.get()));
            MinerAIEvents.installIfMiner(miner);
            boolean hasMinerGoal = miner.f_21345_.m_148105_().stream()
                    .anyMatch(entry -> entry.m_26015_() instanceof MinerWorkGoal);
            if (!hasMinerGoal) {
                throw new AssertionError("Anvil-assigned structure Miner did not receive Miner AI");
            }

            BlockPos origin = miner.m_20183_();
            BlockPos targetFeet = null;
            BlockPos target = null;
            // Searches the 5 × 5 cells at the resident's level for a feet cell with two air blocks
            // above a floor whose top face is sturdy, plus a horizontal neighbour that meets the
            // same rules. Both loop guards test target, so the first match ends the search, and
            // the break leaves the direction loop.
            for (int dx = -2; dx <= 2 && target == null; dx++) {
                for (int dz = -2; dz <= 2 && target == null; dz++) {
                    BlockPos feet = origin.m_7918_(dx, 0, dz);
                    if (level.m_8055_(feet).m_60795_()
                            && level.m_8055_(feet.m_7494_()).m_60795_()
                            && level.m_8055_(feet.m_7495_())
                            .m_60783_(level, feet.m_7495_(), Direction.UP)) {
                        for (Direction direction : Direction.Plane.HORIZONTAL) {
                            BlockPos candidate = feet.m_121945_(direction);
                            if (level.m_8055_(candidate).m_60795_()
                                    && level.m_8055_(candidate.m_7494_()).m_60795_()
                                    && level.m_8055_(candidate.m_7495_())
                                    .m_60783_(level, candidate.m_7495_(), Direction.UP)) {
                                targetFeet = feet;
                                target = candidate;
                                break;
                            }
                        }
                    }
                }
            }
            if (targetFeet == null || target == null) {
                throw new AssertionError("No clear room cell for stone-mining test");
            }

            // Moves the resident to the centre of the chosen standing cell so the target is
            // directly beside it.
            miner.m_7678_(
                    targetFeet.m_123341_() + 0.5,
                    targetFeet.m_123342_(),
                    targetFeet.m_123343_() + 0.5,
                    0.0F,
                    0.0F
            );
            miner.m_21573_().m_26573_();
            // The target cell was air, so this block, the type the assertions call stone, is the
            // only solid block placed next to the resident.
            level.m_7731_(target, Blocks.f_152550_.m_49966_(), 3);

            // Reset the Miner's work state so that the next AI tick starts mining
            // the placed block.
            CompoundTag data = miner.getPersistentData();
            // These keys set the work state: mining is wanted, the desire day and rest timer are
            // zeroed, and the next torch placement is pushed 1000 ticks ahead.
            data.m_128379_("weldarex_miner_wants_to_mine_today", true);
            data.m_128356_("weldarex_miner_mine_desire_day", 0L);
            data.m_128356_("weldarex_miner_rest_until", 0L);
            data.m_128356_("weldarex_miner_next_torch_placement",
                    level.m_46467_() + 1000L);
            // The last AI tick is set one tick behind game time, as the continuation also does
            // before each of its later tick calls.
            data.m_128356_("weldarex_miner_last_ai_tick",
                    level.m_46467_() - 1L);
            // Break, navigation and ore keys are removed so the first tick cannot resume an older
            // target.
            data.m_128473_("weldarex_miner_break_active");
            data.m_128473_("weldarex_miner_break_x");
            data.m_128473_("weldarex_miner_break_y");
            data.m_128473_("weldarex_miner_break_z");
            data.m_128473_("weldarex_miner_break_progress");
            data.m_128473_("weldarex_miner_nav_active");
            data.m_128473_("weldarex_miner_nav_kind");
            data.m_128473_("weldarex_miner_ore_active");
            data.m_128405_("weldarex_miner_tunnel_style", 0);

            // One tick must set the break-active key and store break coordinates equal to the
            // target's X, Y and Z.
            MinerExcavationAI.tick(miner);
            if (!data.m_128471_("weldarex_miner_break_active")
                    || data.m_128451_("weldarex_miner_break_x") != target.m_123341_()
                    || data.m_128451_("weldarex_miner_break_y") != target.m_123342_()
                    || data.m_128451_("weldarex_miner_break_z") != target.m_123343_()) {
                throw new AssertionError("Miner did not start breaking visible stone inside Cave Miner");
            }
            // The continuation gets a budget of 35 more ticks to finish the break.
            continueStructureStoneMining(helper, level, miner, target, 35);
        });
    }

    /**
     * Runs one step per tick. It succeeds once the target is air, throws with a diagnostic dump
     * when ticksLeft reaches 0, and otherwise schedules one more AI tick and calls itself with one
     * less. Starting from 35, the check at 0 comes after 35 scheduled ticks; the block only has to
     * be air at that final check.
     */
    private static void continueStructureStoneMining(
            GameTestHelper helper,
            ServerLevel level,
            Villager miner,
            BlockPos target,
            int ticksLeft
    ) {
        if (level.m_8055_(target).m_60795_()) {
            helper.m_177412_();
            return;
        }
        // The message dumps break progress, target, position, ground and hurt state, rest timers,
        // held item and tick times, read from the same keys the AI writes, to show why the break
        // stopped.
        if (ticksLeft <= 0) {
            CompoundTag data = miner.getPersistentData();
            throw new AssertionError(
                    "Structure Miner did not finish breaking its stone target: "
                            + level.m_8055_(target)
                            + ", progress="
                            + data.m_128457_("weldarex_miner_break_progress")
                            + ", active="
                            + data.m_128471_("weldarex_miner_break_active")
                            + ", target="
                            + data.m_128451_("weldarex_miner_break_x") + "/"
                            + data.m_128451_("weldarex_miner_break_y") + "/"
                            + data.m_128451_("weldarex_miner_break_z")
                            + ", position=" + miner.m_20183_()
                            + ", onGround=" + miner.m_20096_()
                            + ", hurt=" + miner.m_6274_()
                            .m_21952_(MemoryModuleType.f_26381_).isPresent()
                            + ", rest=" + data.m_128454_("weldarex_miner_rest_until")
                            + ", extraRest=" + data.m_128454_(
                            "weldarex_miner_extra_rest_until")
                            + ", hand=" + miner.m_21205_()
                            + ", lastTick=" + data.m_128454_(
                                    "weldarex_miner_last_ai_tick")
                            + ", gameTime=" + level.m_46467_()
            );
        }
        // Each step repeats the fixed value of 1000 and the last-tick key before calling tick, as
        // in the first mining step.
        helper.m_177306_(1, () -> {
            level.m_8615_(1000L);
            miner.getPersistentData()
                    .m_128356_("weldarex_miner_last_ai_tick",
                            level.m_46467_() - 1L);
            MinerExcavationAI.tick(miner);
            continueStructureStoneMining(helper, level, miner, target, ticksLeft - 1);
        });
    }

    /**
     * Checks that isProtectedAnvilSupport reports the block under each of the three anvil block
     * types as protected, and stops doing so once the anvil is removed.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 20)
    public static void minerDoesNotBreakBlockDirectlyUnderAnvil(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos support = helper.m_177449_(new BlockPos(12, 2, 12));
        BlockPos anvilPos = support.m_7494_();
        // The support block is the same type as the stone-mining target, so only the anvil above
        // decides protection.
        level.m_7731_(support, Blocks.f_152550_.m_49966_(), 3);

        for (Block anvil : List.of(
                Blocks.f_50322_,
                Blocks.f_50323_,
                Blocks.f_50324_
        )) {
            // Each iteration replaces the block above, so every anvil type is tested alone on the
            // same support.
            level.m_7731_(anvilPos, anvil.m_49966_(), 3);
            if (!MinerExcavationAI.isProtectedAnvilSupport(level, support)) {
                throw new AssertionError(
                        "Block below " + anvil + " must be protected from Miner excavation");
            }
        }

        // The protection is local to an actual anvil's support block;
        // without the anvil the block remains an eligible mining target.
        level.m_7731_(anvilPos, Blocks.f_50016_.m_49966_(), 3);
        if (MinerExcavationAI.isProtectedAnvilSupport(level, support)) {
            throw new AssertionError("Stone without an anvil above must remain a valid mining target");
        }
        helper.m_177412_();
    }

    /**
     * Writes the floor-bounds keys by hand and then checks that isProtectedCaveMinerFloor covers
     * every cell of the 8 × 8 floor and nothing one block below it or one block past its minimum X
     * edge.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 20)
    public static void caveMinerFloorIsProtectedFromExcavation(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        List<Villager> residents = helper.m_238399_(
                EntityType.f_20492_,
                new BlockPos(4, 2, 5),
                8.0
        );
        if (residents.size() != 1) {
            throw new AssertionError("Cave Miner resident is missing");
        }
        Villager miner = residents.get(0);
        CompoundTag data = miner.getPersistentData();
        BlockPos resident = miner.m_20183_();
        // Bounds come from the resident's block: minX = x − 3, minZ = z − 5, floor one below its
        // feet, max = min + 7 inclusive. A resident at (10, 64, 20) gives X 7..14, Z 15..22 and Y
        // 63.
        int minX = resident.m_123341_() - 3;
        int minZ = resident.m_123343_() - 5;
        int floorY = resident.m_123342_() - 1;

        data.m_128379_(CAVEMINER_SPAWNED, true);
        data.m_128379_("weldarex:caveminer_floor_known", true);
        data.m_128405_("weldarex:caveminer_floor_min_x", minX);
        data.m_128405_("weldarex:caveminer_floor_max_x", minX + 7);
        data.m_128405_("weldarex:caveminer_floor_min_z", minZ);
        data.m_128405_("weldarex:caveminer_floor_max_z", minZ + 7);
        data.m_128405_("weldarex:caveminer_floor_y", floorY);

        // Covers 8 × 8 = 64 cells; each must be the foundation block type and protected, so a cell
        // of any other block also fails.
        for (int x = minX; x < minX + 8; x++) {
            for (int z = minZ; z < minZ + 8; z++) {
                BlockPos floorBlock = new BlockPos(x, floorY, z);
                if (!level.m_8055_(floorBlock).m_60713_(Blocks.f_152550_)
                        || !MinerExcavationAI.isProtectedCaveMinerFloor(miner, floorBlock)) {
                    throw new AssertionError(
                            "Cave Miner foundation must stay protected at " + floorBlock);
                }
            }
        }
        // A cell one below the floor at the min corner and one just west of minX must both be
        // unprotected, proving the bounds are not widened.
        if (MinerExcavationAI.isProtectedCaveMinerFloor(miner, new BlockPos(minX, floorY - 1, minZ))
                || MinerExcavationAI.isProtectedCaveMinerFloor(miner, new BlockPos(minX - 1, floorY, minZ))) {
            throw new AssertionError(
                    "Floor protection must not extend below or outside the 8x8 foundation");
        }
        helper.m_177412_();
    }

    /**
     * Checks that assigning Miner stores the career-lock key and that a later attempt to set the
     * unemployed profession, made 128 blocks away in X and Z, leaves the profession as Miner.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 20)
    public static void minerCareerStaysLockedAwayFromAnvil(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Villager miner = EntityType.f_20492_.m_20615_(level);
        if (miner == null) {
            throw new AssertionError("Could not create test Miner villager");
        }
        // Each coordinate converts the same relative (2, 2, 2) to absolute, and 0.5 is added to X
        // and Z to centre the villager.
        miner.m_7678_(
                helper.m_177449_(new BlockPos(2, 2, 2)).m_123341_() + 0.5,
                helper.m_177449_(new BlockPos(2, 2, 2)).m_123342_(),
                helper.m_177449_(new BlockPos(2, 2, 2)).m_123343_() + 0.5,
                0.0F,
                0.0F
        );
        miner.m_34375_(miner.m_7141_()
                .m_35565_(MinerProfession.MINER.get()));
        // The lock key must be set by the profession change itself, since the test never writes
        // it.
        if (!miner.getPersistentData().m_128471_("weldarex:miner_career_locked")) {
            throw new AssertionError("Miner profession assignment did not persist its career lock");
        }

        // The move only changes X and Z by 128; Y is kept.
        miner.m_7678_(
                miner.m_20185_() + 128.0,
                miner.m_20186_(),
                miner.m_20189_() + 128.0,
                0.0F,
                0.0F
        );
        miner.m_34375_(miner.m_7141_()
                .m_35565_(VillagerProfession.f_35585_));
        // The test expects the setter to reject the change while the lock is set.
        if (miner.m_7141_().m_35571_() != MinerProfession.MINER.get()) {
            throw new AssertionError("Miner lost profession after moving far away from the anvil");
        }
        helper.m_177412_();
    }

    /**
     * Checks that each of seven block types placed two blocks east of the resident passes
     * isMiningTarget and is returned by findVisibleMiningBlock, then checks the count and
     * uniqueness of the tunnel styles.
     */
    @GameTest(m_177046_ = "caveminer", templateNamespace = "weldarex", m_177042_ = 40)
    public static void minerFindsSoftBlocksLikeVisibleOres(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        List<Villager> residents = helper.m_238399_(
                EntityType.f_20492_,
                new BlockPos(4, 2, 5),
                8.0
        );
        if (residents.size() != 1) {
            throw new AssertionError("Cave Miner resident is missing");
        }
        Villager miner = residents.get(0);
        // The target is two blocks along +X at the resident's feet level; it and the cell above
        // must be air so nothing else can block the scan.
        BlockPos target = miner.m_20183_().m_7918_(2, 0, 0);
        if (!level.m_8055_(target).m_60795_()
                || !level.m_8055_(target.m_7494_()).m_60795_()) {
            throw new AssertionError(
                    "Soft-block scanner fixture is obstructed at " + target);
        }

        // Each block must be found on its own; the resident stays put and only
        // the block at the target position changes.
        for (Block block : List.of(
                Blocks.f_152588_,
                Blocks.f_152543_,
                Blocks.f_152544_,
                Blocks.f_50125_,
                Blocks.f_50127_,
                Blocks.f_50033_,
                Blocks.f_50089_
        )) {
            // Each type is placed, checked against the allowlist and then scanned for; found must
            // equal target, so a null or a different block fails.
            level.m_7731_(target, block.m_49966_(), 3);
            if (!MinerExcavationAI.isMiningTarget(level.m_8055_(target))) {
                throw new AssertionError("Miner mining allowlist rejected " + block);
            }
            BlockPos found = MinerExcavationAI.findVisibleMiningBlock(miner, level);
            if (!target.equals(found)) {
                throw new AssertionError("Ray scanner did not find " + block
                        + " at " + target + "; found " + found);
            }
            // Clearing the cell after each type stops a block left from an earlier iteration from
            // being found in place of the next one.
            level.m_7731_(target, Blocks.f_50016_.m_49966_(), 3);
        }

        // Check the tunnel style accessors directly.
        if (MinerExcavationAI.minerTunnelStyleCount() != 30) {
            // The count must be exactly 30, and the loop below asks for fingerprints for styles 0
            // to 29.
            throw new AssertionError("Miner must have exactly 30 tunnel/mining strategies");
        }
        // A HashSet drops duplicates, so any two styles with the same fingerprint leave fewer than
        // 30 entries and fail the check.
        Set<String> strategySignatures = new HashSet<>();
        for (int style = 0; style < MinerExcavationAI.minerTunnelStyleCount(); style++) {
            strategySignatures.add(MinerExcavationAI.tunnelStyleFingerprint(style));
        }
        if (strategySignatures.size() != 30) {
            throw new AssertionError("Mining strategy route signatures are not all unique: "
                    + strategySignatures.size());
        }
        helper.m_177412_();
    }
}
