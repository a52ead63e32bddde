/*
 * Drives the mining enchantments through a running test server: each test builds blocks at its own
 * x between 4000 and 4900 in the shared overworld and spawns a player holding an enchanted tool.
 * It then has that player's f_8941_ break one block with m_9280_, runs server ticks, and checks
 * what is left and what dropped. It also checks tool wear, saturation and stats. fill and count
 * work on inclusive boxes, while drops and dropped collect item entities near a point.
 * removeSpawned runs after every test, so leftover players and drops from one test cannot reach
 * the next.
 */
package com.weldarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The five mining enchantments, started by a player breaking blocks in a built world. */
class MiningEnchantmentsTest {
    /**
     * Key in an entity's persistent data that the magnetism test expects on the broken block's
     * drop and not on an item a player threw.
     */
    private static final String MAGNET_TAG = "weldarex_magnetism_block_drop";
    /**
     * Every player made by player() is added here, because the cleanup sweep in removeSpawned
     * skips players and would otherwise leave them in the level.
     */
    private final List<Entity> spawned = new ArrayList<>();

    @BeforeEach
    void start() {
        // Called only for its effect before each test; the returned server is not used here.
        TestGame.server();
    }

    @AfterEach
    void removeSpawned() {
        // Tracked players first, then every non-player entity in the box x 4000–4900, y -64–320, z
        // 0–900, which encloses all the coordinates the tests use.
        spawned.forEach(Entity::m_146870_);
        TestGame.overworld().m_6443_(Entity.class, new AABB(4000, -64, 0, 4900, 320, 900),
                e -> !(e instanceof Player)).forEach(Entity::m_146870_);
    }

    private static ServerLevel level() {
        return TestGame.overworld();
    }

    /** A survival player standing on stone at (x, y, z) with the look given, holding the tool. */
    private ServerPlayer player(int x, int y, int z, float yRot, float xRot, ItemStack tool) {
        // A random UUID per call keeps players made in the same test, or in earlier tests, from
        // sharing an identity.
        ServerPlayer p = new ServerPlayer(TestGame.server(), level(), new GameProfile(UUID.randomUUID(), "miner"));
        // A 3x3 floor of f_50069_ one block below the feet, centred on (x, z), so the player has
        // something to stand on.
        fill(new BlockPos(x - 1, y - 1, z - 1), new BlockPos(x + 1, y - 1, z + 1), Blocks.f_50069_);
        // The +0.5 offsets put the player at the centre of the block column, so look directions
        // from yRot and xRot line up with block faces.
        p.m_7678_(x + 0.5, y, z + 0.5, yRot, xRot);
        p.m_21008_(InteractionHand.MAIN_HAND, tool);
        level().addNewPlayer(p);
        spawned.add(p);
        return p;
    }

    /**
     * Each listed enchantment goes on at level 1; the magnetism test adds its higher levels
     * separately.
     */
    private static ItemStack tool(Item item, Enchantment... enchantments) {
        ItemStack stack = new ItemStack(item);
        for (Enchantment e : enchantments) stack.m_41663_(e, 1);
        return stack;
    }

    private static void fill(BlockPos a, BlockPos b, Block block) {
        // Both corners are inclusive, so a == b places a single block; flag 2 is the update flag
        // passed on every placement in these tests.
        BlockPos.m_121940_(a, b).forEach(p -> level().m_7731_(p, block.m_49966_(), 2));
    }

    private static int count(BlockPos a, BlockPos b, Block block) {
        int n = 0;
        // Counts positions in the inclusive box whose state is the given block; any other block,
        // air included, is not counted.
        for (BlockPos p : BlockPos.m_121940_(a, b)) if (level().m_8055_(p).m_60713_(block)) n++;
        return n;
    }

    private static List<ItemEntity> drops(BlockPos at, double r) {
        // The search box is the single block at `at`, grown by r on every side, so r = 2 covers a
        // 5x5x5 region.
        return level().m_6443_(ItemEntity.class, new AABB(at).m_82400_(r), e -> true);
    }

