// Stand-in of Minecraft 1.20.1 (not the game): NumberProvider, a number drawn per loot roll (constant, uniform).
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public interface NumberProvider {
    float getFloat(LootContext context);

    default int getInt(LootContext context) { return Math.round(getFloat(context)); }
}
