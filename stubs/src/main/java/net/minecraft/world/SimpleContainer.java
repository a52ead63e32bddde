// Stand-in of Minecraft 1.20.1 (not the game): SimpleContainer, a fixed-size list of stacks (villager inventory etc.).
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final int size;
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.size = size;
        this.items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    public SimpleContainer(ItemStack... stacks) {
        this.size = stacks.length;
        this.items = NonNullList.m_122780_(size, ItemStack.f_41583_);
        for (int i = 0; i < stacks.length; i++) items.set(i, stacks[i]);
    }

    public int m_6643_() { return size; } // getContainerSize

    public ItemStack m_8020_(int slot) { // getItem
        return slot >= 0 && slot < size ? items.get(slot) : ItemStack.f_41583_;
    }

    public ItemStack m_7407_(int slot, int amount) { // removeItem
        if (slot < 0 || slot >= size || amount <= 0 || items.get(slot).m_41619_()) return ItemStack.f_41583_;
        ItemStack s = items.get(slot);
        int n = Math.min(amount, s.m_41613_());
        ItemStack out = s.m_255036_(n);
        s.m_41774_(n);
        if (s.m_41619_()) items.set(slot, ItemStack.f_41583_);
        setChanged();
        return out;
    }

    /** Merges into matching stacks first, then empty slots; returns what did not fit. */
    public ItemStack m_19173_(ItemStack stack) { // addItem
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack rest = stack.m_41777_();
        for (int i = 0; i < size && !rest.m_41619_(); i++) {
            ItemStack s = items.get(i);
            if (!s.m_41619_() && ItemStack.isSameItemSameTags(s, rest)) {
                int max = Math.min(getMaxStackSize(), s.m_41741_());
                int n = Math.min(rest.m_41613_(), max - s.m_41613_());
                if (n > 0) {
                    s.m_41764_(s.m_41613_() + n);
                    rest.m_41774_(n);
                }
            }
        }
        for (int i = 0; i < size && !rest.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, rest.m_41777_());
                rest.m_41764_(0);
            }
        }
        setChanged();
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    public boolean m_19183_(ItemStack stack) { // canAddItem
        for (ItemStack s : items) {
            if (s.m_41619_()) return true;
            if (ItemStack.isSameItemSameTags(s, stack) && s.m_41613_() < Math.min(getMaxStackSize(), s.m_41741_())) return true;
        }
        return false;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        // Uses the range-checked getter, so an out-of-range slot gives the empty stack instead of
        // the game's index exception.
        ItemStack s = m_8020_(slot);
        if (s.m_41619_()) return ItemStack.f_41583_;
        items.set(slot, ItemStack.f_41583_);
        return s;
    }

    public void setItem(int slot, ItemStack stack) {
        // An out-of-range slot is silently ignored here, whereas the game's container would throw
        // on the list index.
        if (slot < 0 || slot >= size) return;
        items.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > getMaxStackSize()) stack.m_41764_(getMaxStackSize());
        setChanged();
    }

    public boolean isEmpty() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }

    /**
     * Empty in this stub, so nothing is told of changes; the game's SimpleContainer calls its
     * registered listeners here.
     */
    public void setChanged() { }

    public void m_6211_() { // clearContent
        for (int i = 0; i < size; i++) items.set(i, ItemStack.f_41583_);
        setChanged();
    }

    public String toString() { return items.toString(); }
}
