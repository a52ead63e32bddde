// Stand-in of Minecraft 1.20.1 (not the game): LootDataManager, the server's loot tables read from data/*/loot_tables; each load posts Forge's LootTableLoadEvent.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import org.slf4j.Logger;

/**
 * Unlike the game, only loot tables are held: no predicates or item modifiers are loaded, and the
 * tables are not validated after loading.
 */
public class LootDataManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private Map<ResourceLocation, LootTable> tables = Map.of();

    /** Parses every table; listeners of LootTableLoadEvent may change or replace it (cancelled: EMPTY). */
    public void apply(Map<ResourceLocation, JsonElement> jsons) {
        Map<ResourceLocation, LootTable> loaded = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : jsons.entrySet()) {
            ResourceLocation id = entry.getKey();
            LootTable table;
            try {
                table = Deserializers.table(entry.getValue().getAsJsonObject());
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't parse element {}:{}", "loot_tables", id, e);
                continue;
            }
            LootTableLoadEvent event = new LootTableLoadEvent(id, table);
            table = MinecraftForge.EVENT_BUS.post(event) ? LootTable.EMPTY : event.getTable();
            loaded.put(id, table == null ? LootTable.EMPTY : table);
        }
        this.tables = loaded;
        LOGGER.info("Loaded {} loot tables", loaded.size());
    }

    public LootTable getLootTable(ResourceLocation id) { return tables.getOrDefault(id, LootTable.EMPTY); }
}
