/*
 * Builds a miner villager's trade offers from a fixed table indexed by tier and by a per-villager
 * trade set stored in its persistent data. reconcileOffers makes the villager's offer list match
 * the trades for every tier up to its level, keeping existing offers where they still equal the
 * expected trade. tickCooldowns and reconcileOffers both finish with applyCooldowns, which pairs
 * offers with trades by list index and uses timestamps in persistent data to lock some offers for
 * a number of ticks after they reach a use count. Both rebuild the trade list in the same
 * tier-then-row order, which that index pairing depends on.
 */
package com.weldarex;

import com.weldarex.mixin.MerchantOfferAccessMixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/** Miner villager trades: per-villager trade sets, offer reconciliation and trade cooldowns. */
public final class MinerTrades {
    private static final String TRADE_SET_KEY = "miner_trade_set";
    private static final String OLD_VARIANT_KEY = "weldarex:miner_trade_career_variant_v312";
    private static final String OLDER_VARIANT_KEY = "weldarex:miner_trade_career_variant_v38";

    /**
     * A trade with costB set to an empty stack has a single cost; when deferredResult is present
     * it replaces result, and a null cooldownKey means the offer never goes on cooldown.
     */
    private record Trade(ItemStack costA, ItemStack costB, ItemStack result, java.util.function.Supplier<ItemStack> deferredResult,
                         String cooldownKey, int cooldownUses, long cooldownTicks) {
        private Trade(ItemStack costA, ItemStack costB, ItemStack result, java.util.function.Supplier<ItemStack> deferredResult) {
            this(costA, costB, result, deferredResult, null, 0, 0);
        }
    }
    private static Trade[] rows(Trade... trades) { return trades; }
    /**
     * Returns a new Trade with the same stacks and supplier plus cooldown settings, leaving the
     * argument unchanged.
     */
    private static Trade cooldown(Trade trade, String key, int uses, long ticks) {
        return new Trade(trade.costA, trade.costB, trade.result, trade.deferredResult, key, uses, ticks);
    }

    // Indexed by [tier][trade set - 1].
    private static final Trade[][][] SETS = new Trade[5][3][];

    static {
        SETS[0][0] = rows(sell(Items.f_42000_, 28, 1), buy(Items.f_42447_, 1, 1));
        SETS[0][1] = rows(sell(Items.f_42413_, 8, 1), buy(Items.f_41964_, 8, 1));
        SETS[0][2] = rows(buy(Items.f_42403_, 3, 1), sell(Items.f_41963_, 8, 1));

        SETS[1][0] = rows(buy(Items.f_42519_, 1, 2), sell(Items.f_42406_, 10, 1));
        SETS[1][1] = rows(buy(Items.f_42406_, 2, 1), exchange(Items.f_151035_, 16, Items.f_42170_, 8));
        SETS[1][2] = rows(sell(Items.f_42500_, 5, 1), buy(Items.f_42656_, 1, 3));

        SETS[2][0] = rows(buy(Items.f_151050_, 7, 3), sell(Items.f_42416_, 2, 4),
                exchange(Items.f_151035_, 32, Items.f_151034_, 6));
        SETS[2][1] = rows(buy(Items.f_151087_, 4, 1), sell(Items.f_151049_, 8, 1),
                cooldown(buy(Items.f_42415_, 1, 5), "miner_trade_2_diamond", 2, 24_000L));
        SETS[2][2] = rows(buy(Items.f_41837_, 16, 1), sell(Items.f_151035_, 60, 1), sell(Items.f_42449_, 1, 1));

        SETS[3][0] = rows(buy(Items.f_151053_, 7, 2), sell(Items.f_41837_, 20, 1),
                sell(Items.f_42417_, 7, 3));
        SETS[3][1] = rows(exchangeCustom(Items.f_42454_, 6, () -> new ItemStack(WeldaRex.COOL_SHORT.get())),
                buy(Items.f_151051_, 7, 1), sell(Items.f_151052_, 7, 2));
        SETS[3][2] = rows(buy(Items.f_42518_, 4, 1), sellTwo(Items.f_42329_, 64, Items.f_41863_, 1,
                Items.f_42616_, 3), sell(Items.f_151050_, 3, 1));

        SETS[4][0] = rows(cooldown(boerBook(46), "miner_trade_boer_book_set_1", 2, 12_000L),
                buy(Items.f_42403_, 4, 10),
                cooldown(exchange(Items.f_42385_, 1, Items.f_42415_, 1), "miner_trade_1_iron_pickaxe", 2, 24_000L),
                sellTwoCustom(Items.f_42110_, 6, Items.f_42616_, 2,
                        () -> new ItemStack(WeldaRex.SPHERA_MINER.get())));
        SETS[4][1] = rows(cooldown(exchange(Items.f_42110_, 1, Items.f_42390_, 1),
                        "miner_trade_2_diamond_pickaxe", 1, 36_000L),
                sell(Items.f_42584_, 1, 1),
                buyCustom(() -> new ItemStack(WeldaRex.SPHERA_MINER.get()), 55),
                cooldown(boerBookWithBlock(5), "miner_trade_boer_book_set_2", 2, 12_000L));
        SETS[4][2] = rows(cooldown(boerBook(44), "miner_trade_boer_book_set_3", 2, 12_000L),
                sellTwoCustom(Items.f_42110_, 6, Items.f_42616_, 1,
                        () -> new ItemStack(WeldaRex.SPHERA_MINER.get())),
                buy(Items.f_42520_, 1, 4), sell(Items.f_41912_, 1, 1));
    }

