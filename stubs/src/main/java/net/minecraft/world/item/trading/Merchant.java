// Stand-in of Minecraft 1.20.1 (not the game): Merchant, something a player trades with (its offers, its current customer, trade notifications).
package net.minecraft.world.item.trading;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Merchant {
    void setTradingPlayer(Player player);

    Player m_7962_(); // getTradingPlayer

    MerchantOffers m_6616_(); // getOffers

    /** Called when a trade completes (after the offer's uses were raised by MerchantOffer.take/increaseUses). */
    void notifyTrade(MerchantOffer offer);

    default void notifyTradeUpdated(ItemStack stack) { }

    default int getVillagerXp() { return 0; }

    default void overrideXp(int xp) { }

    default boolean isClientSide() { return false; }
}
