// Stand-in of Minecraft 1.20.1 (not the game): LootTable, the pools rolled for a chest, a mob's death or a block (pools readable/replaceable by LootTableAccessMixin).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of(), List.of());
    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;

    LootTable(List<LootPool> pools, List<LootItemFunction> functions) {
        this.pools = pools;
        this.functions = List.copyOf(functions);
    }

    /** Rolls every pool; stacks larger than their item's maximum are split, as the game does. */
    public void getRandomItems(LootContext context, Consumer<ItemStack> output) {
        Consumer<ItemStack> splitting = stack -> {
            for (LootItemFunction function : functions) stack = function.apply(stack, context);
            if (stack.m_41613_() < stack.m_41741_()) {
                output.accept(stack);
                return;
            }
            int left = stack.m_41613_();
            while (left > 0) {
                ItemStack part = stack.m_255036_(Math.min(stack.m_41741_(), left));
                left -= part.m_41613_();
                output.accept(part);
            }
        };
        for (LootPool pool : pools) pool.addRandomItems(splitting, context);
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(new LootContext(params, params.getLevel().m_213780_()));
    }

    public List<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(new LootContext(params, seed == 0L ? params.getLevel().m_213780_() : RandomSource.create(seed)));
    }

    private List<ItemStack> getRandomItems(LootContext context) {
        List<ItemStack> items = new ArrayList<>();
        getRandomItems(context, items::add);
        return items;
    }

    /** Fills a chest: each rolled stack goes into a random empty slot (the game also spreads stacks over free slots). */
    public void fill(Container container, LootParams params, long seed) {
        LootContext context = new LootContext(params, seed == 0L ? params.getLevel().m_213780_() : RandomSource.create(seed));
        List<ItemStack> items = getRandomItems(context);
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); ++i) if (container.m_8020_(i).m_41619_()) free.add(i);
        Collections.shuffle(free, new java.util.Random(context.getRandom().nextLong()));
        for (ItemStack stack : items) {
            if (free.isEmpty()) return;
            if (!stack.m_41619_()) container.setItem(free.remove(free.size() - 1), stack);
        }
    }
}
