// Stand-in of Minecraft 1.20.1 (not the game): PoiType, a point-of-interest kind: the block states it covers, tickets and valid range.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.state.BlockState;

public record PoiType(Set<BlockState> matchingStates, int maxTickets, int validRange) {
    public static final Predicate<Holder<PoiType>> NONE = holder -> false;

    public PoiType {
        matchingStates = Set.copyOf(matchingStates);
    }

    // identity, as for the game's registry entries (two types may list equal values)
    public boolean equals(Object o) { return this == o; }
    public int hashCode() { return System.identityHashCode(this); }
}
