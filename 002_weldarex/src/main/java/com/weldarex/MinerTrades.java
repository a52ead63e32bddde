/*
 * Defines the miner profession's trades as a fixed table of five levels by three variants and
 * serves them through Forge's VillagerTradesEvent. Each level's listings are VariantListing
 * entries that, when an offer is requested, read the variant saved in the villager's persistent
 * data, picking and saving a random one on first use. makeOffer turns a Trade into a MerchantOffer
 * with fresh stacks and a fixed XP value per level. replaceLatestLevelOffers uses the same table
 * and variant to rebuild the newest offers directly.
 */
package com.weldarex;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MinerTrades {
    /**
     * Changing this key makes every existing villager roll and store a new variant, because the
     * old key is no longer read.
     */
    private static final String VARIANT_KEY = "weldarex:miner_trade_career_variant_v38";

    /**
     * costB is the empty stack for single-cost trades; when deferredResult is non-null it replaces
     * result, which is then left empty.
     */
    private record Trade(ItemStack costA, ItemStack costB, ItemStack result, Supplier<ItemStack> deferredResult) {
    }

    /**
     * First index is villager level minus one (0 to 4), second is the variant (0 to 2); every
     * variant of one level has the same row count.
     */
    private static final Trade[][][] SETS = new Trade[5][3][];
    static {
        // Novice
        SETS[0][0] = rows(sell(Items.f_42000_, 28, 1), buy(Items.f_42447_, 1, 1));
        SETS[0][1] = rows(sell(Items.f_42413_, 8, 1), buy(Items.f_42402_, 1, 1));
        SETS[0][2] = rows(buy(Items.f_42403_, 3, 1), sell(Items.f_41963_, 8, 1));
        // Apprentice
        SETS[1][0] = rows(buy(Items.f_41962_, 1, 2), sell(Items.f_42406_, 10, 1));
        SETS[1][1] = rows(buy(Items.f_42406_, 2, 1), exchange(Items.f_151035_, 16, Items.f_41905_, 4));
        SETS[1][2] = rows(sell(Items.f_42500_, 5, 1), buy(Items.f_42656_, 1, 3));
        // Journeyman
        SETS[2][0] = rows(buy(Items.f_151050_, 7, 3), sell(Items.f_42416_, 2, 4), exchange(Items.f_151035_, 32, Items.f_42534_, 6));
        SETS[2][1] = rows(buy(Items.f_42392_, 4, 1), sell(Items.f_151049_, 8, 1), buy(Items.f_42415_, 1, 5));
        SETS[2][2] = rows(buy(Items.f_41837_, 16, 1), sell(Items.f_151035_, 60, 1), sell(Items.f_41962_, 1, 1));
        // Expert
        SETS[3][0] = rows(buy(Items.f_151053_, 7, 2), sell(Items.f_41837_, 20, 1), sell(Items.f_42417_, 7, 3));
        // The Supplier reads the WeldaRex item only when an offer is built, not while this
        // class initializes.
        SETS[3][1] = rows(exchangeCustom(Items.f_42454_, 6, () -> new ItemStack(WeldaRex.COOL_SHORT.get())), buy(Items.f_42528_, 7, 1), sell(Items.f_151052_, 7, 2));
        SETS[3][2] = rows(buy(Items.f_42518_, 4, 1), sellTwo(Items.f_42329_, 64, Items.f_41863_, 1, Items.f_42616_, 3), sell(Items.f_151050_, 3, 1));
        // Master
        SETS[4][0] = rows(boerBook(46), buy(Items.f_41832_, 4, 10), exchange(Items.f_42385_, 1, Items.f_42415_, 1), sellTwoCustom(Items.f_42110_, 6, Items.f_42616_, 2, () -> new ItemStack(WeldaRex.SPHERA_MINER.get())));
        SETS[4][1] = rows(exchange(Items.f_42110_, 1, Items.f_42390_, 1), sell(Items.f_42584_, 1, 1), buyCustom(() -> new ItemStack(WeldaRex.SPHERA_MINER.get()), 55), boerBookWithBlock(5));
        SETS[4][2] = rows(boerBook(44), sellTwoCustom(Items.f_42110_, 6, Items.f_42616_, 1, () -> new ItemStack(WeldaRex.SPHERA_MINER.get())), buy(Items.f_42594_, 1, 4), sell(Items.f_41912_, 1, 1));
    }

    private MinerTrades() {
    }

    /**
     * Stores the variant now if absent, so later offers for this villager use it; calling again
     * changes nothing once the key exists.
     */
    public static void initializeCareerVariant(Villager villager) {
        getOrCreateVariant(villager, villager.m_217043_());
    }

    public static void replaceLatestLevelOffers(Villager villager) {
        // Level is shifted to an index and clamped to 0..4, e.g. 3 gives 2, while 0 gives 0 and 7
        // gives 4.
        int level = Math.max(0, Math.min(4, villager.m_7141_().m_35576_() - 1));
        MerchantOffers offers = villager.m_6616_();
        // Removes at most two offers from the end, fewer when the list is shorter, and none when
        // it is empty.
        for (int i = 0; i < 2 && !offers.isEmpty(); i++) {
            offers.remove(offers.size() - 1);
        }
        int variant = getOrCreateVariant(villager, villager.m_217043_());
        // Adds every row of the variant, two to four offers depending on level, regardless of how
        // many were removed.
        for (Trade trade : SETS[level][variant]) {
            MerchantOffer offer = makeOffer(trade, level);
            if (offer != null) offers.add(offer);
        }
    }

    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        // Only the miner profession's trade lists are replaced.
        if (event.getType() != MinerProfession.MINER.get()) return;

        Int2ObjectMap<List<VillagerTrades.ItemListing>> trades = event.getTrades();
        for (int level = 1; level <= 5; level++) {
            int levelIndex = level - 1;
            List<VillagerTrades.ItemListing> listings = new ArrayList<>();
            // Row count is read from variant 0; this works because all three variants of a level
            // have equal length, so any row index is valid for whichever variant a villager holds.
            for (int row = 0; row < SETS[levelIndex][0].length; row++) {
                listings.add(new VariantListing(levelIndex, row));
            }
            // Overwrites any listings already present for levels 1 to 5.
            trades.put(level, listings);
        }
    }

    private record VariantListing(int level, int row) implements VillagerTrades.ItemListing {
        @Override
        public MerchantOffer m_213663_(Entity trader, RandomSource random) {
            // A trader that is not a Villager gets no offer.
            if (!(trader instanceof Villager villager)) return null;
            // The listing's own random source decides the variant if this villager has none stored
            // yet.
            Trade trade = SETS[level][getOrCreateVariant(villager, random)][row];
            return makeOffer(trade, level);
        }
    }

    private static MerchantOffer makeOffer(Trade trade, int level) {
        if (trade == null) return null;
        // Fixed results are copied and deferred ones are built fresh, so offers never share a
        // stack with the table.
        ItemStack result = trade.deferredResult == null ? trade.result.m_41777_() : trade.deferredResult.get();
        // Any offer whose result is Items.f_42690_, as the book trades are, gets BOER at level 1
        // added.
        if (result.m_150930_(Items.f_42690_)) {
            EnchantedBookItem.m_41153_(result, new EnchantmentInstance(WeldaRex.BOER.get(), 1));
        }
        // XP per level index, e.g. index 2 yields 20 and the last two levels both yield 30.
        int xp = new int[]{2, 10, 20, 30, 30}[level];
        // Each offer allows 12 uses with a 0.05 price multiplier; costs are copied for the same
        // reason as the result.
        return new MerchantOffer(trade.costA.m_41777_(), trade.costB.m_41777_(), result, 12, xp, 0.05F);
    }

    private static int getOrCreateVariant(Villager villager, RandomSource random) {
        CompoundTag data = villager.getPersistentData();
        // Only absent keys get a random value, so a stored variant persists across calls.
        if (!data.m_128441_(VARIANT_KEY)) data.m_128405_(VARIANT_KEY, random.m_188503_(3));
        // floorMod maps any stored int into 0..2, e.g. -1 becomes 2 and 5 becomes 2.
        return Math.floorMod(data.m_128451_(VARIANT_KEY), 3);
    }

    private static Trade[] rows(Trade... trades) {
        return trades;
    }

    /**
     * The player gives count of item and receives price of Items.f_42616_.
     */
    private static Trade sell(Item item, int count, int price) {
        return new Trade(new ItemStack(item, count), ItemStack.f_41583_, new ItemStack(Items.f_42616_, price), null);
    }

    /**
     * The player pays price of Items.f_42616_ and receives count of item.
     */
    private static Trade buy(Item item, int count, int price) {
        return new Trade(new ItemStack(Items.f_42616_, price), ItemStack.f_41583_, new ItemStack(item, count), null);
    }

    private static Trade exchange(Item from, int cost, Item to, int amount) {
        return new Trade(new ItemStack(from, cost), ItemStack.f_41583_, new ItemStack(to, amount), null);
    }

    private static Trade sellTwo(Item costA, int amountA, Item costB, int amountB, Item result, int resultAmount) {
        return new Trade(new ItemStack(costA, amountA), new ItemStack(costB, amountB), new ItemStack(result, resultAmount), null);
    }

    /**
     * The result is a plain Items.f_42690_ that makeOffer enchants, with one Items.f_42517_ as
     * second cost.
     */
    private static Trade boerBook(int price) {
        return new Trade(new ItemStack(Items.f_42616_, price), new ItemStack(Items.f_42517_), new ItemStack(Items.f_42690_), null);
    }


    private static Trade boerBookWithBlock(int blocks) {
        return new Trade(new ItemStack(Items.f_42110_, blocks), new ItemStack(Items.f_42517_), new ItemStack(Items.f_42690_), null);
    }

    /**
     * Result stays empty because makeOffer reads the supplier instead whenever it is present.
     */
    private static Trade exchangeCustom(Item from, int cost, Supplier<ItemStack> result) {
        return new Trade(new ItemStack(from, cost), ItemStack.f_41583_, ItemStack.f_41583_, result);
    }

    private static Trade buyCustom(Supplier<ItemStack> result, int price) {
        return new Trade(new ItemStack(Items.f_42616_, price), ItemStack.f_41583_, ItemStack.f_41583_, result);
    }

    private static Trade sellTwoCustom(Item costA, int amountA, Item costB, int amountB, Supplier<ItemStack> result) {
        return new Trade(new ItemStack(costA, amountA), new ItemStack(costB, amountB), ItemStack.f_41583_, result);
    }

}
