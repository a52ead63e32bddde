/*
 * Drives the enchanting table and anvil menus through the running test server. A table at TABLE is
 * built once with shelves, and helpers make a player with a chosen level count, fill menu slots
 * with simulated clicks and read enchantments back out of slots. The table tests compare the
 * sphere fuel's three rows with vanilla's roll, costs and clues. The anvil tests check levels
 * above the maximum and where the cost refusal starts. Two tests add the player to the level and
 * tick the server to see the sphere's durability tag and the glint beside a held item. buildTable
 * must run before the table tests, and clearTable removes the blocks afterwards.
 */
package com.weldarex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EnchantmentTableBlock;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The enchanting table with the magician sphere, its glint, and the anvil's over-level rules. */
class EnchantingAndAnvilTest {
    /**
     * At x 5100, well apart from the 8000-range strips that MagistrTest builds on; the anvil
     * helper uses a spot ten blocks east of this one.
     */
    private static final BlockPos TABLE = new BlockPos(5100, 64, 100);

    /** A table with 16 bookshelves around it (power 15), so vanilla's third row always costs 30. */
    @BeforeAll
    static void buildTable() {
        ServerLevel level = TestGame.overworld();
        level.setBlockAndUpdate(TABLE, Blocks.ENCHANTING_TABLE.m_49966_());
        // Only offsets that pass the zero check get a shelf, while clearTable empties every offset
        // and the table block itself, so nothing placed here is left behind.
        for (BlockPos offset : EnchantmentTableBlock.f_207902_) {
            if (offset.m_123342_() == 0) level.setBlockAndUpdate(TABLE.m_121955_(offset), Blocks.BOOKSHELF.m_49966_());
        }
    }

    @AfterAll
    static void clearTable() {
        ServerLevel level = TestGame.overworld();
        level.setBlockAndUpdate(TABLE, Blocks.f_50016_.m_49966_());
        for (BlockPos offset : EnchantmentTableBlock.f_207902_) level.setBlockAndUpdate(TABLE.m_121955_(offset), Blocks.f_50016_.m_49966_());
    }

    /**
     * Each call makes a new player with a random UUID that is not yet in the level; only the
     * ticking tests add it. The level count is written straight into the field, with no experience
     * points behind it.
     */
    private static ServerPlayer player(int levels) {
        ServerPlayer player = new ServerPlayer(TestGame.server(), TestGame.overworld(), new GameProfile(UUID.randomUUID(), "Enchanter"));
        player.f_36078_ = levels;
        return player;
    }

    /** Puts the stack into the slot as a player's click does (the slot may refuse it). */
    private static void put(AbstractContainerMenu menu, int slot, ItemStack stack, ServerPlayer player) {
        // The stack becomes the carried stack and a left PICKUP click puts it on the slot; if the
        // slot rejects it, it stays carried and the slot keeps what it had.
        menu.setCarried(stack);
        menu.clicked(slot, 0, ClickType.PICKUP, player);
    }

    /**
     * Slot 0 takes the item and slot 1 the fuel, in that order, so the rows are worked out with
     * both present.
     */
    private static EnchantmentMenu table(ServerPlayer player, ItemStack item, ItemStack fuel) {
        EnchantmentMenu menu = new EnchantmentMenu(1, player.getInventory(), ContainerLevelAccess.create(TestGame.overworld(), TABLE));
        put(menu, 0, item, player);
        put(menu, 1, fuel, player);
        return menu;
    }

    private static ItemStack sphere() {
        return new ItemStack(WeldaRex.SPHERA_MAGISTR.get());
    }

    private static ItemStack lapis() {
        return new ItemStack(Items.f_42534_, 3);
    }

