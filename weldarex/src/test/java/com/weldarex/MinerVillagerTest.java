/*
 * Tests the miner villager end to end in one shared server overworld: getting the job from an
 * anvil, trade tables by set and level, cooldown rows, career locking, and the excavation AI. Each
 * test builds its own stone layout in its own x/z block of the region, spawns villagers, advances
 * the server with TestGame.server().runTicks, then checks blocks, offers and persistent-data keys.
 * Before each test the day time is saved and forced to 1000, inside the day window the work goal
 * needs. After each test the region's entities are cleared, one tick runs, and the saved day time
 * is put back.
 */
package com.weldarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The miner villager, from its anvil job site through its trades to its mining AI (region x 9000..9900). */
class MinerVillagerTest {
    /**
     * inRoom and the lava test compare against these with ==, which works because a block's
     * default state is one shared instance.
     */
    private static final BlockState STONE = Blocks.f_50069_.m_49966_(), AIR = Blocks.f_50016_.m_49966_();
    /**
     * Shared by every test, so blocks written here stay in place; separate coordinates keep tests
     * from seeing each other's layouts.
     */
    private final ServerLevel level = TestGame.overworld();
    /**
     * The world's day time before the current test, put back in cleanUp.
     */
    private long dayTime;

    @BeforeEach
    void saveDayTime() {
        dayTime = level.m_46468_();
        // 1000 gives floorMod(1000, 24000) = 1000 < 12000, which theWorkGoalRunsByDayOnly treats
        // as day, so the work goal can run unless a test changes the time.
        level.m_8615_(1000L);
    }

    @AfterEach
    void cleanUp() {
        // The box spans x 9000..9901 and z 0..901 over the full build height, so it covers every
        // spawn point here, including (9890.5, 100, 880.5) in the career test; the one tick lets
        // the removals take effect before the time is restored.
        level.m_6443_(Entity.class, new AABB(9000, -64, 0, 9901, 320, 901), e -> true).forEach(Entity::m_146870_);
        TestGame.server().runTicks(1);
        level.m_8615_(dayTime);
    }

