// Stand-in of Forge 47 (not Forge): VillagerTradesEvent, one profession's trade lists by level (1..5), editable.
package net.minecraftforge.event.village;

import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraftforge.eventbus.api.Event;

/** (Forge types the map as fastutil's Int2ObjectMap, a Map<Integer, ...>; fastutil is not on this class path.)
 * Posted on the FORGE bus by VillagerTradingManager when server data loads. */
public class VillagerTradesEvent extends Event {
    protected final Map<Integer, List<VillagerTrades.ItemListing>> trades;
    protected final VillagerProfession type;

    public VillagerTradesEvent(Map<Integer, List<VillagerTrades.ItemListing>> trades, VillagerProfession type) {
        this.trades = trades;
        this.type = type;
    }

    public Map<Integer, List<VillagerTrades.ItemListing>> getTrades() {
        return trades;
    }

    public VillagerProfession getType() {
        return type;
    }
}
