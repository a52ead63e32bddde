// Stand-in of Minecraft 1.20.1 (not the game): LootItem, an entry that yields one stack of an item (then its functions apply).
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootItem extends LootPoolSingletonContainer {
    final Item item;

    public LootItem(Item item, int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(weight, quality, conditions, functions);
        this.item = item;
    }

    @Override
    protected void createStacks(Consumer<ItemStack> output, LootContext context) { output.accept(new ItemStack(item)); }

    /**
     * Unlike the game's builder, this one has no setWeight, setQuality or apply, so the entry
     * keeps weight 1, quality 0 and no functions.
     */
    public static LootPoolSingletonContainer.Builder<?> m_79579_(ItemLike item) { return new Builder(item.asItem()); } // lootTableItem

    static class Builder extends LootPoolSingletonContainer.Builder<Builder> {
        private final Item item;

        Builder(Item item) { this.item = item; }

        @Override
        public LootPoolEntryContainer build() { return new LootItem(item, weight, quality, conditions, functions); }
    }
}
