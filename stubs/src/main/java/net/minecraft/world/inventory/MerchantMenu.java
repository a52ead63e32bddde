// Stand-in of Minecraft 1.20.1 (not the game): MerchantMenu, the trading screen: payment slots, result slot, offer selection.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private static final int INV_SLOT_START = 3;
    private static final int USE_ROW_SLOT_END = 39;
    private final Merchant f_40027_; // trader
    private final MerchantContainer f_40028_; // tradeContainer

    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        super(containerId);
        this.f_40027_ = trader;
        this.f_40028_ = new MerchantContainer(trader);
        addSlot(new Slot(f_40028_, 0, 136, 37));
        addSlot(new Slot(f_40028_, 1, 162, 37));
        addSlot(new MerchantResultSlot(inventory.player, trader, f_40028_, 2, 220, 37));
        addPlayerInventorySlots(inventory, 108, 84);
    }

    @Override
    public void slotsChanged(Container container) {
        f_40028_.updateSellItem();
        super.slotsChanged(container);
    }

    public void setSelectionHint(int index) { f_40028_.setSelectionHint(index); }

    public MerchantOffers getOffers() { return f_40027_.m_6616_(); }

    /** Selecting an offer: empties the payment slots and fills them with the selected offer's costs. */
    public void tryMoveItems(int selected) {
        if (selected >= 0 && getOffers().size() > selected) {
            ItemStack paymentA = f_40028_.m_8020_(0);
            if (!paymentA.m_41619_()) {
                if (!moveItemStackTo(paymentA, INV_SLOT_START, USE_ROW_SLOT_END, true)) return;
                f_40028_.setItem(0, paymentA);
            }
            ItemStack paymentB = f_40028_.m_8020_(1);
            if (!paymentB.m_41619_()) {
                if (!moveItemStackTo(paymentB, INV_SLOT_START, USE_ROW_SLOT_END, true)) return;
                f_40028_.setItem(1, paymentB);
            }
            if (f_40028_.m_8020_(0).m_41619_() && f_40028_.m_8020_(1).m_41619_()) {
                moveFromInventoryToPaymentSlot(0, getOffers().get(selected).getCostA());
                moveFromInventoryToPaymentSlot(1, getOffers().get(selected).m_45364_());
            }
        }
    }

    private void moveFromInventoryToPaymentSlot(int paymentSlot, ItemStack cost) {
        if (cost.m_41619_()) return;
        for (int i = INV_SLOT_START; i < USE_ROW_SLOT_END; ++i) {
            ItemStack stack = slots.get(i).m_7993_();
            if (!stack.m_41619_() && ItemStack.isSameItemSameTags(cost, stack)) {
                ItemStack current = f_40028_.m_8020_(paymentSlot);
                int have = current.m_41619_() ? 0 : current.m_41613_();
                int moved = Math.min(cost.m_41741_() - have, stack.m_41613_());
                ItemStack payment = stack.m_41777_();
                int total = have + moved;
                stack.m_41774_(moved);
                payment.m_41764_(total);
                f_40028_.setItem(paymentSlot, payment);
                if (total >= cost.m_41741_()) break;
            }
        }
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        f_40027_.setTradingPlayer(null);
        if (!f_40027_.isClientSide()) {
            // Each payment stack goes back into the inventory and is dropped only if that fails.
            // The game drops both stacks outright when the player is dead or disconnected, and
            // otherwise uses placeItemBackInInventory.
            ItemStack first = f_40028_.removeItemNoUpdate(0);
            if (!first.m_41619_() && !player.m_150109_().add(first)) player.drop(first, false);
            ItemStack second = f_40028_.removeItemNoUpdate(1);
            if (!second.m_41619_() && !player.m_150109_().add(second)) player.drop(second, false);
        }
    }
}