    /**
     * Books get the enchantment through the enchanted-book helper and other items get it directly,
     * so the anvil tests can use either form.
     */
    private static ItemStack enchanted(Item item, Enchantment enchantment, int level) {
        ItemStack stack = new ItemStack(item);
        if (item == Items.f_42690_) EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(enchantment, level));
        else stack.m_41663_(enchantment, level);
        return stack;
    }

    private static Map<Enchantment, Integer> enchantments(ItemStack stack) {
        return EnchantmentHelper.m_44831_(stack);
    }

    /**
     * The 100-level player keeps its own levels from limiting the costs under test; output slot 2
     * shows the result, or an empty stack when the anvil refuses.
     */
    private static AnvilMenu anvil(ItemStack left, ItemStack right) {
        ServerPlayer player = player(100);
        AnvilMenu menu = new AnvilMenu(2, player.getInventory(), ContainerLevelAccess.create(TestGame.overworld(), TABLE.m_7918_(10, 0, 0)));
        put(menu, 0, left, player);
        put(menu, 1, right, player);
        return menu;
    }

    /**
     * Gives 0 when the output lacks the enchantment, which includes an empty output.
     */
    private static int sharpness(AnvilMenu menu) {
        return enchantments(menu.m_38853_(2).m_7993_()).getOrDefault(Enchantments.f_44977_, 0);
    }

    @Test
    void tableRollsLoseSilkTouch() {
        ServerPlayer player = player(50);
        ItemStack pickaxe = new ItemStack(Items.GOLDEN_PICKAXE);
        EnchantmentMenu menu;
        List<EnchantmentInstance> vanilla;
        // Each pass makes a new menu on a copy of the pickaxe and predicts row 2 again, until the
        // prediction holds the enchantment the test name calls silk touch.
        do {
            player.m_7408_(ItemStack.f_41583_, 0);
            menu = table(player, pickaxe.m_41777_(), lapis());
            RandomSource random = RandomSource.m_216327_();
            // Vanilla seeds each row's roll with the menu's seed value plus the row index, so
            // adding 2 predicts the third row exactly.
            random.m_188584_(menu.m_39493_() + 2);
            vanilla = EnchantmentHelper.m_220297_(random, pickaxe, menu.f_39446_[2], false);
        } while (vanilla.stream().noneMatch(e -> e.f_44947_ == Enchantments.f_44985_));
        menu.clickMenuButton(player, 2);
        Map<Enchantment, Integer> got = enchantments(menu.m_38853_(0).m_7993_());
        assertFalse(got.containsKey(Enchantments.f_44985_));
        // Exactly one entry fewer than the prediction shows that only that enchantment was taken
        // out and the rest of the roll stayed.
        assertEquals(vanilla.size() - 1, got.size());
    }

    @Test
    void sphereRowsCostFifteenThirtyFortyFiveAndRowZeroShowsVanillasThirdClue() {
        ServerPlayer player = player(50);
        EnchantmentMenu menu = table(player, new ItemStack(Items.f_42383_), lapis());
        // Clue and level of vanilla's third row are read while lapis is still the fuel, before the
        // sphere is clicked in.
        int clue = menu.f_39447_[2];
        int level = menu.f_39448_[2];
        put(menu, 1, sphere(), player);
        assertArrayEquals(new int[] {15, 30, 45}, menu.f_39446_);
        // Row 0 carries over vanilla's third-row clue and level, and rows 1 and 2 show -1 in both
        // arrays.
        assertArrayEquals(new int[] {clue, -1, -1}, menu.f_39447_);
        assertArrayEquals(new int[] {level, -1, -1}, menu.f_39448_);
    }

    @Test
    void sphereCountsAsThreeGold() {
        ServerPlayer player = player(50);
        assertEquals(3, table(player, new ItemStack(Items.f_42383_), sphere()).getGoldCount());
        // Two lapis count as 2, so for lapis the count follows the stack size, while one sphere
        // counts as 3.
        assertEquals(2, table(player, new ItemStack(Items.f_42383_), new ItemStack(Items.f_42534_, 2)).getGoldCount());
    }

    @Test
    void rowZeroReplaysVanillasThirdRow() {
        ServerPlayer player = player(50);
        // Both menus share one player, so both level charges come off the same counter.
        EnchantmentMenu vanilla = table(player, new ItemStack(Items.f_42383_), lapis());
        EnchantmentMenu withSphere = table(player, new ItemStack(Items.f_42383_), sphere());
        assertTrue(vanilla.clickMenuButton(player, 2));
        assertTrue(withSphere.clickMenuButton(player, 0));
        assertEquals(enchantments(vanilla.m_38853_(0).m_7993_()), enchantments(withSphere.m_38853_(0).m_7993_()));
        // 50 minus 3 for vanilla's third row minus 15 for sphere row 0 leaves 32.
        assertEquals(50 - 3 - 15, player.f_36078_);
        assertEquals(player.m_36322_(), withSphere.m_39493_());
    }

    @Test
    void rowTwoGivesOneEnchantmentAboveItsMaximumAndUsesTheSphereUp() {
        ServerPlayer player = player(50);
        EnchantmentMenu menu = table(player, new ItemStack(Items.f_42383_), sphere());
        assertTrue(menu.clickMenuButton(player, 2));
        ItemStack sword = menu.m_38853_(0).m_7993_();
        Map.Entry<Enchantment, Integer> only = enchantments(sword).entrySet().iterator().next();
        assertEquals(1, enchantments(sword).size());
        // The level is one above the maximum that method reports, and the registry path must be
        // one of the seven listed.
        assertEquals(only.getKey().m_6586_() + 1, only.getValue());
        assertTrue(Set.of("sharpness", "smite", "knockback", "fire_aspect", "looting", "sweeping", "mending")
                .contains(BuiltInRegistries.f_256876_.m_7981_(only.getKey()).m_135815_()));
        assertTrue(sword.m_41783_().m_128471_(MagicianSphereItem.SPHERE_ENCHANTED_ITEM_TAG));
        // Row 2 costs 45, so 50 - 45 = 5 levels are left.
        assertEquals(5, player.f_36078_);
        // The sphere is used up, and with the fuel slot now empty a click on row 0 is refused.
        assertTrue(menu.m_38853_(1).m_7993_().m_41619_());
        assertFalse(menu.clickMenuButton(player, 0));
    }

    @Test
    void rowOneTurnsABookIntoAnEnchantedBookAtTheMaximum() {
        // 30 levels is exactly row 1's cost, so the player ends with 0.
        ServerPlayer player = player(30);
        EnchantmentMenu menu = table(player, new ItemStack(Items.f_42517_), sphere());
        assertTrue(menu.clickMenuButton(player, 1));
        ItemStack book = menu.m_38853_(0).m_7993_();
        assertEquals(Items.f_42690_, book.m_41720_());
        Map.Entry<Enchantment, Integer> only = enchantments(book).entrySet().iterator().next();
        // The single enchantment on the new enchanted book sits at its maximum, not one above it
        // as row 2 gives.
        assertEquals(only.getKey().m_6586_(), only.getValue());
        assertEquals(0, player.f_36078_);
    }

    @Test
    void shearsGetMendingTwoFromTheTopRow() {
        // 45 levels exactly covers the top row; the shears get only the enchantment the test name
        // calls mending, at level 2.
        ServerPlayer player = player(45);
        EnchantmentMenu menu = table(player, new ItemStack(Items.SHEARS), sphere());
        assertTrue(menu.clickMenuButton(player, 2));
        assertEquals(Map.of(Enchantments.f_44962_, 2), enchantments(menu.m_38853_(0).m_7993_()));
    }

    @Test
    void sphereRowsRefuseTooFewLevelsAndRowsOutsideTheTable() {
        // 29 is one level short of row 1's 30; rows 3 and -1 lie outside the three rows.
        ServerPlayer player = player(29);
        EnchantmentMenu menu = table(player, new ItemStack(Items.f_42383_), sphere());
        assertFalse(menu.clickMenuButton(player, 1));
        assertFalse(menu.clickMenuButton(player, 3));
        assertFalse(menu.clickMenuButton(player, -1));
        // A refusal leaves the item unenchanted, the levels at 29 and the sphere still in the fuel
        // slot.
        assertTrue(enchantments(menu.m_38853_(0).m_7993_()).isEmpty());
        assertEquals(29, player.f_36078_);
        assertEquals(WeldaRex.SPHERA_MAGISTR.get(), menu.m_38853_(1).m_7993_().m_41720_());
    }

    @Test
    void sphereDurabilityIsWrittenWhileCarriedAndMendingBooksAreRefused() {
        ServerPlayer player = player(50);
        ServerLevel level = TestGame.overworld();
        // The player goes into the level with the sphere in slot 0, so one server tick runs its
        // inventory handling.
        player.m_7678_(5120.5, 65, 100.5, 0, 0);
        player.getInventory().setItem(0, sphere());
        level.addNewPlayer(player);
        try {
            TestGame.server().tickServer(() -> true);
            ItemStack carried = player.getInventory().m_8020_(0);
            // After a single tick the carried sphere holds the max-durability tag with the value
            // 1.
            assertEquals(1, carried.m_41783_().m_128451_("weldarex_magician_max_durability"));
            assertEquals(1, carried.m_41776_());
        } finally {
            player.m_146870_();
        }
        // No output when the right stack is a book with the enchantment the test name calls
        // mending.
        assertTrue(anvil(sphere(), enchanted(Items.f_42690_, Enchantments.f_44962_, 1)).m_38853_(2).m_7993_().m_41619_());
    }

    @Test
    void flaggedHeldItemGlintsBesideTheRightHand() {
        ServerPlayer player = player(0);
        ServerLevel level = TestGame.overworld();
        BlockPos ground = new BlockPos(5130, 63, 100);
        // Stone under the player gives it ground; the finally block turns the block back into air.
        level.setBlockAndUpdate(ground, Blocks.f_50069_.m_49966_());
        player.m_7678_(5130.5, 64, 100.5, 0, 0);
        ItemStack sword = new ItemStack(Items.f_42383_);
        // The sphere-enchanted flag is set by hand, so no table run is needed to make the item
        // glint.
        sword.m_41784_().m_128379_(MagicianSphereItem.SPHERE_ENCHANTED_ITEM_TAG, true);
        player.m_21008_(InteractionHand.MAIN_HAND, sword);
        level.addNewPlayer(player);
        try {
            List<Object> glints = List.of(WeldaRex.MAGICIAN_SPHERE_GLINT_LARGE.get(),
                    WeldaRex.MAGICIAN_SPHERE_GLINT_MEDIUM.get(), WeldaRex.MAGICIAN_SPHERE_GLINT_SMALL.get());
            ServerLevel.ParticleSend glint = null;
            // Ticks up to 4000 times and looks only at particles sent during the current tick
            // within one block of the player in x, stopping at the first of the three glint sizes.
            for (int tick = 0; tick < 4000 && glint == null; tick++) {
                int before = level.sentParticles.size();
                TestGame.server().tickServer(() -> true);
                glint = level.sentParticles.subList(before, level.sentParticles.size()).stream()
                        .filter(p -> glints.contains(p.particle()) && Math.abs(p.x() - player.m_20185_()) < 1)
                        .findFirst().orElse(null);
            }
            // The glint is sent only on a game time divisible by 20.
            assertEquals(0, level.m_46467_() % 20);
            // For a player at yaw 0, which faces +z, the spot 0.22 toward -x, 1.116 up and 0.28
            // forward is beside the right hand.
            assertEquals(player.m_20185_() - 0.22, glint.x(), 1e-6);
            assertEquals(player.m_20186_() + 1.116, glint.y(), 1e-6);
            assertEquals(player.m_20189_() + 0.28, glint.z(), 1e-6);
            assertEquals(1, glint.count());
        } finally {
            player.m_146870_();
            level.setBlockAndUpdate(ground, Blocks.f_50016_.m_49966_());
        }
    }

    @Test
    void anvilKeepsOverLevelSharpness() {
        // Two level-5 swords stay at 5, two level-4 swords join to 5, and a level-4 sword with a
        // level-6 book keeps 6 instead of being cut back.
        assertEquals(5, sharpness(anvil(enchanted(Items.f_42383_, Enchantments.f_44977_, 5), enchanted(Items.f_42383_, Enchantments.f_44977_, 5))));
        assertEquals(5, sharpness(anvil(enchanted(Items.f_42383_, Enchantments.f_44977_, 4), enchanted(Items.f_42383_, Enchantments.f_44977_, 4))));
        assertEquals(6, sharpness(anvil(enchanted(Items.f_42383_, Enchantments.f_44977_, 4), enchanted(Items.f_42690_, Enchantments.f_44977_, 6))));
    }

    @Test
    void anvilRefusesOnlyFromSixtyLevels() {
        ItemStack left = enchanted(Items.f_42383_, Enchantments.f_44977_, 5);
        ItemStack right = enchanted(Items.f_42383_, Enchantments.f_44977_, 5);
        left.setRepairCost(20);
        right.setRepairCost(20);
        AnvilMenu costly = anvil(left.m_41777_(), right.m_41777_());
        // With prior costs of 20 each, 45 reads as 20 + 20 + 5, one per sharpness level, and the
        // merge still goes through.
        assertEquals(45, costly.getCost());
        assertEquals(5, sharpness(costly));
        // A right cost of 35 makes 20 + 35 + 5 = 60, and the output slot stays empty.
        right.setRepairCost(35);
        assertTrue(anvil(left, right).m_38853_(2).m_7993_().m_41619_());
        ItemStack named = new ItemStack(Items.f_42383_);
        named.setRepairCost(49);
        AnvilMenu rename = anvil(named, ItemStack.f_41583_);
        rename.setItemName("Blade");
        // A rename on a prior cost of 49 costs 50 and is still allowed, so refusal starts at 60
        // rather than at vanilla's 40.
        assertEquals(50, rename.getCost());
        assertFalse(rename.m_38853_(2).m_7993_().m_41619_());
    }

    @Test
    void currentXpCountsEveryLevelBandAndTheProgress() {
        ServerPlayer player = player(16);
        // 16 levels with no progress give 16*16 + 6*16 = 352 points, the first band's formula.
        assertEquals(352, MagicianEnchanting.currentXp(player));
        player.f_36078_ = 17;
        player.f_36080_ = 0.5F;
        // Level 17 is in the second band: 2.5*289 - 40.5*17 + 360 = 394, plus half of the 47
        // points level 17 needs, 23.5, makes 417.5, which the method reports as 418.
        assertEquals(418, MagicianEnchanting.currentXp(player));
        player.f_36078_ = 32;
        player.f_36080_ = 0;
        // Level 32 is in the third band: 4.5*1024 - 162.5*32 + 2220 = 1628.
        assertEquals(1628, MagicianEnchanting.currentXp(player));
    }
}
