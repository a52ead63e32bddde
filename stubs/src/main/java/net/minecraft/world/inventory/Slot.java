// Stand-in of Minecraft 1.20.1 (not the game): Slot, one menu slot showing a container index.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container f_40218_; // container
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public void onTake(Player player, ItemStack stack) { setChanged(); }
    public boolean mayPlace(ItemStack stack) { return true; }
    public boolean mayPickup(Player player) { return true; }
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); } // getItem
    public boolean hasItem() { return !m_7993_().m_41619_(); }

    public void m_5852_(ItemStack stack) { // set
        f_40218_.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() { f_40218_.setChanged(); }
    public int getMaxStackSize() { return f_40218_.getMaxStackSize(); }
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.m_41741_()); }
    public ItemStack remove(int amount) { return f_40218_.m_7407_(slot, amount); }

    /** Takes up to amount from the slot as the player would, running onTake. */
    public ItemStack safeTake(int amount, Player player) {
        // The game's safeTake takes count, decrement and player, and also refuses a partial take
        // when allowModification fails. This stub has neither.
        if (!mayPickup(player)) return ItemStack.f_41583_;
        ItemStack taken = remove(Math.min(amount, m_7993_().m_41613_()));
        if (!taken.m_41619_()) onTake(player, taken);
        return taken;
    }
}