    private MinerTrades() {
    }

    /**
     * A missing key reads as 0, which fails the 1 to 3 check and triggers a new roll; either way
     * the two older keys are removed, so they are cleared once this runs.
     */
    public static int ensureTradeSet(Villager villager) {
        CompoundTag tag = villager.getPersistentData();
        int saved = tag.m_128451_(TRADE_SET_KEY);
        if (isValidTradeSet(saved)) {
            tag.m_128473_(OLD_VARIANT_KEY);
            tag.m_128473_(OLDER_VARIANT_KEY);
            return saved;
        }
        int roll = villager.m_217043_().m_188503_(100);
        int generated = MinerTradeSetSelector.fromRoll(roll);
        tag.m_128405_(TRADE_SET_KEY, generated);
        tag.m_128473_(OLD_VARIANT_KEY);
        tag.m_128473_(OLDER_VARIANT_KEY);
        return generated;
    }

    public static void initializeLoadedMinerTradeSet(Villager villager) {
        reconcileOffers(villager);
    }

    public static void reconcileOffers(Villager villager) {
        int set = ensureTradeSet(villager);
        // The villager's m_35576_() level is clamped to 1..5, so tier index 0 is always offered
        // and index 4 is the highest.
        int offeredTiers = Math.max(1, Math.min(5, villager.m_7141_().m_35576_()));

        MerchantOffers offers = villager.m_6616_();
        List<Trade> expectedTrades = new ArrayList<>();
        List<MerchantOffer> expectedOffers = new ArrayList<>();
        // Trades and offers are appended in the same order; makeOffer returns null only for a null
        // trade and no table row holds one, so index i of both lists refers to the same trade.
        for (int tier = 0; tier < offeredTiers; tier++) {
            for (Trade trade : SETS[tier][set - 1]) {
                expectedTrades.add(trade);
                MerchantOffer offer = makeOffer(trade, tier);
                if (offer != null) {
                    expectedOffers.add(offer);
                }
            }
        }

        if (offersMatch(offers, expectedOffers)) {
            applyCooldowns(villager, offers, expectedTrades);
            return;
        }

        // Keep existing offers (and their use counts) where they still match the expected trade.
        List<MerchantOffer> reconciledOffers = new ArrayList<>(expectedOffers.size());
        for (int index = 0; index < expectedOffers.size(); index++) {
            MerchantOffer expected = expectedOffers.get(index);
            MerchantOffer existing = index < offers.size() ? offers.get(index) : null;
            // Keeping an equal existing offer preserves its use count: a villager going from level
            // 2 to 3 in set 1 keeps its first four offers and gains three fresh ones. Old offers
            // beyond the expected count are dropped.
            reconciledOffers.add(index < offers.size() && sameTrade(existing, expected) ? existing : expected);
        }
        // The villager's own list object is emptied and refilled, not replaced.
        offers.clear();
        offers.addAll(reconciledOffers);
        applyCooldowns(villager, offers, expectedTrades);
    }

    /**
     * Only touches miners with a non-empty offer list, and assumes that list is already in the
     * order reconcileOffers produces, since it rebuilds just the trades.
     */
    public static void tickCooldowns(Villager villager) {
        if (!MinerBehavior.isMiner(villager)) {
            return;
        }
        MerchantOffers offers = villager.m_6616_();
        if (offers.isEmpty()) {
            return;
        }
        int set = ensureTradeSet(villager);
        int offeredTiers = Math.max(1, Math.min(5, villager.m_7141_().m_35576_()));
        List<Trade> expectedTrades = new ArrayList<>();
        for (int tier = 0; tier < offeredTiers; tier++) {
            for (Trade trade : SETS[tier][set - 1]) {
                expectedTrades.add(trade);
            }
        }
        applyCooldowns(villager, offers, expectedTrades);
    }

    /**
     * The _until key gives three states: a future time keeps the offer's uses at m_45373_(), an
     * elapsed time resets uses to 0 and clears the key, and no key starts a cooldown once uses
     * reach cooldownUses. For a 2-use, 24000-tick trade whose second use is seen at time 1000, the
     * key becomes 25000 and the offer resets at the first call with time 25000 or later.
     */
    private static void applyCooldowns(Villager villager, MerchantOffers offers, List<Trade> trades) {
        long now = villager.m_9236_().m_46467_();
        CompoundTag tag = villager.getPersistentData();
        // Covers only indexes present in both lists, so a short offer list leaves later cooldown
        // trades untouched.
        int offerCount = Math.min(offers.size(), trades.size());
        for (int index = 0; index < offerCount; index++) {
            Trade trade = trades.get(index);
            if (trade.cooldownKey == null) {
                continue;
            }
            MerchantOffer offer = offers.get(index);
            String key = trade.cooldownKey + "_until";
            long until = tag.m_128454_(key);
            MerchantOfferAccessMixin access = (MerchantOfferAccessMixin) offer;
            if (until > now) {
                access.weldarex$setUses(offer.m_45373_());
            } else if (until > 0L) {
                access.weldarex$setUses(0);
                tag.m_128473_(key);
            } else if (offer.m_45371_() >= trade.cooldownUses) {
                tag.m_128356_(key, now + trade.cooldownTicks);
                access.weldarex$setUses(offer.m_45373_());
            }
        }
    }

