// Stand-in of Minecraft 1.20.1 (not the game): LootContext, one running loot roll: its params and random source.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public boolean hasParam(LootContextParam<?> param) { return params.hasParam(param); }
    public <T> T getParamOrNull(LootContextParam<T> param) { return params.getParamOrNull(param); }
    public RandomSource getRandom() { return random; }
    public float getLuck() { return params.getLuck(); }

    /** Forge: the killer's Looting level (0 without a living killer). */
    public int getLootingModifier() {
        Entity killer = getParamOrNull(LootContextParams.KILLER_ENTITY);
        return killer instanceof LivingEntity living ? EnchantmentHelper.getMobLooting(living) : 0;
    }
}
