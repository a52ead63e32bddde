// Stand-in of Minecraft 1.20.1 (not the game): GossipContainer, a villager's gossip values per entity; reputation is their weighted sum.
package net.minecraft.world.entity.ai.gossip;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class GossipContainer {
    private final Map<UUID, Map<GossipType, Integer>> gossips = new HashMap<>();

    /** Adds to the value, capped at the type's maximum. */
    public void add(UUID target, GossipType type, int amount) {
        gossips.computeIfAbsent(target, k -> new EnumMap<>(GossipType.class)).merge(type, Math.min(amount, type.max),
                (old, add) -> Math.min(old + add, type.max));
    }

    public int getReputation(UUID target, Predicate<GossipType> types) {
        int reputation = 0;
        for (Map.Entry<GossipType, Integer> entry : gossips.getOrDefault(target, Map.of()).entrySet()) {
            if (types.test(entry.getKey())) reputation += entry.getValue() * entry.getKey().weight;
        }
        return reputation;
    }
}
