// Stand-in of Minecraft 1.20.1 (not the game): ConstantValue, a fixed number.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public final class ConstantValue implements NumberProvider {
    final float value;

    public ConstantValue(float value) { this.value = value; }

    public static ConstantValue m_165692_(float value) { return new ConstantValue(value); } // exactly

    @Override
    public float getFloat(LootContext context) { return value; }
}
