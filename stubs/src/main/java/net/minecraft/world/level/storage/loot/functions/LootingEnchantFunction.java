// Stand-in of Minecraft 1.20.1 (not the game): LootingEnchantFunction, adds count per Looting level of the killer (capped by limit).
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootingEnchantFunction implements LootItemFunction {
    final NumberProvider value;
    final int limit;

    public LootingEnchantFunction(NumberProvider value, int limit) {
        this.value = value;
        this.limit = limit;
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        int looting = context.getLootingModifier();
        if (looting == 0) return stack;
        stack.grow(Math.round((float) looting * value.getFloat(context)));
        if (limit > 0 && stack.m_41613_() > limit) stack.m_41764_(limit);
        return stack;
    }
}
