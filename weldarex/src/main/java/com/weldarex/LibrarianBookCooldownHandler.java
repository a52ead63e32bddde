/*
 * Rations some enchanted-book trades of librarians (profession f_35594_) by re-checking their
 * offers on every server-side tick. Boer books are stripped while m_35306_ is false. Lumberjack,
 * vein-miner and level 1 or 2 magnetism books get a daily use limit, and a sold-out offer stays
 * locked until the next day boundary. Per-offer keys in the villager's persistent data track the
 * locks, and MerchantOfferAccessMixin writes the uses.
 */
package com.weldarex;

import com.weldarex.mixin.MerchantOfferAccessMixin;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LibrarianBookCooldownHandler {
    private static final String COOLDOWN_PREFIX = "weldarex_librarian_book_cooldown_";

    private LibrarianBookCooldownHandler() {
    }

    @SubscribeEvent
    public static void onVillagerTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof Villager villager)) {
            return;
        }

        if (villager.m_7141_().m_35571_() != VillagerProfession.f_35594_) {
            return;
        }

        if (!villager.m_35306_()) {
            // Walking backwards keeps the indices of offers not yet visited stable when one is
            // removed.
            for (int i = villager.m_6616_().size() - 1; i >= 0; i--) {
                if (isBoerBook(villager.m_6616_().get(i))) {
                    villager.m_6616_().remove(i);
                }
            }
        }

        // Hard difficulty allows 3 uses per offer, and every other difficulty allows 4.
        int dailyLimit = villager.m_9236_().m_46791_() == Difficulty.HARD ? 3 : 4;
        long dayTime = villager.m_9236_().m_46468_();
        CompoundTag data = villager.getPersistentData();

        for (int i = 0; i < villager.m_6616_().size(); i++) {
            MerchantOffer offer = villager.m_6616_().get(i);
            String bookId = limitedBookId(offer);
            if (bookId == null) {
                continue;
            }

            MerchantOfferAccessMixin access = (MerchantOfferAccessMixin) offer;
            if (offer.m_45373_() != dailyLimit) {
                access.weldarex$setMaxUses(dailyLimit);
            }

            // The key joins the offer index and the book kind, so a cooldown belongs to that slot.
            String cooldownKey = COOLDOWN_PREFIX + i + "_" + bookId;
            long unlockAt = data.m_128454_(cooldownKey);
            // While an offer is locked, its uses are pinned to the maximum on each tick so it
            // stays sold out.
            if (unlockAt > dayTime) {
                access.weldarex$setUses(offer.m_45373_());
                continue;
            }

            // A positive value that is no longer ahead of the day time marks an expired lock, so
            // the uses reset to 0 and the key is dropped.
            if (unlockAt > 0) {
                access.weldarex$setUses(0);
                data.m_128473_(cooldownKey);
            }

            if (offer.m_45371_() >= offer.m_45373_()) {
                // This rounds up to the next multiple of 24000: a sell-out at day time 30000 locks
                // until 48000, and so does one at exactly 24000.
                long nextDay = (dayTime / 24000L + 1L) * 24000L;
                data.m_128356_(cooldownKey, nextDay);
                access.weldarex$setUses(offer.m_45373_());
            }
        }
    }

    private static boolean isBoerBook(MerchantOffer offer) {
        return offer.m_45368_().m_150930_(Items.f_42690_)
                && EnchantmentHelper.m_44831_(offer.m_45368_()).getOrDefault(WeldaRex.BOER.get(), 0) > 0;
    }

    /**
     * The checks run in order, so a book with several of these enchantments is keyed by the first
     * match, and magnetism levels other than 1 or 2 are not limited.
     */
    private static String limitedBookId(MerchantOffer offer) {
        if (!offer.m_45368_().m_150930_(Items.f_42690_)) {
            return null;
        }

        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(offer.m_45368_());
        if (enchantments.getOrDefault(WeldaRex.LUMBERJACK.get(), 0) > 0) {
            return "lumberjack";
        }
        if (enchantments.getOrDefault(WeldaRex.VEIN_MINER.get(), 0) > 0) {
            return "vein_miner";
        }
        int magnetismLevel = enchantments.getOrDefault(WeldaRex.MAGNETISM.get(), 0);
        return magnetismLevel == 1 || magnetismLevel == 2 ? "magnetism_" + magnetismLevel : null;
    }
}
