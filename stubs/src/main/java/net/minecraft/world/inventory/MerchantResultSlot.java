// Stand-in of Minecraft 1.20.1 (not the game): MerchantResultSlot, taking the trade result pays the costs and completes the trade.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantResultSlot extends Slot {
    private final MerchantContainer slots;
    private final Player player;
    private final Merchant merchant;

    public MerchantResultSlot(Player player, Merchant merchant, MerchantContainer slots, int slot, int x, int y) {
        super(slots, slot, x, y);
        this.player = player;
        this.merchant = merchant;
        this.slots = slots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) { return false; }

    /** Mixin target (SphereTradeAchievementMixin HEAD/TAIL, shadows slots and merchant). */
    @Override
    public void onTake(Player player, ItemStack stack) {
        MerchantOffer offer = slots.m_40025_();
        if (offer != null) {
            ItemStack paymentA = slots.m_8020_(0);
            ItemStack paymentB = slots.m_8020_(1);
            // Unlike the game, checkTakeAchievements does not run here, and a completed trade
            // awards no traded-with-villager stat.
            if (offer.take(paymentA, paymentB) || offer.take(paymentB, paymentA)) {
                merchant.notifyTrade(offer);
                slots.setItem(0, paymentA);
                slots.setItem(1, paymentB);
            }
            merchant.overrideXp(merchant.getVillagerXp() + offer.m_45379_());
        }
        setChanged();
    }
}
