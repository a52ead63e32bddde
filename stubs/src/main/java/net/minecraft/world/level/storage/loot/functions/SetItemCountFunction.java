// Stand-in of Minecraft 1.20.1 (not the game): SetItemCountFunction, sets (or adds to) the stack's count.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/**
 * Unlike the game's function, this stub takes no conditions, so apply changes the count on every
 * call.
 */
public class SetItemCountFunction implements LootItemFunction {
    final NumberProvider value;
    final boolean add;

    public SetItemCountFunction(NumberProvider value, boolean add) {
        this.value = value;
        this.add = add;
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        int base = add ? stack.m_41613_() : 0;
        stack.m_41764_(Math.max(0, Math.min(base + value.getInt(context), stack.m_41741_())));
        return stack;
    }
}