    private static int dropped(BlockPos at, double r, Item item) {
        // Sums stack sizes rather than entities, so nine items merged into one entity still count
        // as 9.
        return drops(at, r).stream().filter(e -> e.m_32055_().m_150930_(item)).mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    private static void tick(int n) {
        TestGame.server().runTicks(n);
    }

    @Test
    void guardStaysSetUntilTheOuterRunEnds() {
        // Two flags record the guard from inside the inner run and from the outer run after the
        // inner one has returned.
        boolean[] seen = new boolean[2];
        MultiBlockMiningGuard.run(() -> {
            MultiBlockMiningGuard.run(() -> seen[0] = MultiBlockMiningGuard.isBreakingExtraBlocks());
            seen[1] = MultiBlockMiningGuard.isBreakingExtraBlocks();
        });
        // Set inside the nested run, and still set after it returns, because the outer run has not
        // ended yet.
        assertTrue(seen[0]);
        assertTrue(seen[1]);
        // Cleared once the outermost run returns.
        assertFalse(MultiBlockMiningGuard.isBreakingExtraBlocks());
    }

    @Test
    void hungerCostsFollowTheirBands() {
        ServerPlayer p = player(4010, 100, 10, 0, 0, ItemStack.f_41583_);
        // Each pair is {blocks, expected cost}: 7 costs 1, 8 and 9 cost nothing, 10 and 13 cost 2,
        // and 14 costs 3. Lumber costs 1 at 7, 2 at 8 and 12, and 3 at 13. saturationAfter starts
        // from 10, so the expected reading is 10 minus the cost.
        int[][] vein = {{7, 1}, {8, 0}, {9, 0}, {10, 2}, {13, 2}, {14, 3}};
        int[][] lumber = {{7, 1}, {8, 2}, {12, 2}, {13, 3}};
        for (int[] c : vein) assertEquals(10 - c[1], saturationAfter(p, () -> MiningHungerCosts.chargeVeinMiner(p, c[0])));
        for (int[] c : lumber) assertEquals(10 - c[1], saturationAfter(p, () -> MiningHungerCosts.chargeLumberjack(p, c[0])));
        p.m_36324_().m_38717_(10);
        float[] boer = new float[4];
        // Four activations in a row without resetting, so each reading shows the running total.
        for (int i = 0; i < 4; i++) {
            MiningHungerCosts.chargeBoerActivation(p);
            boer[i] = p.m_36324_().m_38722_();
        }
        // From 10: the first activation is free, the second costs 2, the third is free and the
        // fourth costs 2 again, so only every second activation is charged.
        assertEquals("[10.0, 8.0, 8.0, 6.0]", java.util.Arrays.toString(boer));
        p.m_36324_().m_38717_(1);
        // A cost of 3 taken from 1 stops at 0.0 instead of going negative.
        MiningHungerCosts.chargeVeinMiner(p, 14);
        assertEquals(0.0F, p.m_36324_().m_38722_());
        p.setGameMode(GameType.CREATIVE);
        // In creative mode the same 13-log charge, which cost 3 above, leaves saturation at 10.
        assertEquals(10.0F, saturationAfter(p, () -> MiningHungerCosts.chargeLumberjack(p, 13)));
    }

    private static float saturationAfter(ServerPlayer p, Runnable charge) {
        // Resetting to 10 before every charge keeps each band check independent of the ones before
        // it.
        p.m_36324_().m_38717_(10);
        charge.run();
        return p.m_36324_().m_38722_();
    }

    @Test
    void boerBreaksTheWallFacedAsA3x3() {
        BlockPos centre = new BlockPos(4030, 101, 10);
        // Two layers, z = 9 and z = 10, so the test can show that only the layer faced is removed.
        fill(centre.m_7918_(-1, -1, -1), centre.m_7918_(1, 1, 0), Blocks.f_50069_);
        ItemStack pick = tool(Items.f_42390_, WeldaRex.BOER.get());
        // yRot 180 from z = 13 faces the wall at z = 10, three blocks away.
        ServerPlayer p = player(4030, 100, 13, 180, 0, pick);
        // The result of the break call must be true here; Boer's extra blocks are removed during
        // the same call.
        assertTrue(p.f_8941_.m_9280_(centre));
        assertEquals(0, count(centre.m_7918_(-1, -1, 0), centre.m_7918_(1, 1, 0), Blocks.f_50069_));
        // The layer behind, at z = 9, keeps all 9 blocks.
        assertEquals(9, count(centre.m_7918_(-1, -1, -1), centre.m_7918_(1, 1, -1), Blocks.f_50069_));
        // One f_42594_ per broken block, and one mined stat per block, so the eight extra blocks
        // count as if the player had mined them.
        assertEquals(9, dropped(centre, 2, Items.f_42594_));
        assertEquals(9, p.getStat(Stats.blockMined(Blocks.f_50069_)));
        // Nine blocks leave the pick at a value of 4 on m_41773_, which the test pins exactly.
        assertEquals(4, pick.m_41773_());
    }

    @Test
    void boerStopsWhenThePickaxeBreaksPartway() {
        BlockPos centre = new BlockPos(4040, 101, 10);
        fill(centre.m_7918_(-1, -1, 0), centre.m_7918_(1, 1, 0), Blocks.f_50069_);
        ItemStack pick = tool(Items.GOLDEN_PICKAXE, WeldaRex.BOER.get());
        // Leaves the golden pick two uses short of breaking, before the 3x3 starts.
        pick.m_41721_(pick.m_41776_() - 2);
        ServerPlayer p = player(4040, 100, 13, 180, 0, pick);
        p.f_8941_.m_9280_(centre);
        assertTrue(pick.m_41619_());
        // Only two blocks drop and six stay in the 3x3, so the loop ends as soon as the pick is
        // used up instead of finishing the plane.
        assertEquals(2, dropped(centre, 2, Items.f_42594_));
        assertEquals(6, count(centre.m_7918_(-1, -1, 0), centre.m_7918_(1, 1, 0), Blocks.f_50069_));
    }

    @Test
    void boerPlaneFollowsTheLookAxisAndSkipsWhatItMust() {
        ItemStack boer = tool(Items.f_42390_, WeldaRex.BOER.get());
        // Yaw -90 turns the plane to x: the 9 blocks at x offset 0 go, and 27 - 9 = 18 remain.
        BlockPos east = boerCube(4050, -90, 0, false, boer, Blocks.f_50069_, false);
        assertEquals(18, count(east.m_7918_(-1, -1, -1), east.m_7918_(1, 1, 1), Blocks.f_50069_));
        assertEquals(0, count(east.m_7918_(0, -1, -1), east.m_7918_(0, 1, 1), Blocks.f_50069_));
        // Pitch 90 looks down, so the horizontal layer through the centre is the plane; bedrock
        // sits in that layer at (+1, 0, +1).
        BlockPos down = boerCube(4060, 0, 90, false, tool(Items.f_42390_, WeldaRex.BOER.get()), Blocks.f_50069_, true);
        assertEquals(0, count(down.m_7918_(-1, 0, -1), down.m_7918_(1, 0, 1), Blocks.f_50069_));
        // Eight layer blocks break and the bedrock stays, so 27 - 8 - 1 = 18 f_50069_ blocks
        // remain.
        assertEquals(18, count(down.m_7918_(-1, -1, -1), down.m_7918_(1, 1, 1), Blocks.f_50069_));
        assertTrue(level().m_8055_(down.m_7918_(1, 0, 1)).m_60713_(Blocks.BEDROCK));
        // While sneaking, only the hit block goes and the other 26 stay.
        BlockPos sneaking = boerCube(4070, 180, 0, true, tool(Items.f_42390_, WeldaRex.BOER.get()), Blocks.f_50069_, false);
        assertEquals(26, count(sneaking.m_7918_(-1, -1, -1), sneaking.m_7918_(1, 1, 1), Blocks.f_50069_));
        // With Vein Miner also on the pick, the centre block is f_49996_ and the plane is skipped:
        // all 26 surrounding blocks remain while the centre becomes empty.
        BlockPos ore = boerCube(4080, 180, 0, false, tool(Items.f_42390_, WeldaRex.BOER.get(), WeldaRex.VEIN_MINER.get()), Blocks.f_49996_, false);
        assertEquals(26, count(ore.m_7918_(-1, -1, -1), ore.m_7918_(1, 1, 1), Blocks.f_50069_));
        assertTrue(level().m_8055_(ore).m_60795_());
    }

    /** Breaks the centre block of a 3x3x3 stone cube, optionally with bedrock in its middle layer; returns the centre. */
    private BlockPos boerCube(int x, float yRot, float xRot, boolean sneak, ItemStack pick, Block centre, boolean bedrock) {
        BlockPos c = new BlockPos(x, 102, 10);
        // A 3x3x3 cube spanning y 101 to 103, filled before the centre is swapped so the chosen
        // centre block overwrites it.
        fill(c.m_7918_(-1, -1, -1), c.m_7918_(1, 1, 1), Blocks.f_50069_);
        level().m_7731_(c, centre.m_49966_(), 2);
        if (bedrock) level().m_7731_(c.m_7918_(1, 0, 1), Blocks.BEDROCK.m_49966_(), 2);
        // The player stands at z = 14 on the floor at y 99, four blocks in front of the cube.
        ServerPlayer p = player(x, 100, 14, yRot, xRot, pick);
        p.m_20260_(sneak);
        p.f_8941_.m_9280_(c);
        // Three ticks let any work queued for later ticks finish before the counts are read.
        tick(3);
        return c;
    }

    @Test
    void veinMinerBreaksFiveIronOresTwoPerTick() {
        BlockPos start = new BlockPos(4100, 101, 10);
        BlockPos end = start.m_7918_(4, 0, 0);
        // Five f_49996_ ores in a row along x, from start to start + 4.
        fill(start, end, Blocks.f_49996_);
        ItemStack pick = tool(Items.f_42390_, WeldaRex.VEIN_MINER.get());
        ServerPlayer p = player(4102, 100, 14, 180, 0, pick);
        // The break call returns false and the vein is mined only on later ticks.
        assertFalse(p.f_8941_.m_9280_(start));
        int[] left = new int[3];
        for (int i = 0; i < 3; i++) {
            tick(1);
            left[i] = count(start, end, Blocks.f_49996_);
        }
        // Two ores go per tick: 5 → 3 → 1 → 0 over three ticks.
        assertEquals("[3, 1, 0]", java.util.Arrays.toString(left));
        // Five f_151050_ drops, five points on m_41773_, and saturation ends at 4.0 for the
        // five-ore vein.
        assertEquals(5, dropped(start.m_7918_(2, 0, 0), 3, Items.f_151050_));
        assertEquals(5, pick.m_41773_());
        assertEquals(4.0F, p.m_36324_().m_38722_());
    }

    @Test
    void veinStopsAtItsLimitAndWhenTheToolChanges() {
        BlockPos a = new BlockPos(4120, 101, 10);
        // A 14x5 wall holds 70 connected ores.
        fill(a, a.m_7918_(13, 4, 0), Blocks.f_49996_);
        ServerPlayer p = player(4126, 100, 14, 180, 0, tool(Items.f_42390_, WeldaRex.VEIN_MINER.get()));
        p.f_8941_.m_9280_(a);
        tick(40);
        // After 40 ticks, 5 of the 70 remain, so the vein stopped at 65 blocks.
        assertEquals(5, count(a, a.m_7918_(13, 4, 0), Blocks.f_49996_));

        BlockPos b = new BlockPos(4150, 101, 10);
        fill(b, b.m_7918_(4, 0, 0), Blocks.f_49996_);
        ServerPlayer q = player(4152, 100, 14, 180, 0, tool(Items.f_42390_, WeldaRex.VEIN_MINER.get()));
        q.f_8941_.m_9280_(b);
        tick(1);
        // After one tick, the main hand gets a copy of the same stack; even an identical copy
        // stops the vein.
        q.m_21008_(InteractionHand.MAIN_HAND, q.m_21205_().m_41777_());
        tick(5);
        // Only the two ores from the first tick are gone and three remain.
        assertEquals(3, count(b, b.m_7918_(4, 0, 0), Blocks.f_49996_));
        assertEquals(4.0F, q.m_36324_().m_38722_());
    }

    /** An oak: a trunk of the given height on dirt, with two layers of leaves 2 wide around its top. */
    private static void oak(BlockPos root, int height) {
        // Dirt goes under the root before the trunk is placed.
        fill(root.m_7495_(), root.m_7495_(), Blocks.f_50493_);
        // Leaves fill a 5x5 square at the top two trunk levels, height - 2 and height - 1.
        fill(root.m_7918_(-2, height - 2, -2), root.m_7918_(2, height - 1, 2), Blocks.OAK_LEAVES);
        // The trunk is placed last, so its logs overwrite the leaves in the trunk's own column.
        fill(root, root.m_6630_(height - 1), Blocks.OAK_LOG);
    }

    @Test
    void lumberjackFellsOnlyTheHitOfTwoTouchingOaks() {
        BlockPos a = new BlockPos(4200, 101, 10);
        // Four blocks apart, so the two 5x5 leaf squares share the column at a's x + 2 (b's x -
        // 2).
        BlockPos b = a.m_7918_(4, 0, 0);
        oak(a, 5);
        oak(b, 5);
        ItemStack axe = tool(Items.DIAMOND_AXE, WeldaRex.LUMBERJACK.get());
        ServerPlayer p = player(4202, 100, 14, 180, 0, axe);
        // Felling is deferred like the vein: the call returns false and the trunk falls over the
        // ticks that follow.
        assertFalse(p.f_8941_.m_9280_(a));
        tick(30);
        assertEquals(0, count(a, a.m_6630_(4), Blocks.OAK_LOG));
        assertEquals(5, count(b, b.m_6630_(4), Blocks.OAK_LOG));
        // a's own leaves at x + 1 are cleared, while all 10 in the shared x + 2 column (5 wide, 2
        // high) stay for the other tree.
        assertEquals(0, count(a.m_7918_(1, 3, -2), a.m_7918_(1, 4, 2), Blocks.OAK_LEAVES));
        assertEquals(10, count(a.m_7918_(2, 3, -2), a.m_7918_(2, 4, 2), Blocks.OAK_LEAVES));
        // Five logs give 5 on m_41773_, and no "Unbreakable" tag is left on the axe afterwards.
        assertEquals(5, axe.m_41773_());
        assertFalse(axe.m_41783_().m_128441_("Unbreakable"));
        assertEquals(4.0F, p.m_36324_().m_38722_());
    }

    @Test
    void lumberjackSplitsJoinedTrunksAndCapsItsWear() {
        BlockPos a = new BlockPos(4250, 101, 10);
        BlockPos b = a.m_7918_(2, 0, 0);
        fill(a.m_7495_(), b.m_7495_(), Blocks.f_50493_);
        fill(a, a.m_6630_(4), Blocks.OAK_LOG);
        fill(b, b.m_6630_(4), Blocks.OAK_LOG);
        // A single bridge log at the top joins the two trunks, which stand 2 apart.
        fill(a.m_7918_(1, 4, 0), a.m_7918_(1, 4, 0), Blocks.OAK_LOG);
        ItemStack axe = tool(Items.DIAMOND_AXE, WeldaRex.LUMBERJACK.get());
        ServerPlayer p = player(4251, 100, 14, 180, 0, axe);
        p.f_8941_.m_9280_(a);
        tick(10);
        // The box from a to a + (1, 4, 0) holds a's five logs plus the bridge; all six go, while
        // b's five logs stay.
        assertEquals(0, count(a, a.m_7918_(1, 4, 0), Blocks.OAK_LOG));
        assertEquals(5, count(b, b.m_6630_(4), Blocks.OAK_LOG));
        // Six logs give 6 on m_41773_.
        assertEquals(6, axe.m_41773_());

        BlockPos c = new BlockPos(4280, 101, 10);
        fill(c.m_7495_(), c.m_7495_(), Blocks.f_50493_);
        // A 25-log trunk, taller than the wear cap.
        fill(c, c.m_6630_(24), Blocks.OAK_LOG);
        ItemStack marked = tool(Items.DIAMOND_AXE, WeldaRex.LUMBERJACK.get());
        // The axe already has an "Unbreakable" tag, set to false before felling.
        marked.m_41784_().m_128379_("Unbreakable", false);
        ServerPlayer q = player(4281, 100, 14, 180, 0, marked);
        q.f_8941_.m_9280_(c);
        tick(15);
        assertEquals(0, count(c, c.m_6630_(24), Blocks.OAK_LOG));
        // All 25 logs fall, but m_41773_ stops at 20. The axe's own "Unbreakable" tag is still
        // present afterwards, unlike the untagged axe above, and saturation ends at 2.0.
        assertEquals(20, marked.m_41773_());
        assertTrue(marked.m_41783_().m_128441_("Unbreakable"));
        assertEquals(2.0F, q.m_36324_().m_38722_());
    }

    @Test
    void aFellingAndAVeinLeftInAClosedWorldDoNotBlockTheNextWorld() {
        ItemStack axe = tool(Items.DIAMOND_AXE, WeldaRex.LUMBERJACK.get());
        ItemStack pick = tool(Items.f_42390_, WeldaRex.VEIN_MINER.get());
        ServerPlayer p = player(4302, 100, 14, 180, 0, axe);
        // A second server under target/closed-world, which this test never ticks.
        MinecraftServer closed = new MinecraftServer(Path.of("target", "closed-world").toAbsolutePath());
        ServerLevel old = closed.m_129783_();
        // This player shares p's game profile, so work left over in the closed world belongs to
        // the same identity that mines here next.
        ServerPlayer before = new ServerPlayer(closed, old, p.m_36316_());
        old.addNewPlayer(before);
        BlockPos log = new BlockPos(4300, 101, 10), ore = log.m_7918_(0, 0, -4);
        old.m_7731_(log, Blocks.OAK_LOG.m_49966_(), 2);
        old.m_7731_(ore, Blocks.f_49996_.m_49966_(), 2);
        // Copies, so the stacks held in the closed world are never the ones p uses afterwards.
        before.m_21008_(InteractionHand.MAIN_HAND, axe.m_41777_());
        // Both calls return false, so a felling and a vein are left pending in that world.
        assertFalse(before.f_8941_.m_9280_(log));
        before.m_21008_(InteractionHand.MAIN_HAND, pick.m_41777_());
        assertFalse(before.f_8941_.m_9280_(ore));
        // That world is closed before its next tick; this one ticks on.
        tick(1);
        // Builds the oak and the ores here, at the same positions used in the closed world.
        oak(log, 5);
        fill(ore, ore.m_7918_(2, 0, 0), Blocks.f_49996_);
        p.f_8941_.m_9280_(log);
        tick(30);
        // The felling and the vein both finish in this world despite the pending ones in the
        // closed world.
        assertEquals(0, count(log, log.m_6630_(4), Blocks.OAK_LOG));
        p.m_21008_(InteractionHand.MAIN_HAND, pick);
        p.f_8941_.m_9280_(ore);
        tick(3);
        assertEquals(0, count(ore, ore.m_7918_(2, 0, 0), Blocks.f_49996_));
    }

    @Test
    void autoSmeltingDropsTheSmeltedItemOrTheDropItself() {
        BlockPos ore = new BlockPos(4300, 101, 10);
        BlockPos stone = ore.m_7918_(5, 0, 0);
        BlockPos diamond = ore.m_7918_(10, 0, 0);
        fill(ore, ore, Blocks.f_49996_);
        fill(stone, stone, Blocks.f_50069_);
        fill(diamond, diamond, Blocks.f_50089_);
        ServerPlayer p = player(4305, 100, 14, 180, 0, tool(Items.f_42390_, WeldaRex.AUTO_SMELTING.get()));
        // All three break calls return true here, unlike the vein and felling starts.
        for (BlockPos pos : List.of(ore, stone, diamond)) assertTrue(p.f_8941_.m_9280_(pos));
        tick(1);
        // The ore drops f_42416_ and no f_151050_, so the smelted result replaces the drop.
        assertEquals(1, dropped(ore, 2, Items.f_42416_));
        assertEquals(0, dropped(ore, 2, Items.f_151050_));
        // The f_50069_ block drops f_41905_ instead of f_42594_.
        assertEquals(1, dropped(stone, 2, Items.f_41905_));
        assertEquals(0, dropped(stone, 2, Items.f_42594_));
        // f_50089_ has no smelted result for its drop, so f_42415_ falls unchanged.
        assertEquals(1, dropped(diamond, 2, Items.f_42415_));
    }

    @Test
    void magnetismPullsBlockDropsByLevelAndLeavesOtherItems() {
        ItemStack weak = tool(Items.f_42390_);
        // Level 1 here and level 3 below, on otherwise plain picks.
        weak.m_41663_(WeldaRex.MAGNETISM.get(), 1);
        ItemStack strong = tool(Items.f_42390_);
        strong.m_41663_(WeldaRex.MAGNETISM.get(), 3);
        double[] weakEnd = magnetRun(4400, weak);
        double[] strongEnd = magnetRun(4450, strong);
        // At level 1 the drop ends more than 3 blocks from the player after 40 ticks.
        assertTrue(weakEnd[0] > 3.0, "drop left at " + weakEnd[0]);
        assertEquals(0.0, strongEnd[0]);
        // At level 3 the drop is collected, while the thrown item is still exactly 2.0 away: from
        // x + 0.5 to x + 2.5.
        assertEquals(2.0, strongEnd[1], 1.0E-6);
    }

    /** A holder breaks stone 4 blocks east; a thrown item lands 2 blocks east. Returns both items' final distances. */
    private double[] magnetRun(int x, ItemStack pick) {
        BlockPos block = new BlockPos(x + 4, 100, 10);
        // A floor from x + 1 to x + 6 and z 8 to 12 under the block's row, so the drop has ground
        // to rest on.
        fill(block.m_7918_(-3, -1, -2), block.m_7918_(2, -1, 2), Blocks.f_50069_);
        fill(block, block, Blocks.f_50069_);
        // Yaw -90 faces the block at x + 4.
        ServerPlayer p = player(x, 100, 10, -90, 0, pick);
        // Seeding the level's random with x makes the drop's starting position repeat for each
        // run.
        level().f_46441_.m_188584_(x); // pins where the drop pops
        p.f_8941_.m_9280_(block);
        // Zero velocity, with p set as thrower, so any movement would come from magnetism.
        ItemEntity thrown = new ItemEntity(level(), x + 2.5, 100, 10.5, new ItemStack(Items.f_42500_), 0, 0, 0);
        thrown.setThrower(p.m_20148_());
        level().m_7967_(thrown);
        // The one item entity within 1 block of the broken block is its drop.
        ItemEntity drop = drops(block, 1).get(0);
        assertTrue(drop.getPersistentData().m_128471_(MAGNET_TAG));
        assertFalse(thrown.getPersistentData().m_128471_(MAGNET_TAG));
        tick(40);
        // Distance 0 means collected: the drop reports m_213877_ and the inventory holds exactly
        // one f_42594_; otherwise the distance at which the drop remains is used.
        double dropEnd = drop.m_213877_() && p.m_150109_().m_18947_(Items.f_42594_) == 1 ? 0 : drop.m_20270_(p);
        return new double[] {dropEnd, thrown.m_20270_(p)};
    }

    @Test
    void magnetismAllowListDecidesWhatTakesIt() {
        Enchantment magnetism = WeldaRex.MAGNETISM.get();
        // The pick is allowed, while shears and the empty stack are not.
        assertTrue(magnetism.m_6081_(new ItemStack(Items.f_42390_)));
        assertFalse(magnetism.m_6081_(new ItemStack(Items.SHEARS)));
        assertFalse(magnetism.m_6081_(ItemStack.f_41583_));
        ServerPlayer p = player(4500, 100, 10, 0, 0, ItemStack.f_41583_);
        // A sword with a level 2 book yields an enchanted result, but shears yield an empty output
        // slot.
        assertTrue(anvil(p, Items.DIAMOND_SWORD).m_41790_());
        assertTrue(anvil(p, Items.SHEARS).m_41619_());
        List<? extends String> allowed = MagnetismConfig.ALLOWED_ITEMS.get();
        try {
            // An empty allow list rejects even the pick, so the list alone decides.
            MagnetismConfig.ALLOWED_ITEMS.set(List.of());
            assertFalse(magnetism.m_6081_(new ItemStack(Items.f_42390_)));
        } finally {
            // Restored in finally so a failed assertion cannot leave the list empty for later
            // tests.
            MagnetismConfig.ALLOWED_ITEMS.set(allowed);
        }
    }

    private static ItemStack anvil(ServerPlayer p, Item item) {
        // Slots 0 and 1 are the inputs and slot 2 is the output; the output is read right after
        // both inputs are set.
        AnvilMenu menu = new AnvilMenu(1, p.m_150109_());
        menu.m_38853_(0).m_5852_(new ItemStack(item));
        menu.m_38853_(1).m_5852_(WeldaRex.createMagnetismBook(2));
        return menu.m_38853_(2).m_7993_();
    }

    @Test
    void definitionsKeepTheEnchantmentsOffTheTable() {
        ItemStack pick = new ItemStack(Items.f_42390_);
        for (Enchantment e : List.of(WeldaRex.BOER.get(), WeldaRex.VEIN_MINER.get(), WeldaRex.LUMBERJACK.get(),
                WeldaRex.AUTO_SMELTING.get(), WeldaRex.MAGNETISM.get())) {
            // Each of the five is RARE, DIGGER, not for the table, allowed on books and returns
            // true from m_6594_.
            assertEquals(Enchantment.Rarity.RARE, e.getRarity());
            assertEquals(EnchantmentCategory.DIGGER, e.category);
            assertFalse(e.canApplyAtEnchantingTable(pick));
            assertTrue(e.isAllowedOnBooks() && e.m_6594_());
            // m_6591_ is false only for Boer.
            assertEquals(e != WeldaRex.BOER.get(), e.m_6591_());
            // Magnetism goes to level 3; the others stop at 1.
            assertEquals(e == WeldaRex.MAGNETISM.get() ? 3 : 1, e.getMaxLevel());
        }
        // Lumberjack at level 1 gives 15 and 65 from these two cost methods; magnetism at level 2
        // gives 20 and 45.
        assertEquals(15, WeldaRex.LUMBERJACK.get().m_6183_(1));
        assertEquals(65, WeldaRex.LUMBERJACK.get().m_6175_(1));
        assertEquals(20, WeldaRex.MAGNETISM.get().m_6183_(2));
        assertEquals(45, WeldaRex.MAGNETISM.get().m_6175_(2));
    }

    @Test
    void compatibilityRulesHoldBothWays() {
        // Each incompatible pair is checked in both directions, so a rule set on only one side
        // would fail.
        assertFalse(WeldaRex.BOER.get().isCompatibleWith(WeldaRex.VEIN_MINER.get()));
        assertFalse(WeldaRex.VEIN_MINER.get().isCompatibleWith(WeldaRex.BOER.get()));
        assertFalse(WeldaRex.AUTO_SMELTING.get().isCompatibleWith(Enchantments.f_44985_));
        assertFalse(Enchantments.f_44985_.isCompatibleWith(WeldaRex.AUTO_SMELTING.get()));
        // Boer and Auto Smelting combine.
        assertTrue(WeldaRex.BOER.get().isCompatibleWith(WeldaRex.AUTO_SMELTING.get()));
        // Lumberjack goes on the axe but not the pick.
        assertFalse(WeldaRex.LUMBERJACK.get().m_6081_(new ItemStack(Items.f_42390_)));
        assertTrue(WeldaRex.LUMBERJACK.get().m_6081_(new ItemStack(Items.DIAMOND_AXE)));
    }
}
