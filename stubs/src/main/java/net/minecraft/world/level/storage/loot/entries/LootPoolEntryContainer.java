// Stand-in of Minecraft 1.20.1 (not the game): LootPoolEntryContainer, a weighted pool entry (weight + quality x luck) with conditions and item functions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolEntryContainer {
    protected final List<LootItemCondition> conditions;
    protected final List<LootItemFunction> functions;
    protected final int weight;
    protected final int quality;

    protected LootPoolEntryContainer(int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        this.weight = weight;
        this.quality = quality;
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
    }

    public boolean canRun(LootContext context) {
        for (LootItemCondition condition : conditions) if (!condition.test(context)) return false;
        return true;
    }

    public int getWeight(float luck) { return Math.max((int) Math.floor((float) weight + (float) quality * luck), 0); }

    /** Yields the entry's stack(s) after its functions. */
    public void createItemStack(Consumer<ItemStack> output, LootContext context) {
        createStacks(stack -> {
            for (LootItemFunction function : functions) stack = function.apply(stack, context);
            output.accept(stack);
        }, context);
    }

    protected abstract void createStacks(Consumer<ItemStack> output, LootContext context);

    /**
     * Unlike the game's, this builder has no when() for adding conditions, so built entries carry
     * none and canRun passes for every context.
     */
    public abstract static class Builder<T extends LootPoolEntryContainer.Builder<T>> {
        protected final List<LootItemCondition> conditions = new ArrayList<>();
        protected final List<LootItemFunction> functions = new ArrayList<>();
        protected int weight = 1;
        protected int quality = 0;

        public abstract LootPoolEntryContainer build();
    }
}