    /**
     * Both corners are inclusive, so fill(9550, 50, 50, 9550, 51, 50, AIR) clears exactly two
     * cells.
     */
    private void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(x0, y0, z0), new BlockPos(x1, y1, z1))) level.m_7731_(pos, state, 3);
    }

    /** A closed, dark stone room: floor at y - 1, two free cells high, 7×7 inside around (x, z). */
    private void room(int x, int y, int z) {
        // For room(9450, 50, 50) the shell is x 9445..9455, y 48..53, z 45..55; the air below
        // leaves x and z 9447..9453, y 50..51, so a block at x 9454 sits in the wall, facing the
        // open space.
        fill(x - 5, y - 2, z - 5, x + 5, y + 3, z + 5, STONE);
        fill(x - 3, y, z - 3, x + 3, y + 1, z + 3, AIR);
    }

    /**
     * The villager is built but not added to the level. A positive tradeSet is written before the
     * profession is applied, so the set is fixed; with 0 the key stays absent, reads as 0, and
     * ensureTradeSet treats that as invalid and rolls a set.
     */
    private Villager villager(double x, double y, double z, VillagerProfession profession, int tradeSet) {
        Villager villager = EntityType.f_20492_.m_20615_(level);
        villager.m_7678_(x, y, z, 0.0F, 0.0F);
        if (tradeSet > 0) villager.getPersistentData().m_128405_("miner_trade_set", tradeSet);
        villager.m_34375_(villager.m_7141_().m_35565_(profession));
        return villager;
    }

    /**
     * Adds 0.5 to x and z so the miner stands at the centre of block (x, z); the level is set
     * after the profession, and only then is the villager added to the world.
     */
    private Villager miner(int x, int y, int z, int tradeSet, int villagerLevel) {
        Villager miner = villager(x + 0.5, y, z + 0.5, MinerProfession.MINER.get(), tradeSet);
        miner.m_34375_(miner.m_7141_().m_35561_(villagerLevel));
        level.m_7967_(miner);
        return miner;
    }

    /**
     * Never added to a level and never ticked, so offers can be read straight from the profession,
     * set and level.
     */
    private static Villager offline(int set, int villagerLevel) {
        Villager villager = EntityType.f_20492_.m_20615_(TestGame.overworld());
        villager.getPersistentData().m_128405_("miner_trade_set", set);
        villager.m_34375_(villager.m_7141_().m_35565_(MinerProfession.MINER.get()).m_35561_(villagerLevel));
        return villager;
    }

    /**
     * Formats an offer as "count item[+count item]->count item", e.g. "44 emerald+1 book->1
     * enchanted_book"; the middle part is left out when the second cost stack is empty.
     */
    private static String trade(MerchantOffer offer) {
        String b = offer.m_45364_().m_41619_() ? "" : "+" + offer.m_45364_().m_41613_() + " " + offer.m_45364_().m_41720_();
        return offer.m_45352_().m_41613_() + " " + offer.m_45352_().m_41720_() + b + "->" + offer.m_45368_().m_41613_() + " " + offer.m_45368_().m_41720_();
    }

    /**
     * Scans the same 7×7×2 air interior that room(x, y, z) clears, matching by state identity.
     */
    private boolean inRoom(int x, int y, int z, BlockState state) {
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(x - 3, y, z - 3), new BlockPos(x + 3, y + 1, z + 3))) {
            if (level.m_8055_(pos) == state) return true;
        }
        return false;
    }

    @Test
    void anAdultVillagerBesideAnAnvilBecomesAMinerWithOneWorkGoal() {
        fill(9040, 63, 40, 9060, 63, 60, STONE);
        BlockPos anvil = new BlockPos(9050, 64, 50);
        level.m_7731_(anvil, Blocks.f_50323_.m_49966_(), 3);
        // 2.5 blocks west of the anvil, on the stone floor at y 63.
        Villager villager = villager(9047.5, 64, 50.5, VillagerProfession.f_35585_, 0);
        level.m_7967_(villager);
        TestGame.server().runTicks(100);
        assertSame(MinerProfession.MINER.get(), villager.m_7141_().m_35571_());
        // The asserted memory must hold exactly the anvil's dimension and position.
        assertEquals(Optional.of(GlobalPos.of(level.m_46472_(), anvil)), villager.m_6274_().m_21952_(MemoryModuleType.f_26360_));
        // Exactly one MinerWorkGoal at priority 2; a second registration of the goal would make
        // the count 2.
        assertEquals(1, villager.f_21345_.m_148105_().stream().filter(g -> g.m_26015_() instanceof MinerWorkGoal && g.getPriority() == 2).count());
        assertTrue(villager.getPersistentData().m_128471_("weldarex:miner_career_locked"));
    }

    @Test
    void offersFollowTheTradeSetAndTheLevel() {
        // Offer totals after each level: levels add 2, 2, 3, 3 and 4 offers, the same for all
        // three trade sets.
        int[] counts = {2, 4, 7, 10, 14};
        for (int set = 1; set <= 3; set++) {
            for (int lvl = 1; lvl <= 5; lvl++) {
                MerchantOffers offers = offline(set, lvl).m_6616_();
                assertEquals(counts[lvl - 1], offers.size(), "set " + set + " level " + lvl);
                // The last offer's m_45379_ value rises with level as 2, 10, 20, 30, 30.
                assertEquals(new int[] {2, 10, 20, 30, 30}[lvl - 1], offers.get(offers.size() - 1).m_45379_());
            }
        }
        MerchantOffers first = offline(1, 1).m_6616_();
        assertEquals("28 torch->1 emerald", trade(first.get(0)));
        assertEquals("1 emerald->1 water_bucket", trade(first.get(1)));
        // With 2 + 2 + 3 offers up to level 3, index 6 is the last offer added at level 3; its
        // m_45373_ value of 2 matches the two trades that lock it in the cooldown test.
        MerchantOffer diamond = offline(2, 3).m_6616_().get(6);
        assertEquals("5 emerald->1 diamond", trade(diamond));
        assertEquals(2, diamond.m_45373_());
        // Level 5 has 14 offers, so indices 10..13 are the four added at level 5.
        MerchantOffers top = offline(3, 5).m_6616_();
        assertEquals("44 emerald+1 book->1 enchanted_book", trade(top.get(10)));
        assertEquals("[{id:\"weldarex:boer\",lvl:1}]", EnchantedBookItem.m_41163_(top.get(10).m_45368_()).toString());
        assertEquals(30, top.get(10).m_45379_());
        assertEquals(12, top.get(11).m_45373_());
        assertEquals("1 sphera_miner", top.get(11).m_45368_().m_41613_() + " " + top.get(11).m_45368_().m_41720_());
    }

    @Test
    void aLevelUpAddsTheNextTierAndKeepsTheUsedOffers() {
        // 13000 is past 12000, outside the window in which theWorkGoalRunsByDayOnly expects the
        // work goal to run.
        level.m_8615_(13000L);
        fill(9140, 63, 40, 9160, 63, 60, STONE);
        Villager miner = miner(9150, 64, 50, 1, 1);
        MerchantOffer torches = miner.m_6616_().get(0);
        // Five trades on the first offer, followed by 45 ticks, bring the miner to level 2.
        for (int i = 0; i < 5; i++) miner.notifyTrade(torches);
        TestGame.server().runTicks(45);
        assertEquals(2, miner.m_7141_().m_35576_());
        assertEquals(4, miner.m_6616_().size());
        // The level-up keeps the same offer instance with its 5 uses and appends level 2's two
        // offers, so the first of them is at index 2.
        assertSame(torches, miner.m_6616_().get(0));
        assertEquals(5, torches.m_45371_());
        assertEquals("2 emerald->1 chest_minecart", trade(miner.m_6616_().get(2)));
    }

    @Test
    void reconcileKeepsMatchingOffersByIndexAndDropsTheRest() {
        Villager miner = offline(1, 1);
        MerchantOffers offers = miner.m_6616_();
        MerchantOffer kept = offers.get(0);
        // Index 0 still matches the table, so it must survive reconcile with its 1 use.
        kept.increaseUses();
        // Index 1 no longer matches its table row, and the extra offer added next goes beyond
        // level 1's count of 2.
        offers.set(1, new MerchantOffer(new ItemStack(Items.f_42616_), new ItemStack(Items.f_42000_), 1, 1, 0.0F));
        offers.add(new MerchantOffer(new ItemStack(Items.f_42616_), new ItemStack(Items.f_42415_), 1, 1, 0.0F));
        MinerTrades.reconcileOffers(miner);
        assertEquals(2, offers.size());
        assertSame(kept, offers.get(0));
        assertEquals(1, kept.m_45371_());
        // The mismatched slot is rebuilt from the table with 0 uses, and the extra third offer is
        // dropped.
        assertEquals("1 emerald->1 water_bucket", trade(offers.get(1)));
        assertEquals(0, offers.get(1).m_45371_());
    }

    @Test
    void aCooldownRowLocksWhenUsedUpAndUnlocksWhenItsTimePasses() {
        level.m_8615_(13000L);
        fill(9240, 63, 40, 9260, 63, 60, STONE);
        // Trade set 2 at level 3, so index 6 is the diamond row with a limit of 2.
        Villager miner = miner(9250, 64, 50, 2, 3);
        MerchantOffer diamond = miner.m_6616_().get(6);
        miner.notifyTrade(diamond);
        miner.notifyTrade(diamond);
        TestGame.server().runTicks(1);
        CompoundTag data = miner.getPersistentData();
        // The key holds the trade set and row name, and its value is the level's current time plus
        // 24000.
        assertEquals(level.m_46467_() + 24000L, data.m_128454_("miner_trade_2_diamond_until"));
        assertEquals(2, diamond.m_45371_());
        // Setting the deadline to the current time makes it due on the next tick, which resets
        // uses to 0 and removes the key.
        data.m_128356_("miner_trade_2_diamond_until", level.m_46467_());
        TestGame.server().runTicks(1);
        assertEquals(0, diamond.m_45371_());
        assertFalse(data.m_128441_("miner_trade_2_diamond_until"));
    }

    @Test
    void theWorkGoalRunsByDayOnly() {
        fill(9340, 63, 40, 9360, 63, 60, STONE);
        Villager miner = miner(9350, 64, 50, 1, 1);
        // floorMod gives 1000 (day), 6000 (day), 12000 (night, the bound is exclusive) and 23000
        // (night) for the four times.
        for (long time : new long[] {1000L, 30000L, 12000L, -1000L}) {
            level.m_8615_(time);
            // Two ticks give the goal selector time to start or stop the goal after the time
            // change.
            TestGame.server().runTicks(2);
            boolean running = miner.f_21345_.m_25386_().anyMatch(g -> g.m_26015_() instanceof MinerWorkGoal);
            assertEquals(Math.floorMod(time, 24000L) < 12000L, running, "day time " + time);
        }
    }

    @Test
    void itMinesAVisibleOreVeinAndPicksUpTheDrops() {
        room(9450, 50, 50);
        // Two stacked ore blocks in the east wall at x 9454, two blocks from the miner at x 9452.
        level.m_7731_(new BlockPos(9454, 50, 50), Blocks.f_49996_.m_49966_(), 3);
        level.m_7731_(new BlockPos(9454, 51, 50), Blocks.f_49996_.m_49966_(), 3);
        Villager miner = miner(9452, 50, 50, 1, 1);
        TestGame.server().runTicks(200);
        assertTrue(level.m_8055_(new BlockPos(9454, 50, 50)).m_60795_() && level.m_8055_(new BlockPos(9454, 51, 50)).m_60795_());
        // Both mined blocks must end up in the miner's inventory as 2 of the checked item.
        assertEquals(2, miner.m_35311_().m_18947_(Items.f_151050_));
    }

    @Test
    void standingOnFarmlandOrABottomSlabItStillMines() {
        List<BlockState> floors = List.of(Blocks.f_50093_.m_49966_(), Blocks.STONE_SLAB.m_49966_());
        for (int i = 0; i < floors.size(); i++) {
            // Rooms reach ±5 blocks from their centre, so a 20-block z step keeps the two layouts
            // apart.
            int z = 150 + 20 * i;
            room(9450, 50, z);
            // Replaces the stone under the miner's cell with the floor under test; the target
            // block is two blocks east at x 9452.
            level.m_7731_(new BlockPos(9450, 49, z), floors.get(i), 3);
            level.m_7731_(new BlockPos(9452, 50, z), Blocks.f_49997_.m_49966_(), 3);
            Villager miner = miner(9450, 50, z, 1, 1);
            TestGame.server().runTicks(150);
            assertTrue(level.m_8055_(new BlockPos(9452, 50, z)).m_60795_(), floors.get(i) + " at " + miner.m_20182_());
        }
    }

    @Test
    void itBreaksTheCobwebAndMossItRanks() {
        room(9450, 50, 250);
        // The blocks to clear are two east and two south of the miner; 600 ticks leave room for
        // both to be handled in rank order.
        level.m_7731_(new BlockPos(9452, 50, 250), Blocks.f_50033_.m_49966_(), 3);
        level.m_7731_(new BlockPos(9450, 50, 252), Blocks.f_152544_.m_49966_(), 3);
        Villager miner = miner(9450, 50, 250, 1, 1);
        TestGame.server().runTicks(600);
        assertTrue(level.m_8055_(new BlockPos(9452, 50, 250)).m_60795_() && level.m_8055_(new BlockPos(9450, 50, 252)).m_60795_(), "at " + miner.m_20182_());
    }

    @Test
    void fromAPocketInStoneItDigsATunnelAndWalksIt() {
        // Solid stone over x 9530..9570, y 44..58, z 30..70, holding a single two-high air pocket
        // for the miner.
        fill(9530, 44, 30, 9570, 58, 70, STONE);
        fill(9550, 50, 50, 9550, 51, 50, AIR);
        Villager miner = miner(9550, 50, 50, 1, 1);
        // Fixes the tunnel style so the dig pattern does not depend on a random choice.
        miner.getPersistentData().m_128405_("weldarex_miner_tunnel_style", 17);
        double farthest = 0.0;
        for (int i = 0; i < 60; i++) {
            TestGame.server().runTicks(10);
            // m_20275_ returns the squared distance, so the 4.0 bound checked below means 2
            // blocks; 60 samples 10 ticks apart cover 600 ticks.
            farthest = Math.max(farthest, miner.m_20275_(9550.5, 50, 50.5));
        }
        int dug = 0;
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(9540, 44, 40), new BlockPos(9560, 58, 60))) {
            // The scanned box includes the two pocket cells, so dug >= 16 needs at least 14 more
            // cells dug.
            if (!level.m_8055_(pos).m_60713_(Blocks.f_50069_)) dug++;
        }
        assertTrue(dug >= 16, "cells dug: " + dug);
        assertTrue(farthest >= 4.0, "farthest: " + Math.sqrt(farthest));
    }

    @Test
    void fromTheSurfaceItDigsAStaircaseDown() {
        // The stone's top layer is y 69, so the miner starts standing on the surface at y 70.
        fill(9520, 40, 680, 9560, 69, 720, STONE);
        Villager miner = miner(9540, 70, 700, 1, 1);
        // tick == 0 forces the first tick before the descending flag can be set; after that the
        // loop stops once the flag clears, or after 1000 ticks.
        for (int tick = 0; tick < 1000 && (tick == 0 || miner.getPersistentData().m_128471_("weldarex_miner_descending_from_surface")); tick++) {
            TestGame.server().runTicks(1);
        }
        assertEquals(6, miner.getPersistentData().m_128451_("weldarex_miner_steps"));
        // At y 66 or lower means at least four blocks below the starting y of 70.
        assertTrue(miner.m_20183_().m_123342_() <= 66, "at " + miner.m_20182_());
    }

    @Test
    void inTheDarkItTopsUpItsTorchesAndPlacesOne() {
        room(9650, 50, 50);
        Villager miner = miner(9650, 50, 50, 1, 1);
        // Within three ticks the held count must already be 159, and a placed block must be in the
        // interior.
        TestGame.server().runTicks(3);
        assertEquals(159, miner.m_35311_().m_18947_(Items.f_42000_));
        assertTrue(inRoom(9650, 50, 50, Blocks.f_50081_.m_49966_()));
    }

    @Test
    void nearABellItWalksOutToTheExitPoint() {
        fill(9720, 40, 140, 9780, 40, 160, STONE);
        // The bell is 10 blocks east of the miner, on a floor at y 40.
        level.m_7731_(new BlockPos(9760, 41, 150), Blocks.BELL.m_49966_(), 3);
        Villager miner = miner(9750, 41, 150, 1, 1);
        TestGame.server().runTicks(25);
        CompoundTag data = miner.getPersistentData();
        // The recorded exit is 22 blocks west of the bell and 12 west of the miner's start.
        assertEquals(List.of(9738, 41, 150), List.of(data.m_128451_("weldarex_miner_village_exit_x"),
                data.m_128451_("weldarex_miner_village_exit_y"), data.m_128451_("weldarex_miner_village_exit_z")));
        TestGame.server().runTicks(300);
        // Squared distance over 400 means more than 20 blocks from the bell's centre.
        assertTrue(miner.m_20275_(9760.5, 41.5, 150.5) > 400.0, "at " + miner.m_20182_());
    }

    @Test
    void itStepsAwayFromSourceAndFlowingLavaAndDoesNotDigTowardLava() {
        for (int lava = 0; lava <= 2; lava += 2) {
            // lava is 0 then 2, the two lava levels the test name calls source and flowing; z
            // becomes 250 and then 350.
            int z = 250 + lava * 50;
            room(9850, 50, z);
            // Lava goes one block east of the miner's cell.
            level.m_7731_(new BlockPos(9851, 50, z), Blocks.LAVA.m_49966_().m_61124_(LiquidBlock.LEVEL, lava), 3);
            Villager miner = miner(9850, 50, z, 1, 1);
            double westmost = miner.m_20185_();
            for (int tick = 0; tick < 60; tick++) {
                TestGame.server().runTicks(1);
                // Keeps the smallest x seen at any tick, so a step west passes even if the miner
                // later walks back.
                westmost = Math.min(westmost, miner.m_20185_());
            }
            // The miner must be alive, have m_6060_ false, and have been west of x 9850 at some
            // point.
            assertTrue(miner.m_6084_() && !miner.m_6060_() && westmost < 9850.0, "lava level " + lava + ": " + westmost);
        }
        fill(9830, 44, 430, 9870, 58, 470, STONE);
        fill(9850, 50, 450, 9850, 51, 450, AIR);
        // Lava two blocks south of the pocket; the single cell between them at z 451 has to stay
        // stone.
        level.m_7731_(new BlockPos(9850, 50, 452), Blocks.LAVA.m_49966_(), 3);
        miner(9850, 50, 450, 1, 1);
        TestGame.server().runTicks(20);
        assertTrue(level.m_8055_(new BlockPos(9850, 50, 451)) == STONE && level.m_8055_(new BlockPos(9850, 51, 451)) == STONE);
    }

    @Test
    void aRetreatEndsWhenItsRouteIsDroppedElsewhere() {
        room(9650, 50, 550);
        Villager miner = miner(9650, 50, 550, 1, 1);
        TestGame.server().runTicks(5);
        CompoundTag data = miner.getPersistentData();
        data.m_128379_("weldarex_miner_retreating", true);
        data.m_128379_("weldarex_miner_nav_active", true);
        data.m_128405_("weldarex_miner_nav_kind", 2);
        data.m_128405_("weldarex_miner_nav_x", 9650);
        data.m_128405_("weldarex_miner_nav_y", 50);
        // The route target is 8 blocks south, past the room's outer wall at z 555.
        data.m_128405_("weldarex_miner_nav_z", 558);
        // The AI drops that route (it leads into the wall) before any arrival; the retreat goes with it.
        for (int tick = 0; tick < 60 && data.m_128471_("weldarex_miner_nav_active"); tick++) TestGame.server().runTicks(1);
        // Both flags must be cleared, not just the route.
        assertFalse(data.m_128471_("weldarex_miner_nav_active") || data.m_128471_("weldarex_miner_retreating"));
    }

    @Test
    void inTheRainItWalksIntoTheNearestShelter() {
        fill(9300, 63, 800, 9330, 63, 830, STONE);
        // A roof at y 66 over x 9319..9330, z 810..820; the miner starts four blocks west of its
        // edge, on the open floor.
        fill(9319, 66, 810, 9330, 66, 820, STONE);
        Villager miner = miner(9315, 64, 815, 1, 1);
        level.setWeatherParameters(0, 6000, true, false);
        boolean sheltered = false;
        try {
            for (int tick = 0; tick < 100 && !sheltered; tick++) {
                TestGame.server().runTicks(1);
                // Counts as sheltered once the m_45527_ check on the block above the miner's
                // position returns false.
                sheltered = !level.m_45527_(miner.m_20183_().m_7494_());
            }
        } finally {
            // Runs even if the loop throws, so clear weather and 100 settling ticks are restored
            // for later tests.
            level.setWeatherParameters(6000, 0, false, false);
            TestGame.server().runTicks(100);
        }
        assertTrue(sheltered && miner.getPersistentData().m_128471_("weldarex_miner_weather_fear"), "at " + miner.m_20182_());
    }

    @Test
    void theTradeSetComesFromItsRollBandsAndIsKeptOnceValid() {
        // Each pair is a roll and its set: rolls 0..33 give 1, 34..66 give 2, 67..99 give 3, and
        // the bounds of each band are checked.
        int[][] bands = {{0, 1}, {33, 1}, {34, 2}, {66, 2}, {67, 3}, {99, 3}};
        for (int[] band : bands) assertEquals(band[1], MinerTradeSetSelector.fromRoll(band[0]));
        assertThrows(IllegalArgumentException.class, () -> MinerTradeSetSelector.fromRoll(-1));
        assertThrows(IllegalArgumentException.class, () -> MinerTradeSetSelector.fromRoll(100));
        Villager villager = EntityType.f_20492_.m_20615_(level);
        CompoundTag data = villager.getPersistentData();
        data.m_128405_("miner_trade_set", 2);
        data.m_128379_("weldarex:miner_trade_career_variant_v38", true);
        // A valid set is returned unchanged, and the v38 variant flag is removed along the way.
        assertEquals(2, MinerTrades.ensureTradeSet(villager));
        assertFalse(data.m_128441_("weldarex:miner_trade_career_variant_v38"));
        // 0 and 4 lie outside 1..3, so each one is rerolled and the new set written back to the
        // key.
        for (int bad : new int[] {0, 4}) {
            data.m_128405_("miner_trade_set", bad);
            int rolled = MinerTrades.ensureTradeSet(villager);
            assertTrue(rolled >= 1 && rolled <= 3);
            assertEquals(rolled, data.m_128451_("miner_trade_set"));
        }
    }

    @Test
    void theCareerLocksAgainstJoblessnessComesBackOnATickAndTheInventoryIsWipedOnce() {
        Villager villager = offline(1, 3);
        CompoundTag data = villager.getPersistentData();
        // The lock is already set on a villager that was only given the miner profession, without
        // ticking.
        assertTrue(data.m_128471_("weldarex:miner_career_locked"));
        // Setting the jobless profession at level 1 is refused: the villager stays a level-3
        // miner.
        villager.m_34375_(villager.m_7141_().m_35565_(VillagerProfession.f_35585_).m_35561_(1));
        assertSame(MinerProfession.MINER.get(), villager.m_7141_().m_35571_());
        assertEquals(3, villager.m_7141_().m_35576_());
        villager.m_35311_().m_19173_(new ItemStack(Items.f_42000_, 10));
        villager.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42385_));
        // Switching to another profession goes through and, the first time, empties the inventory
        // and main hand and sets the cleared marker.
        villager.m_34375_(villager.m_7141_().m_35565_(VillagerProfession.FARMER));
        assertSame(VillagerProfession.FARMER, villager.m_7141_().m_35571_());
        assertTrue(villager.m_35311_().isEmpty() && villager.m_21205_().m_41619_());
        assertTrue(data.m_128471_("weldarex:miner_inventory_cleared"));
        // Going back to miner removes the marker, so a later switch away would wipe again.
        villager.m_34375_(villager.m_7141_().m_35565_(MinerProfession.MINER.get()));
        villager.m_35311_().m_19173_(new ItemStack(Items.f_42000_, 10));
        assertFalse(data.m_128441_("weldarex:miner_inventory_cleared"));
        // With the marker set by hand, the next switch away leaves the 10 added items alone.
        data.m_128379_("weldarex:miner_inventory_cleared", true);
        villager.m_34375_(villager.m_7141_().m_35565_(VillagerProfession.FARMER));
        assertEquals(10, villager.m_35311_().m_18947_(Items.f_42000_));
        villager.m_7678_(9890.5, 100, 880.5, 0.0F, 0.0F);
        // Inside the cleanup box; one tick in the world turns the villager back into a miner.
        level.m_7967_(villager);
        TestGame.server().runTicks(1);
        assertSame(MinerProfession.MINER.get(), villager.m_7141_().m_35571_());
    }

    @Test
    void aStructureVillagerIsMigratedOffItsAnvilButKeepsItsHome() {
        fill(9040, 63, 540, 9060, 63, 560, STONE);
        level.m_7731_(new BlockPos(9050, 64, 550), Blocks.f_50323_.m_49966_(), 3);
        Villager villager = villager(9047.5, 64, 550.5, VillagerProfession.f_35585_, 0);
        GlobalPos home = GlobalPos.of(level.m_46472_(), new BlockPos(9041, 64, 541));
        // A home memory that must survive the migration.
        villager.m_6274_().setMemory(MemoryModuleType.f_26359_, home);
        level.m_7967_(villager);
        TestGame.server().runTicks(100);
        assertSame(MinerProfession.MINER.get(), villager.m_7141_().m_35571_());
        // Setting the spawned flag sends the villager on its next tick back to the jobless
        // profession and clears its anvil memory.
        villager.getPersistentData().m_128379_("weldarex:caveminer_spawned", true);
        TestGame.server().runTicks(1);
        assertSame(VillagerProfession.f_35585_, villager.m_7141_().m_35571_());
        assertEquals(Optional.empty(), villager.m_6274_().m_21952_(MemoryModuleType.f_26360_));
        assertEquals(Optional.of(home), villager.m_6274_().m_21952_(MemoryModuleType.f_26359_));
    }

    @Test
    void theBlockUnderAnAnvilAndAResidentsFloorAreNeverDug() {
        BlockPos support = new BlockPos(9900, 80, 900);
        // Three anvil states followed by air; only air leaves the block below unprotected.
        for (BlockState anvil : List.of(Blocks.f_50322_.m_49966_(), Blocks.f_50323_.m_49966_(), Blocks.f_50324_.m_49966_(), AIR)) {
            level.m_7731_(support.m_7494_(), anvil, 3);
            assertEquals(anvil != AIR, MinerExcavationAI.isProtectedAnvilSupport(level, support));
        }
        Villager resident = EntityType.f_20492_.m_20615_(level);
        // This resident is never added to the level and lies outside the cleanup box; the tick
        // event is posted to the handler directly.
        resident.m_7678_(10.5, 64, 20.5, 0.0F, 0.0F);
        resident.getPersistentData().m_128379_("weldarex:caveminer_spawned", true);
        MinerAIEvents.onVillagerTick(new net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent(resident));
        // Each row is x, y, z and expected protection: (7, 63, 15) and (14, 63, 22) are protected,
        // while a block one step west, one block lower, or one step south is not.
        for (int[] cell : new int[][] {{7, 63, 15, 1}, {14, 63, 22, 1}, {6, 63, 15, 0}, {7, 62, 15, 0}, {14, 63, 23, 0}}) {
            assertEquals(cell[3] == 1, MinerExcavationAI.isProtectedCaveMinerFloor(resident, new BlockPos(cell[0], cell[1], cell[2])));
        }
    }
}
