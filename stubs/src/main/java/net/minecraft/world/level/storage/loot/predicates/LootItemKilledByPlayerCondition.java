// Stand-in of Minecraft 1.20.1 (not the game): LootItemKilledByPlayerCondition, passes when a player dealt the last damage.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootItemKilledByPlayerCondition implements LootItemCondition {
    public static final LootItemKilledByPlayerCondition INSTANCE = new LootItemKilledByPlayerCondition();

    @Override
    public boolean test(LootContext context) { return context.hasParam(LootContextParams.LAST_DAMAGE_PLAYER); }
}
