// Stand-in of Forge 47 (not Forge): VillagerTradingManager, rebuilds every profession's trades through VillagerTradesEvent.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Called when server data loads. The vanilla tables are copied once; on every load each profession (vanilla or
 * mod) gets lists for levels 1..5 from that copy, listeners edit them, and the result replaces
 * VillagerTrades.TRADES, so reloading never adds a mod's trades twice.
 */
public class VillagerTradingManager {
    private static Map<VillagerProfession, Map<Integer, VillagerTrades.ItemListing[]>> vanillaTrades;

    private VillagerTradingManager() {
    }

    public static synchronized void loadTrades() {
        if (vanillaTrades == null) {
            vanillaTrades = new HashMap<>();
            VillagerTrades.TRADES.forEach((profession, byLevel) -> {
                Map<Integer, VillagerTrades.ItemListing[]> copy = new TreeMap<>();
                byLevel.forEach((level, listings) -> copy.put(level, listings.clone()));
                vanillaTrades.put(profession, copy);
            });
        }
        for (VillagerProfession profession : ForgeRegistries.VILLAGER_PROFESSIONS.getValues()) {
            Map<Integer, List<VillagerTrades.ItemListing>> lists = new TreeMap<>();
            for (int level = 1; level <= 5; level++) lists.put(level, new ArrayList<>());
            vanillaTrades.getOrDefault(profession, Map.of()).forEach((level, listings) ->
                    lists.computeIfAbsent(level, k -> new ArrayList<>()).addAll(Arrays.asList(listings)));
            MinecraftForge.EVENT_BUS.post(new VillagerTradesEvent(lists, profession));
            Map<Integer, VillagerTrades.ItemListing[]> result = new TreeMap<>();
            lists.forEach((level, listings) -> result.put(level, listings.toArray(new VillagerTrades.ItemListing[0])));
            VillagerTrades.TRADES.put(profession, result);
        }
    }
}
