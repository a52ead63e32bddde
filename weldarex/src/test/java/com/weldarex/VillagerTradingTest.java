/*
 * Tests how the mod changes villager trading: the fisherman's sphere listing, librarian book
 * prices and daily limits, removal of Boer book offers, the anger price rise and the villager
 * sphere advancement. Each test instance takes the shared server and overworld from TestGame and
 * records the difficulty and day time, and restore() puts both back after each test. Villagers are
 * built with a seeded random source, so the offers rolled on first access can be reproduced, and
 * helpers search seeds for a wanted offer. Purchases go through a MerchantMenu, selected and
 * clicked the way the trading screen does it.
 */
package com.weldarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.VillagerTradingManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Villager trading other than the miner, through the trade tables, villagers and the trading menu. */
class VillagerTradingTest {
    /**
     * Lies inside the box that restore() clears, so the block and the villagers placed here are
     * removed after each test.
     */
    private static final BlockPos FLOOR = new BlockPos(6100, 100, 100);
    /** Price range and whether the book is limited per day, by enchantment id and level. */
    private static final Map<String, int[]> MOD_BOOKS = Map.of("weldarex:magnetism1", new int[]{17, 20, 1},
            "weldarex:magnetism2", new int[]{23, 29, 1}, "weldarex:lumberjack1", new int[]{27, 31, 1},
            "weldarex:vein_miner1", new int[]{28, 32, 1}, "weldarex:auto_smelting1", new int[]{29, 38, 0});

    /**
     * JUnit creates a new instance for each test, so these values are captured before that test
     * changes the difficulty or the day time.
     */
    private final MinecraftServer server = TestGame.server();
    private final ServerLevel level = TestGame.overworld();
    private final Difficulty difficulty = server.getDifficulty();
    private final long dayTime = level.m_46468_();

