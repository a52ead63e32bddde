// Stand-in of Minecraft 1.20.1 (not the game): Inventory, a player's 36 main slots (9 hotbar), 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    private static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    public final List<ItemStack> items = emptyList(INVENTORY_SIZE);
    public final List<ItemStack> armor = emptyList(4);
    public final List<ItemStack> offhand = emptyList(1);
    private final List<List<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.f_41583_; }

    private boolean hasRemainingSpaceForItem(ItemStack existing, ItemStack stack) {
        return !existing.m_41619_() && ItemStack.isSameItemSameTags(existing, stack) && existing.isStackable()
                && existing.m_41613_() < existing.m_41741_() && existing.m_41613_() < getMaxStackSize();
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).m_41619_()) return i;
        return -1;
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    /** Puts as much of the stack as fits (merging first); the argument shrinks by what was taken. True when all of it fitted. */
    public boolean add(ItemStack stack) { return add(-1, stack); }

    public boolean add(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.isDamaged()) {
            if (slot == -1) slot = getFreeSlot();
            if (slot >= 0) {
                // A damaged stack placed in a free slot gets no pop time here, whereas the game's
                // add also calls setPopTime(5) on it.
                items.set(slot, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
            if (player.m_150110_().f_35937_) {
                stack.m_41764_(0);
                return true;
            }
            return false;
        }
        int left;
        do {
            left = stack.m_41613_();
            if (slot == -1) stack.m_41764_(addResource(stack));
            else stack.m_41764_(addResource(slot, stack));
        } while (!stack.m_41619_() && stack.m_41613_() < left);
        if (stack.m_41613_() == left && player.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < left || stack.m_41619_();
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = getFreeSlot();
        return slot == -1 ? stack.m_41613_() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.m_41613_();
        ItemStack existing = getItem(slot);
        if (existing.m_41619_()) {
            existing = stack.m_255036_(0);
            setItem(slot, existing);
        }
        int room = Math.min(existing.m_41741_(), getMaxStackSize()) - existing.m_41613_();
        int moved = Math.min(count, room);
        if (moved == 0) return count;
        existing.grow(moved);
        existing.setPopTime(5);
        return count - moved;
    }

    /** Ticks every stack (Item.inventoryTick), the selected one knowing it is selected. */
    public void tick() {
        for (List<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                // Only a main-inventory slot is flagged as selected here; the game passes selected
                // == i for every compartment, so an armour or offhand index equal to the selected
                // slot also counts.
                if (!stack.m_41619_()) stack.inventoryTick(player.level(), player, i, selected == i && list == items);
            }
        }
    }

    private int[] locate(int slot) {
        int index = slot;
        for (int c = 0; c < compartments.size(); c++) {
            if (index < compartments.get(c).size()) return new int[]{c, index};
            index -= compartments.get(c).size();
        }
        return null;
    }

    public int m_6643_() { return items.size() + armor.size() + offhand.size(); } // getContainerSize

    public ItemStack m_8020_(int slot) { // getItem
        int[] at = locate(slot);
        return at == null ? ItemStack.f_41583_ : compartments.get(at[0]).get(at[1]);
    }

    public ItemStack getItem(int slot) { return m_8020_(slot); }

    public void setItem(int slot, ItemStack stack) {
        int[] at = locate(slot);
        if (at != null) compartments.get(at[0]).set(at[1], stack);
    }

    public ItemStack m_7407_(int slot, int amount) { // removeItem
        int[] at = locate(slot);
        if (at == null) return ItemStack.f_41583_;
        ItemStack stack = compartments.get(at[0]).get(at[1]);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack taken = stack.split(amount);
        if (stack.m_41619_()) compartments.get(at[0]).set(at[1], ItemStack.f_41583_);
        return taken;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        int[] at = locate(slot);
        if (at == null) return ItemStack.f_41583_;
        ItemStack stack = compartments.get(at[0]).get(at[1]);
        compartments.get(at[0]).set(at[1], ItemStack.f_41583_);
        return stack;
    }

    public int m_18947_(Item item) { // countItem
        int count = 0;
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (stack.m_150930_(item)) count += stack.m_41613_();
        }
        return count;
    }

    public int getMaxStackSize() { return 64; }

    public void setChanged() { timesChanged++; }

    public void m_6211_() { // clearContent
        for (List<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_);
    }

    public void dropAll() {
        for (List<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    player.drop(stack, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    public ListTag save(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (stack.m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            int slot = i < 36 ? i : i < 40 ? 100 + (i - 36) : 150;
            // Slot is written as an int tag here, whereas the game writes it as a byte.
            tag.m_128405_("Slot", slot);
            stack.save(tag);
            list.add(tag);
        }
        return list;
    }

    public void load(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            // Read as an int to match save; the game reads a byte and masks it with 255.
            int slot = tag.m_128451_("Slot");
            ItemStack stack = ItemStack.of(tag);
            if (stack.m_41619_()) continue;
            if (slot >= 0 && slot < items.size()) items.set(slot, stack);
            else if (slot >= 100 && slot < 104) armor.set(slot - 100, stack);
            else if (slot == 150) offhand.set(0, stack);
        }
    }
}
