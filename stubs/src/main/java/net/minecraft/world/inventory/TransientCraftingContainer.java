// Stand-in of Minecraft 1.20.1 (not the game): TransientCraftingContainer, a crafting grid held in memory; changes notify its menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final List<ItemStack> items;
    private final int width;
    private final int height;
    private final AbstractContainerMenu menu;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.menu = menu;
        this.width = width;
        this.height = height;
        this.items = new ArrayList<>(width * height);
        for (int i = 0; i < width * height; i++) items.add(ItemStack.f_41583_);
    }

    public int m_6643_() { return items.size(); } // getContainerSize
    /**
     * A negative slot gives EMPTY here, whereas the game checks only the upper bound and fails on
     * a negative index.
     */
    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_; } // getItem

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = m_8020_(slot);
        items.set(slot, ItemStack.f_41583_);
        return stack;
    }

    public ItemStack m_7407_(int slot, int amount) { // removeItem
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.split(amount);
        if (stack.m_41619_()) items.set(slot, ItemStack.f_41583_);
        // A null menu is skipped here, whereas the game notifies its menu unconditionally.
        if (menu != null) menu.slotsChanged(this);
        return taken;
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (menu != null) menu.slotsChanged(this);
    }

    public void setChanged() { }
    public void m_6211_() { for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_); } // clearContent
    public int m_39346_() { return height; } // getHeight
    public int m_39347_() { return width; } // getWidth
    public List<ItemStack> m_280657_() { return List.copyOf(items); } // getItems
}
