// Stand-in of Minecraft 1.20.1 (not the game): UniformGenerator, a number drawn evenly between min and max (ints inclusive).
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public class UniformGenerator implements NumberProvider {
    final NumberProvider min;
    final NumberProvider max;

    public UniformGenerator(NumberProvider min, NumberProvider max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public int getInt(LootContext context) {
        int low = min.getInt(context);
        int high = max.getInt(context);
        // When low exceeds high this returns low, where the game's inclusive draw throws on the
        // non-positive bound.
        return low >= high ? low : low + context.getRandom().m_188503_(high - low + 1);
    }

    @Override
    public float getFloat(LootContext context) {
        float low = min.getFloat(context);
        float high = max.getFloat(context);
        return low >= high ? low : low + context.getRandom().m_188501_() * (high - low);
    }
}
