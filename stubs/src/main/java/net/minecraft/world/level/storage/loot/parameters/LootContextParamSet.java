// Stand-in of Minecraft 1.20.1 (not the game): LootContextParamSet, the required and allowed keys of one kind of loot roll.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> optional;

    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        this.optional = Set.copyOf(optional);
    }

    public Set<LootContextParam<?>> getRequired() { return required; }
}
