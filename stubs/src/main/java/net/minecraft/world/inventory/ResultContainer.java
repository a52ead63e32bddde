// Stand-in of Minecraft 1.20.1 (not the game): ResultContainer, the one output slot of a crafting-like menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.f_41583_;

    public int m_6643_() { return 1; } // getContainerSize
    public ItemStack m_8020_(int slot) { return slot == 0 ? item : ItemStack.f_41583_; } // getItem

    public ItemStack m_7407_(int slot, int amount) { return removeItemNoUpdate(slot); } // removeItem: the whole result

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack taken = m_8020_(slot);
        if (slot == 0) item = ItemStack.f_41583_;
        return taken;
    }

    public void setItem(int slot, ItemStack stack) { if (slot == 0) item = stack; }
    public void setChanged() { }
    public void m_6211_() { item = ItemStack.f_41583_; } // clearContent
}
