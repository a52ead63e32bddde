// Stand-in of Minecraft 1.20.1 (not the game): MerchantContainer, the trade screen's two payment slots and result slot; payments pick the active offer.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantContainer implements Container {
    private final Merchant merchant;
    private final NonNullList<ItemStack> itemStacks = NonNullList.m_122780_(3, ItemStack.f_41583_);
    private MerchantOffer activeOffer;
    private int selectionHint;
    /**
     * Only updateSellItem writes this field in this stub, and nothing reads it; the game's class
     * also returns it through a public getFutureXp().
     */
    private int futureXp;

    public MerchantContainer(Merchant merchant) { this.merchant = merchant; }

    public int m_6643_() { return itemStacks.size(); } // getContainerSize

    public ItemStack m_8020_(int slot) { return itemStacks.get(slot); } // getItem

    public ItemStack m_7407_(int slot, int amount) { // removeItem
        ItemStack stack = itemStacks.get(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken;
        if (slot == 2) {
            taken = stack;
            itemStacks.set(slot, ItemStack.f_41583_);
        } else {
            taken = stack.split(amount);
            if (stack.m_41619_()) itemStacks.set(slot, ItemStack.f_41583_);
        }
        if (isPaymentSlot(slot)) updateSellItem();
        return taken;
    }

    private static boolean isPaymentSlot(int slot) { return slot != 2; }

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = itemStacks.get(slot);
        itemStacks.set(slot, ItemStack.f_41583_);
        return stack;
    }

    public void setItem(int slot, ItemStack stack) {
        itemStacks.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > getMaxStackSize()) stack.m_41764_(getMaxStackSize());
        if (isPaymentSlot(slot)) updateSellItem();
    }

    public void setChanged() { updateSellItem(); }

    /** Finds the offer the payment slots pay for (the selected one first) and shows its result. */
    public void updateSellItem() {
        activeOffer = null;
        ItemStack paymentA;
        ItemStack paymentB;
        if (itemStacks.get(0).m_41619_()) {
            paymentA = itemStacks.get(1);
            paymentB = ItemStack.f_41583_;
        } else {
            paymentA = itemStacks.get(0);
            paymentB = itemStacks.get(1);
        }
        if (paymentA.m_41619_()) {
            setItem(2, ItemStack.f_41583_);
            futureXp = 0;
            return;
        }
        MerchantOffers offers = merchant.m_6616_();
        if (!offers.isEmpty()) {
            MerchantOffer offer = offers.getRecipeFor(paymentA, paymentB, selectionHint);
            if (offer == null || offer.isOutOfStock()) {
                activeOffer = offer;
                offer = offers.getRecipeFor(paymentB, paymentA, selectionHint);
            }
            if (offer != null && !offer.isOutOfStock()) {
                activeOffer = offer;
                setItem(2, offer.assemble());
                futureXp = offer.m_45379_();
            } else {
                setItem(2, ItemStack.f_41583_);
                futureXp = 0;
            }
        }
        merchant.notifyTradeUpdated(m_8020_(2));
    }

    public MerchantOffer m_40025_() { return activeOffer; } // getActiveOffer

    public void setSelectionHint(int index) {
        this.selectionHint = index;
        updateSellItem();
    }

    public void m_6211_() { for (int i = 0; i < itemStacks.size(); i++) itemStacks.set(i, ItemStack.f_41583_); } // clearContent
}