    @AfterEach
    void restore() {
        // Discards every non-player entity in this box, which holds FLOOR and every villager these
        // tests place there.
        level.m_6443_(Entity.class, new AABB(6000, -64, 0, 6900, 320, 900), e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        level.setBlockAndUpdate(FLOOR, Blocks.f_50016_.m_49966_());
        server.setDifficulty(difficulty, true);
        level.setDayTime(dayTime);
    }

    /** A villager standing on FLOOR whose offers are rolled from the seed when first asked for. */
    private Villager villager(VillagerProfession profession, int villagerLevel, long seed) {
        Villager villager = new Villager(EntityType.f_20492_, level);
        // Stands the villager on the block above FLOOR, centred on it.
        villager.setPos(FLOOR.m_123341_() + 0.5, FLOOR.m_123342_() + 1, FLOOR.m_123343_() + 0.5);
        villager.m_34375_(villager.m_7141_().m_35565_(profession).m_35561_(villagerLevel));
        // Seeding has to happen before the first m_6616_ call, because that call rolls the offers
        // from this random source.
        villager.getRandom().m_188584_(seed);
        return villager;
    }

    /** The first novice librarian (by seed) whose two offers are a matching book (no Boer roll) and the other listing. */
    private Villager librarian(Predicate<MerchantOffer> book) {
        // The loop has no upper bound, so a predicate that no seed satisfies makes the test run
        // forever. A list of size 2 leaves out the single-offer villagers that the difficulty test
        // counts as Boer rolls.
        for (long seed = 0; ; seed++) {
            Villager villager = villager(VillagerProfession.f_35594_, 1, seed);
            if (villager.m_6616_().size() == 2 && book.test(villager.m_6616_().get(0))) return villager;
        }
    }

    private static Map<Enchantment, Integer> book(MerchantOffer offer) {
        return EnchantmentHelper.m_44831_(offer.m_45368_());
    }

    private static String bookId(MerchantOffer offer) {
        // Takes the first enchantment only, so it suits single-enchantment books; the empty string
        // forces string concatenation, giving for example weldarex:lumberjack1.
        Map.Entry<Enchantment, Integer> only = book(offer).entrySet().iterator().next();
        return BuiltInRegistries.f_256876_.m_7981_(only.getKey()) + "" + only.getValue();
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        // f_42616_ is the cost item of the offers built in this class, so 256 of them cover
        // repeated purchases.
        for (int i = 0; i < 4; i++) player.getInventory().add(new ItemStack(Items.f_42616_, 64));
        player.getInventory().add(new ItemStack(Items.f_42517_, 64));
        return player;
    }

    /** The player starts trading (prices follow the player's reputation) and the trading screen opens. */
    private static MerchantMenu open(Villager villager, ServerPlayer player) {
        // startTrading comes first so the offers are priced for this player before the menu is
        // built over the villager.
        villager.startTrading(player);
        return new MerchantMenu(1, player.getInventory(), villager);
    }

    /** Selects the offer as the screen's packet does, takes the result and puts it away; true when bought. */
    private static boolean buy(MerchantMenu menu, ServerPlayer player, int index) {
        // The selection hint and tryMoveItems move the payment into the input slots, as choosing
        // an offer on the screen does, and the click on slot 2 picks up the result.
        menu.setSelectionHint(index);
        menu.tryMoveItems(index);
        menu.clicked(2, 0, ClickType.PICKUP, player);
        ItemStack bought = menu.getCarried();
        // Clears the carried stack so the next purchase starts from an empty cursor. The method
        // returns false when nothing was produced, for example once an offer is sold out, or when
        // the inventory cannot take the result.
        menu.setCarried(ItemStack.f_41583_);
        return !bought.m_41619_() && player.getInventory().add(bought);
    }

    /** A random source giving this nextFloat and the highest value of every nextInt(bound). */
    private static RandomSource fixed(float nextFloat) {
        // Only these two methods are overridden; any other random value a listing draws comes from
        // the base implementation seeded with 0.
        return new RandomSource(0L) {
            @Override
            public float m_188501_() { return nextFloat; }

            @Override
            public int m_188503_(int bound) { return bound - 1; }
        };
    }

    @Test
    void masterFishermanMayOfferTheFishermanSphere() {
        // The trade tables are reloaded first, so TRADES holds the lists as modified at load time.
        VillagerTradingManager.loadTrades();
        VillagerTrades.ItemListing[] master = VillagerTrades.TRADES.get(VillagerProfession.f_35591_).get(5);
        assertEquals(3, master.length);
        Villager trader = villager(VillagerProfession.f_35591_, 5, 0);
        int spheres = 0;
        for (Map<Integer, VillagerTrades.ItemListing[]> table : VillagerTrades.TRADES.values()) {
            for (VillagerTrades.ItemListing[] listings : table.values()) {
                for (VillagerTrades.ItemListing listing : listings) {
                    // Every listing of every profession and level is tried against the fisherman
                    // with a float of 0.0; exactly one listing may produce the sphere, and
                    // listings that return null are skipped.
                    MerchantOffer offer = listing.m_213663_(trader, fixed(0.0F));
                    if (offer != null && offer.m_45368_().m_150930_(WeldaRex.SPHERA_FISHMAN.get())) spheres++;
                }
            }
        }
        assertEquals(1, spheres);
        // A float of 0.05 still produces the offer and 0.06 gives null, so the cut-off lies
        // between those two values.
        assertEquals(56, master[2].m_213663_(trader, fixed(0.05F)).m_45352_().m_41613_());
        assertNull(master[2].m_213663_(trader, fixed(0.06F)));

        spheres = 0;
        // Over 300 seeded master fishermen, every sphere offer found must cost between 49 and 56
        // and carry the same four fixed fields.
        for (long seed = 0; seed < 300; seed++) {
            for (MerchantOffer offer : villager(VillagerProfession.f_35591_, 5, seed).m_6616_()) {
                if (!offer.m_45368_().m_150930_(WeldaRex.SPHERA_FISHMAN.get())) continue;
                spheres++;
                int price = offer.m_45352_().m_41613_();
                assertTrue(price >= 49 && price <= 56, "price " + price);
                assertEquals(List.of(0, 3, 30, 0.2F), List.of(offer.m_45371_(), offer.m_45373_(), offer.m_45379_(), offer.m_45378_()));
            }
        }
        assertTrue(spheres > 0);
    }

    @Test
    void librarianBooksOfTheModArePricedAndLimitedPerDifficulty() {
        // Both difficulties are checked because the daily limit of the limited books differs
        // between NORMAL and HARD.
        for (Difficulty current : List.of(Difficulty.NORMAL, Difficulty.HARD)) {
            server.setDifficulty(current, true);
            Set<String> seen = new HashSet<>();
            int boer = 0;
            // Stops once all five mod books have been seen, or after 20000 seeds.
            for (long seed = 0; seen.size() < MOD_BOOKS.size() && seed < 20000; seed++) {
                MerchantOffers offers = villager(VillagerProfession.f_35594_, 1, seed).m_6616_();
                // A novice librarian with only one offer is counted as a Boer roll, and the loop
                // moves on without checking any book.
                if (offers.size() == 1) {
                    boer++;
                    continue;
                }
                MerchantOffer offer = offers.get(0);
                String id = bookId(offer);
                // Every first offer, vanilla or modded, shares these fields and yields a count of
                // 1.
                assertEquals(List.of(0, 1, 0.2F, 1), List.of(offer.m_45371_(), offer.m_45379_(), offer.m_45378_(), offer.m_45364_().m_41613_()));
                int[] rule = MOD_BOOKS.get(id);
                // Books without a rule must be non-mod books and keep the value 12.
                if (rule == null) {
                    assertFalse(id.startsWith("weldarex:"), id);
                    assertEquals(12, offer.m_45373_());
                    continue;
                }
                seen.add(id);
                int price = offer.m_45352_().m_41613_();
                assertTrue(price >= rule[0] && price <= rule[1], id + " price " + price);
                // Unlimited books keep 12. Limited ones get 3 on HARD and 4 otherwise, so
                // weldarex:magnetism1 on NORMAL expects 4.
                assertEquals(rule[2] == 0 ? 12 : current == Difficulty.HARD ? 3 : 4, offer.m_45373_(), id);
            }
            assertEquals(MOD_BOOKS.keySet(), seen);
            assertTrue(boer > 0);
        }
    }

    @Test
    void librarianDropsBoerBookOffersOnlyWhenNotTrading() {
        // Places a block at FLOOR, under the two villagers spawned just above it.
        level.setBlockAndUpdate(FLOOR, Blocks.f_50069_.m_49966_());
        ItemStack boerBook = EnchantedBookItem.createForEnchantment(new EnchantmentInstance(WeldaRex.BOER.get(), 1));
        Villager librarian = villager(VillagerProfession.f_35594_, 2, 0);
        Villager cleric = villager(VillagerProfession.CLERIC, 2, 0);
        for (Villager villager : List.of(librarian, cleric)) {
            // Both villagers get the same Boer book offer; m_41777_ gives each one its own stack.
            villager.m_6616_().add(new MerchantOffer(new ItemStack(Items.f_42616_, 20), boerBook.m_41777_(), 12, 1, 0.2F));
            level.m_7967_(villager);
        }
        MerchantMenu menu = open(librarian, player("boer"));
        // Two ticks pass while the librarian is trading, and the Boer offer stays.
        server.runTicks(2);
        assertEquals(1, boerOffers(librarian));
        // Closes the menu for the villager's current trading player; after two more ticks only the
        // librarian loses the offer and the cleric keeps it.
        menu.removed(librarian.m_7962_());
        server.runTicks(2);
        assertEquals(List.of(0, 1), List.of(boerOffers(librarian), boerOffers(cleric)));
    }

    private static int boerOffers(Villager villager) {
        return (int) villager.m_6616_().stream().filter(offer -> book(offer).containsKey(WeldaRex.BOER.get())).count();
    }

    @Test
    void limitedBookLocksForTheDayWhenSoldOutAndReopensNextDay() {
        level.setBlockAndUpdate(FLOOR, Blocks.f_50069_.m_49966_());
        server.setDifficulty(Difficulty.NORMAL, true);
        Villager librarian = librarian(offer -> book(offer).containsKey(WeldaRex.LUMBERJACK.get()));
        // The XP is set so the villager has traded before, and the day time 30000 is the start
        // point of the lock traced below.
        librarian.setVillagerXp(1);
        level.m_7967_(librarian);
        level.setDayTime(30000);
        ServerPlayer player = player("lock");
        MerchantMenu menu = open(librarian, player);
        for (int i = 0; i < 4; i++) assertTrue(buy(menu, player, 0));
        assertFalse(buy(menu, player, 0));
        menu.removed(player);
        server.runTicks(1);
        String key = "weldarex_librarian_book_cooldown_0_lumberjack";
        CompoundTag data = librarian.getPersistentData();
        // 48000 is the first multiple of 24000 after the day time 30000, so the lock holds until
        // that point.
        assertEquals(48000L, data.m_128454_(key));
        MerchantOffer offer = librarian.m_6616_().get(0);
        // Raising the difficulty while the lock holds leaves the locked offer at 3 and 3 and the
        // other listing at 12.
        server.setDifficulty(Difficulty.HARD, true);
        server.runTicks(1);
        assertEquals(List.of(3, 3, 12), List.of(offer.m_45371_(), offer.m_45373_(), librarian.m_6616_().get(1).m_45373_()));
        // One tick from 47998 still leaves the offer locked; after the next tick its counter is
        // reset and the cooldown key is gone.
        level.setDayTime(47998);
        server.runTicks(1);
        assertEquals(3, offer.m_45371_());
        server.runTicks(1);
        assertEquals(0, offer.m_45371_());
        assertFalse(data.m_128441_(key));
        // Once the lock has cleared, the book can be bought again.
        assertTrue(buy(open(librarian, player), player, 0));
    }

    @Test
    void angerRaisesModBookPricesByOneEmeraldOnly() {
        Villager modBook = librarian(offer -> book(offer).containsKey(WeldaRex.LUMBERJACK.get()));
        // The price cap below 50 keeps the raised vanilla price comparable with the mod book's.
        Villager vanillaBook = librarian(offer -> bookId(offer).startsWith("minecraft:") && offer.m_45352_().m_41613_() < 50);
        ServerPlayer player = player("anger");
        for (Villager villager : List.of(modBook, vanillaBook)) {
            level.m_7967_(villager);
            MerchantOffer offer = villager.m_6616_().get(0);
            int base = offer.m_45352_().m_41613_();
            // An attack by the player before trading makes m_45377_ read 5 on the offer; the mod
            // book's price then rises by 1 and the vanilla book's by 5.
            player.attack(villager);
            MerchantMenu menu = open(villager, player);
            assertEquals(5, offer.m_45377_());
            assertEquals(base + (villager == modBook ? 1 : 5), offer.m_45358_().m_41613_());
            menu.removed(player);
        }
    }

    @Test
    void buyingEveryOfferWhileHoldingTheVillagerSphereEarnsVillagerDeals() {
        Villager villager = librarian(offer -> true);
        level.m_7967_(villager);
        ServerPlayer player = player("deals");
        Advancement deals = server.m_129889_().m_136041_(new ResourceLocation("weldarex", "spheras_rebuild/villager_deals"));
        MerchantMenu menu = open(villager, player);
        assertTrue(buy(menu, player, 0));
        // A purchase made without the sphere records no progress tag.
        assertFalse(player.getPersistentData().m_128441_("weldarex:villiger_sphere_trades"));

        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(WeldaRex.SPHERA_VILLIGER.get()));
        assertTrue(buy(menu, player, 0));
        // Selects offer 1 only, without buying it, so the progress check below shows that
        // selecting alone records nothing.
        menu.setSelectionHint(1);
        menu.tryMoveItems(1);
        CompoundTag progress = player.getPersistentData().m_128469_("weldarex:villiger_sphere_trades");
        // Progress is kept per villager UUID, with one key for each offer index bought while
        // holding the sphere.
        assertEquals(Set.of("0"), progress.m_128469_(villager.m_20148_().toString()).getAllKeys());
        assertFalse(player.m_8960_().m_135996_(deals).m_8193_());
        assertTrue(buy(menu, player, 1));
        assertEquals(Set.of("0", "1"), progress.m_128469_(villager.m_20148_().toString()).getAllKeys());
        // The advancement comes only once both offers of this villager have been bought with the
        // sphere held.
        assertTrue(player.m_8960_().m_135996_(deals).m_8193_());
        menu.removed(player);
    }
}
