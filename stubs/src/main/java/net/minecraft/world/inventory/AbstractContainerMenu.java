// Stand-in of Minecraft 1.20.1 (not the game): AbstractContainerMenu, an open container screen's server side: numbered slots over containers.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The player's 27 storage slots, then the 9 hotbar slots, laid out as the game's screens do. */
    protected void addPlayerInventorySlots(Inventory inventory, int left, int top) {
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) addSlot(new Slot(inventory, column + row * 9 + 9, left + column * 18, top + row * 18));
        }
        for (int column = 0; column < 9; ++column) addSlot(new Slot(inventory, column, left + column * 18, top + 58));
    }

    public Slot m_38853_(int index) { return slots.get(index); } // getSlot

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { this.carried = stack; }

    /**
     * A click on a slot: PICKUP takes the slot's stack onto the cursor or puts/merges the cursor's stack into the slot
     * (button 1 takes half / places one). Other click types are not modelled.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type != ClickType.PICKUP) return;
        ItemStack inSlot = slot.m_7993_();
        if (carried.m_41619_()) {
            if (inSlot.m_41619_()) return;
            int amount = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
            setCarried(slot.safeTake(amount, player));
        } else if (slot.mayPlace(carried)) {
            int amount = button == 0 ? carried.m_41613_() : 1;
            if (inSlot.m_41619_()) {
                slot.m_5852_(carried.split(Math.min(amount, slot.getMaxStackSize(carried))));
            } else if (ItemStack.isSameItemSameTags(inSlot, carried)) {
                int moved = Math.min(amount, slot.getMaxStackSize(carried) - inSlot.m_41613_());
                if (moved > 0) {
                    carried.m_41774_(moved);
                    inSlot.grow(moved);
                    slot.setChanged();
                }
            } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                slot.m_5852_(carried);
                setCarried(inSlot);
            }
        } else if (ItemStack.isSameItemSameTags(inSlot, carried) && !inSlot.m_41619_()) {
            // taking from an output slot onto a matching cursor stack
            int room = carried.m_41741_() - carried.m_41613_();
            if (room >= inSlot.m_41613_()) carried.grow(slot.safeTake(inSlot.m_41613_(), player).m_41613_());
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }

    /** Merges the stack into slots start..end-1 (reverse order when asked): same stacks first, then empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean changed = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.isSameItemSameTags(stack, target)) {
                    int max = slot.getMaxStackSize(stack);
                    int moved = Math.min(stack.m_41613_(), max - target.m_41613_());
                    if (moved > 0) {
                        target.grow(moved);
                        stack.m_41774_(moved);
                        slot.setChanged();
                        changed = true;
                    }
                }
            }
        }
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (slot.m_7993_().m_41619_() && slot.mayPlace(stack)) {
                slot.m_5852_(stack.split(slot.getMaxStackSize(stack)));
                changed = true;
                break;
            }
        }
        return changed;
    }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public void slotsChanged(Container container) { broadcastChanges(); }

    public void broadcastChanges() { }

    /** The menu closes: what the cursor holds goes back to the player. */
    public void removed(Player player) {
        if (!carried.m_41619_()) {
            if (!player.m_150109_().add(carried) && !carried.m_41619_()) player.drop(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

}
