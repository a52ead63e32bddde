/*
 * Gives each miner villager one of three fixed trade sets and keeps its offer list in line with
 * that set and its level. ensureTradeSet rolls and stores the set number in the villager's
 * persistent data. reconcileOffers collects every unlocked tier from SETS, builds fresh offers and
 * rewrites the list only where it differs, keeping matching entries so their use counts survive.
 * applyCooldowns, reached from reconcileOffers and tickCooldowns, pairs offers with expected
 * trades by index, so both lists must keep the same order.
 */
package com.weldarex;

import com.weldarex.mixin.MerchantOfferAccessMixin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public final class MinerTrades {
    private static final String TRADE_SET_KEY = "miner_trade_set";
    private static final String OLD_VARIANT_KEY = "weldarex:miner_trade_career_variant_v312";
    private static final String OLD_VARIANT_KEY_V38 = "weldarex:miner_trade_career_variant_v38";
    /**
     * Indexed [tier][set - 1]: five levels by three sets, each cell a row of two to four trades
     * filled by the static block.
     */
    private static final Trade[][][] SETS = new Trade[5][3][];

    private MinerTrades() {
    }

    /**
     * Returns the stored set when it is 1 to 3. Any other value, including the 0 an absent key
     * reads as, leads to a roll of 0 to 99 that MinerTradeSetSelector turns into a set, which is
     * then stored. Both paths drop the two older variant keys.
     */
    public static int ensureTradeSet(Villager miner) {
        CompoundTag data = miner.getPersistentData();
        int tradeSet = data.m_128451_(TRADE_SET_KEY);
        if (isValidTradeSet(tradeSet)) {
            data.m_128473_(OLD_VARIANT_KEY);
            data.m_128473_(OLD_VARIANT_KEY_V38);
            return tradeSet;
        }

        int roll = miner.m_217043_().m_188503_(100);
        tradeSet = MinerTradeSetSelector.fromRoll(roll);
        data.m_128405_(TRADE_SET_KEY, tradeSet);
        data.m_128473_(OLD_VARIANT_KEY);
        data.m_128473_(OLD_VARIANT_KEY_V38);
        return tradeSet;
    }

    public static void initializeLoadedMinerTradeSet(Villager miner) {
        reconcileOffers(miner);
    }

    public static void reconcileOffers(Villager miner) {
        int tradeSet = ensureTradeSet(miner);
        // The level is clamped to 1..5 so it can index SETS. For example, level 3 unlocks tiers 0,
        // 1 and 2, which for set 2 gives 2 + 2 + 3 = 7 expected offers.
        int unlockedTiers = Math.max(1, Math.min(5, miner.m_7141_().m_35576_()));
        MerchantOffers offers = miner.m_6616_();
        List<Trade> expectedTrades = new ArrayList<>();
        List<MerchantOffer> expectedOffers = new ArrayList<>();

        // makeOffer returns null only for a null trade, and no row holds one, so expectedTrades
        // and expectedOffers grow in step and index i names the same trade in both.
        for (int tier = 0; tier < unlockedTiers; tier++) {
            for (Trade trade : SETS[tier][tradeSet - 1]) {
                expectedTrades.add(trade);
                MerchantOffer offer = makeOffer(trade, tier);
                if (offer != null) {
                    expectedOffers.add(offer);
                }
            }
        }

        // When every offer already has the right stacks, the list is left untouched and only
        // cooldown state is refreshed.
        if (offersMatch(offers, expectedOffers)) {
            applyCooldowns(miner, offers, expectedTrades);
            return;
        }

        // Keep existing offers (and their use counts) where they still match the expected trade.
        List<MerchantOffer> nextOffers = new ArrayList<>(expectedOffers.size());
        for (int offerIndex = 0; offerIndex < expectedOffers.size(); offerIndex++) {
            MerchantOffer replacement = expectedOffers.get(offerIndex);
            // Matching is by position. An offer that sits at another index is replaced by a fresh
            // one, and offers past the expected count are dropped.
            if (offerIndex < offers.size() && sameTrade(offers.get(offerIndex), replacement)) {
                replacement = offers.get(offerIndex);
            }
            nextOffers.add(replacement);
        }

        // The list is cleared and refilled in place, so the villager keeps the same MerchantOffers
        // object.
        offers.clear();
        offers.addAll(nextOffers);
        applyCooldowns(miner, offers, expectedTrades);
    }

    /**
     * Refreshes cooldown locks without building offers, so no result stacks or supplier items are
     * created. Non-miners and miners with no offers are skipped.
     */
    public static void tickCooldowns(Villager miner) {
        if (!MinerBehavior.isMiner(miner)) {
            return;
        }

        MerchantOffers offers = miner.m_6616_();
        if (offers.isEmpty()) {
            return;
        }

        int tradeSet = ensureTradeSet(miner);
        int unlockedTiers = Math.max(1, Math.min(5, miner.m_7141_().m_35576_()));
        List<Trade> expectedTrades = new ArrayList<>();
        for (int tier = 0; tier < unlockedTiers; tier++) {
            for (Trade trade : SETS[tier][tradeSet - 1]) {
                expectedTrades.add(trade);
            }
        }

        applyCooldowns(miner, offers, expectedTrades);
    }

    // Keeps a sold-out cooldown trade locked until its stored deadline, then restocks it.
    private static void applyCooldowns(Villager miner, MerchantOffers offers, List<Trade> expectedTrades) {
        long now = miner.m_9236_().m_46467_();
        CompoundTag data = miner.getPersistentData();
        // Only indices present in both lists are checked, so a shorter offer list simply gets
        // fewer cooldowns applied.
        int count = Math.min(offers.size(), expectedTrades.size());
        for (int index = 0; index < count; index++) {
            Trade trade = expectedTrades.get(index);
            if (trade.cooldownKey == null) {
                continue;
            }

            MerchantOffer offer = offers.get(index);
            // The deadline lives in persistent data under the trade's key plus "_until", so it
            // outlives offer objects that reconcileOffers may rebuild.
            String untilKey = trade.cooldownKey + "_until";
            long until = data.m_128454_(untilKey);
            MerchantOfferAccessMixin accessor = (MerchantOfferAccessMixin) offer;
            // Worked example for the SETS[2][1] cooldown trade (2 uses, 24000 ticks): once the
            // second use is seen at time 1000, the deadline becomes 25000 and uses are held at
            // m_45373_. From 25000 on, the next pass sets uses to 0 and removes the key.
            if (until > now) {
                accessor.weldarex$setUses(offer.m_45373_());
            } else if (until > 0L) {
                accessor.weldarex$setUses(0);
                data.m_128473_(untilKey);
            } else if (offer.m_45371_() >= trade.cooldownUses) {
                data.m_128356_(untilKey, now + trade.cooldownTicks);
                accessor.weldarex$setUses(offer.m_45373_());
            }
        }
    }

    private static boolean offersMatch(MerchantOffers offers, List<MerchantOffer> expectedOffers) {
        if (offers.size() != expectedOffers.size()) {
            return false;
        }

        for (int offerIndex = 0; offerIndex < expectedOffers.size(); offerIndex++) {
            if (!sameTrade(offers.get(offerIndex), expectedOffers.get(offerIndex))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares three stacks of each offer with ItemStack.m_41728_ and nothing else, so differing
     * use counts never prevent a match.
     */
    private static boolean sameTrade(MerchantOffer leftTrade, MerchantOffer rightTrade) {
        return ItemStack.m_41728_(leftTrade.m_45352_(), rightTrade.m_45352_())
                && ItemStack.m_41728_(leftTrade.m_45364_(), rightTrade.m_45364_())
                && ItemStack.m_41728_(leftTrade.m_45368_(), rightTrade.m_45368_());
    }

    /**
     * Experience comes from the tier (2, 10, 20, 30, 30 for tiers 0 to 4). A trade without a
     * cooldown gets 12 uses; a cooldown trade gets exactly cooldownUses as its maximum, for
     * example 1 for "miner_trade_2_diamond_pickaxe". The price multiplier is 0.05.
     */
    private static MerchantOffer makeOffer(Trade trade, int tier) {
        if (trade == null) {
            return null;
        }
        // Supplier results are created on each call, so the static block never calls the
        // WeldaRex getters. Fixed results go through m_41777_ before use.
        ItemStack result = trade.deferredResult == null ? trade.result.m_41777_() : trade.deferredResult.get();
        // Stacks of Items.f_42690_ receive level 1 of WeldaRex.BOER, which is how both book trades
        // carry their enchantment.
        if (result.m_150930_(Items.f_42690_)) {
            EnchantedBookItem.m_41153_(result, new EnchantmentInstance(WeldaRex.BOER.get(), 1));
        }
        int experience = new int[] { 2, 10, 20, 30, 30 }[tier];
        int maxUses = trade.cooldownUses > 0 ? trade.cooldownUses : 12;
        return new MerchantOffer(trade.costA.m_41777_(), trade.costB.m_41777_(), result, maxUses, experience, 0.05F);
    }

    private static boolean isValidTradeSet(int rawSet) {
        return rawSet >= 1 && rawSet <= 3;
    }

    /**
     * One trade template. Single-cost trades use ItemStack.f_41583_ as costB, and custom-result
     * trades leave result as that stack and rely on deferredResult. A null cooldownKey means the
     * trade never cools down.
     */
    private static final class Trade {
        final ItemStack costA;
        final ItemStack costB;
        final ItemStack result;
        final Supplier<ItemStack> deferredResult;
        final String cooldownKey;
        final int cooldownUses;
        final long cooldownTicks;

        Trade(ItemStack costA, ItemStack costB, ItemStack result, Supplier<ItemStack> deferredResult) {
            this(costA, costB, result, deferredResult, null, 0, 0L);
        }

        Trade(ItemStack costA, ItemStack costB, ItemStack result, Supplier<ItemStack> deferredResult, String cooldownKey,
                int cooldownUses, long cooldownTicks) {
            this.costA = costA;
            this.costB = costB;
            this.result = result;
            this.deferredResult = deferredResult;
            this.cooldownKey = cooldownKey;
            this.cooldownUses = cooldownUses;
            this.cooldownTicks = cooldownTicks;
        }
    }

    private static Trade[] rows(Trade... trades) {
        return trades;
    }

    /**
     * Copies a trade and attaches a cooldown: after the given number of uses it stays locked for
     * the given ticks, enforced by applyCooldowns.
     */
    private static Trade cooldown(Trade trade, String key, int uses, long ticks) {
        return new Trade(trade.costA, trade.costB, trade.result, trade.deferredResult, key, uses, ticks);
    }

    /**
     * The player hands over count of item and receives emeralds of Items.f_42616_; buy swaps the
     * two sides.
     */
    private static Trade sell(Item item, int count, int emeralds) {
        return new Trade(new ItemStack(item, count), ItemStack.f_41583_, new ItemStack(Items.f_42616_, emeralds), null);
    }

    private static Trade buy(Item item, int count, int emeralds) {
        return new Trade(new ItemStack(Items.f_42616_, emeralds), ItemStack.f_41583_, new ItemStack(item, count), null);
    }

    private static Trade exchange(Item cost, int costAmount, Item result, int resultAmount) {
        return new Trade(new ItemStack(cost, costAmount), ItemStack.f_41583_, new ItemStack(result, resultAmount), null);
    }

    private static Trade sellTwo(Item costA, int amountA, Item costB, int amountB, Item result, int resultAmount) {
        return new Trade(new ItemStack(costA, amountA), new ItemStack(costB, amountB), new ItemStack(result, resultAmount), null);
    }

    /**
     * Costs emeralds plus one Items.f_42517_ and yields an Items.f_42690_ stack, which makeOffer
     * enchants.
     */
    private static Trade boerBook(int emeralds) {
        return new Trade(new ItemStack(Items.f_42616_, emeralds), new ItemStack(Items.f_42517_), new ItemStack(Items.f_42690_), null);
    }

    private static Trade boerBookWithBlock(int emeraldBlocks) {
        return new Trade(new ItemStack(Items.f_42110_, emeraldBlocks), new ItemStack(Items.f_42517_), new ItemStack(Items.f_42690_), null);
    }

    /**
     * makeOffer calls the supplier each time it builds an offer.
     */
    private static Trade exchangeCustom(Item cost, int costAmount, Supplier<ItemStack> result) {
        return new Trade(new ItemStack(cost, costAmount), ItemStack.f_41583_, ItemStack.f_41583_, result);
    }

    private static Trade buyCustom(Supplier<ItemStack> result, int emeralds) {
        return new Trade(new ItemStack(Items.f_42616_, emeralds), ItemStack.f_41583_, ItemStack.f_41583_, result);
    }

    private static Trade sellTwoCustom(Item costA, int amountA, Item costB, int amountB, Supplier<ItemStack> result) {
        return new Trade(new ItemStack(costA, amountA), new ItemStack(costB, amountB), ItemStack.f_41583_, result);
    }

    static {
        // A fully levelled miner has 2 + 2 + 3 + 3 + 4 = 14 offers, whichever set it rolled.
        SETS[0][0] = rows(sell(Items.f_42000_, 28, 1), buy(Items.f_42447_, 1, 1));
        SETS[0][1] = rows(sell(Items.f_42413_, 8, 1), buy(Items.f_41964_, 8, 1));
        SETS[0][2] = rows(buy(Items.f_42403_, 3, 1), sell(Items.f_41963_, 8, 1));

        SETS[1][0] = rows(buy(Items.f_42519_, 1, 2), sell(Items.f_42406_, 10, 1));
        SETS[1][1] = rows(buy(Items.f_42406_, 2, 1), exchange(Items.f_151035_, 16, Items.f_42170_, 8));
        SETS[1][2] = rows(sell(Items.f_42500_, 5, 1), buy(Items.f_42656_, 1, 3));

        SETS[2][0] = rows(buy(Items.f_151050_, 7, 3), sell(Items.f_42416_, 2, 4),
                exchange(Items.f_151035_, 32, Items.f_151034_, 6));
        SETS[2][1] = rows(buy(Items.f_151087_, 4, 1), sell(Items.f_151049_, 8, 1),
                cooldown(buy(Items.f_42415_, 1, 5), "miner_trade_2_diamond", 2, 24000L));
        SETS[2][2] = rows(buy(Items.f_41837_, 16, 1), sell(Items.f_151035_, 60, 1), sell(Items.f_42449_, 1, 1));

        SETS[3][0] = rows(buy(Items.f_151053_, 7, 2), sell(Items.f_41837_, 20, 1), sell(Items.f_42417_, 7, 3));
        SETS[3][1] = rows(exchangeCustom(Items.f_42454_, 6, () -> new ItemStack(WeldaRex.COOL_SHORT.get())),
                buy(Items.f_151051_, 7, 1), sell(Items.f_151052_, 7, 2));
        SETS[3][2] = rows(buy(Items.f_42518_, 4, 1), sellTwo(Items.f_42329_, 64, Items.f_41863_, 1, Items.f_42616_, 3),
                sell(Items.f_151050_, 3, 1));

        SETS[4][0] = rows(boerBook(46), buy(Items.f_42403_, 4, 10),
                cooldown(exchange(Items.f_42385_, 1, Items.f_42415_, 1), "miner_trade_1_iron_pickaxe", 2, 24000L),
                sellTwoCustom(Items.f_42110_, 6, Items.f_42616_, 2, () -> new ItemStack(WeldaRex.SPHERA_MINER.get())));
        SETS[4][1] = rows(cooldown(exchange(Items.f_42110_, 1, Items.f_42390_, 1), "miner_trade_2_diamond_pickaxe", 1,
                36000L), sell(Items.f_42584_, 1, 1), buyCustom(
                () -> new ItemStack(WeldaRex.SPHERA_MINER.get()), 55), boerBookWithBlock(5));
        SETS[4][2] = rows(boerBook(44),
                sellTwoCustom(Items.f_42110_, 6, Items.f_42616_, 1,
                        () -> new ItemStack(WeldaRex.SPHERA_MINER.get())),
                buy(Items.f_42520_, 1, 4), sell(Items.f_41912_, 1, 1));
    }
}
