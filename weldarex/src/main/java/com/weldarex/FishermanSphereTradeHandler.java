/*
 * Adds a rare master-tier offer for the villager profession f_35591_ that sells
 * WeldaRex.SPHERA_FISHMAN for a randomised price. The offer factory rolls a chance each time it is
 * invoked and returns null when the roll fails.
 */
package com.weldarex;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FishermanSphereTradeHandler {
    private static final float OFFER_CHANCE = 0.06F;
    private static final int MIN_EMERALDS = 49;
    private static final int MAX_EMERALDS = 56;

    private FishermanSphereTradeHandler() {
    }

    @SubscribeEvent
    public static void addFishermanMasterTrade(VillagerTradesEvent event) {
        if (event.getType() != VillagerProfession.f_35591_) {
            return;
        }

        // Level 5 is the master tier.
        event.getTrades().get(5).add(FishermanSphereTradeHandler::createOffer);
    }

    private static MerchantOffer createOffer(Entity trader, RandomSource random) {
        // With OFFER_CHANCE at 0.06, only draws below 0.06 produce an offer.
        if (random.m_188501_() >= OFFER_CHANCE) {
            return null;
        }

        // The bound is 56 - 49 + 1 = 8, so a draw from 0 to 7 gives a price from 49 to 56
        // inclusive.
        int emeraldPrice = MIN_EMERALDS + random.m_188503_(MAX_EMERALDS - MIN_EMERALDS + 1);
        return new MerchantOffer(
                new ItemStack(Items.f_42616_, emeraldPrice),
                new ItemStack(WeldaRex.SPHERA_FISHMAN.get()),
                3,
                30,
                0.2F
        );
    }
}
