// Stand-in of Minecraft 1.20.1 (not the game): LootItemRandomChanceCondition, passes with the given probability.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

public class LootItemRandomChanceCondition implements LootItemCondition {
    final float probability;

    public LootItemRandomChanceCondition(float probability) { this.probability = probability; }

    @Override
    public boolean test(LootContext context) { return context.getRandom().m_188501_() < probability; }

    public static LootItemCondition.Builder m_81927_(float probability) { return () -> new LootItemRandomChanceCondition(probability); } // randomChance
}