    private static boolean offersMatch(MerchantOffers offers, List<MerchantOffer> expected) {
        if (offers.size() != expected.size()) {
            return false;
        }
        for (int index = 0; index < expected.size(); index++) {
            if (!sameTrade(offers.get(index), expected.get(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares both costs and the result with ItemStack.m_41728_; use counts play no part.
     */
    private static boolean sameTrade(MerchantOffer offer, MerchantOffer expected) {
        return ItemStack.m_41728_(offer.m_45352_(), expected.m_45352_())
                && ItemStack.m_41728_(offer.m_45364_(), expected.m_45364_())
                && ItemStack.m_41728_(offer.m_45368_(), expected.m_45368_());
    }

    private static MerchantOffer makeOffer(Trade trade, int tier) {
        if (trade == null) return null;
        // Supplier results are created each time an offer is built, which defers the WeldaRex
        // registry get() calls until then.
        ItemStack result = trade.deferredResult == null ? trade.result.m_41777_() : trade.deferredResult.get();
        // Every trade that yields Items.f_42690_ gets WeldaRex.BOER at level 1 added here, so the
        // table rows only name the plain item.
        if (result.m_150930_(Items.f_42690_)) {
            EnchantedBookItem.m_41153_(result,
                    new EnchantmentInstance(WeldaRex.BOER.get(), 1));
        }
        // Tier index picks the villager xp per trade: 2, 10, 20, then 30 for the top two tiers.
        int xp = new int[]{2, 10, 20, 30, 30}[tier];
        // Cooldown trades cap maxUses at their cooldownUses, so reaching the cooldown threshold
        // also uses the offer up; others allow 12.
        int maxUses = trade.cooldownUses > 0 ? trade.cooldownUses : 12;
        return new MerchantOffer(trade.costA.m_41777_(), trade.costB.m_41777_(), result, maxUses, xp, 0.05f);
    }

    private static boolean isValidTradeSet(int set) {
        return set >= 1 && set <= 3;
    }

    /**
     * sell gives the item for a count of Items.f_42616_ set by emeralds, buy is the reverse, and
     * exchange swaps one item stack for another.
     */
    private static Trade sell(Item item, int count, int emeralds) { return new Trade(new ItemStack(item, count), ItemStack.f_41583_, new ItemStack(Items.f_42616_, emeralds), null); }
    private static Trade buy(Item item, int count, int emeralds) { return new Trade(new ItemStack(Items.f_42616_, emeralds), ItemStack.f_41583_, new ItemStack(item, count), null); }
    private static Trade exchange(Item first, int firstCount, Item second, int secondCount) { return new Trade(new ItemStack(first, firstCount), ItemStack.f_41583_, new ItemStack(second, secondCount), null); }
    private static Trade sellTwo(Item firstItem, int firstCount, Item secondItem, int secondCount, Item result, int resultCount) { return new Trade(new ItemStack(firstItem, firstCount), new ItemStack(secondItem, secondCount), new ItemStack(result, resultCount), null); }
    /**
     * Both book trades take Items.f_42517_ as the second cost and yield Items.f_42690_, which
     * makeOffer enchants.
     */
    private static Trade boerBook(int emeralds) { return new Trade(new ItemStack(Items.f_42616_, emeralds), new ItemStack(Items.f_42517_), new ItemStack(Items.f_42690_), null); }
    private static Trade boerBookWithBlock(int emeraldBlocks) { return new Trade(new ItemStack(Items.f_42110_, emeraldBlocks), new ItemStack(Items.f_42517_), new ItemStack(Items.f_42690_), null); }
    /**
     * The custom variants leave result empty and supply it through the supplier instead.
     */
    private static Trade exchangeCustom(Item item, int count, java.util.function.Supplier<ItemStack> result) { return new Trade(new ItemStack(item, count), ItemStack.f_41583_, ItemStack.f_41583_, result); }
    private static Trade buyCustom(java.util.function.Supplier<ItemStack> result, int emeralds) { return new Trade(new ItemStack(Items.f_42616_, emeralds), ItemStack.f_41583_, ItemStack.f_41583_, result); }
    private static Trade sellTwoCustom(Item firstItem, int firstCount, Item secondItem, int secondCount, java.util.function.Supplier<ItemStack> result) { return new Trade(new ItemStack(firstItem, firstCount), new ItemStack(secondItem, secondCount), ItemStack.f_41583_, result); }
}
