// Stand-in of Minecraft 1.20.1 (not the game): LootPool, rolls (+ bonus rolls x luck) weighted picks among its entries when its conditions pass.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final String name;
    final List<LootPoolEntryContainer> entries;
    final List<LootItemCondition> conditions;
    final List<LootItemFunction> functions;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls;

    LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, List<LootItemFunction> functions,
             NumberProvider rolls, NumberProvider bonusRolls, String name) {
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
        this.name = name;
    }

    public String getName() { return name; }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        RandomSource random = context.getRandom();
        List<LootPoolEntryContainer> choices = new ArrayList<>();
        int total = 0;
        for (LootPoolEntryContainer entry : entries) {
            int weight = entry.canRun(context) ? entry.getWeight(context.getLuck()) : 0;
            if (weight > 0) {
                choices.add(entry);
                total += weight;
            }
        }
        if (choices.isEmpty()) return;
        if (choices.size() == 1) {
            choices.get(0).createItemStack(output, context);
            return;
        }
        int roll = random.m_188503_(total);
        for (LootPoolEntryContainer entry : choices) {
            roll -= entry.getWeight(context.getLuck());
            if (roll < 0) {
                entry.createItemStack(output, context);
                return;
            }
        }
    }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition condition : conditions) if (!condition.test(context)) return;
        Consumer<ItemStack> decorated = stack -> {
            for (LootItemFunction function : functions) stack = function.apply(stack, context);
            output.accept(stack);
        };
        int count = rolls.getInt(context) + (int) Math.floor(bonusRolls.getFloat(context) * context.getLuck());
        for (int i = 0; i < count; ++i) addRandomItem(decorated, context);
    }

    public static LootPool.Builder m_79043_() { return new LootPool.Builder(); } // lootPool

    /**
     * Unlike the game's builder, this one has no way to add pool functions or set bonus rolls.
     * Pools it builds therefore have no functions and zero bonus rolls.
     */
    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private NumberProvider bonusRolls = ConstantValue.m_165692_(0.0F);
        private String name;

        public LootPool.Builder m_165133_(NumberProvider rolls) { // setRolls
            this.rolls = rolls;
            return this;
        }

        public LootPool.Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) { // add
            entries.add(entry.build());
            return this;
        }

        public LootPool.Builder m_79080_(LootItemCondition.Builder condition) { // when
            conditions.add(condition.build());
            return this;
        }

        /** Forge: the pool's name (pools of one table must have distinct names). */
        public LootPool.Builder name(String name) {
            this.name = name;
            return this;
        }

        public LootPool m_79082_() { // build
            if (rolls == null) throw new NullPointerException("Rolls not set");
            return new LootPool(entries, conditions, functions, rolls, bonusRolls, name);
        }
    }
}
