// Stand-in of Minecraft 1.20.1 (not the game): ServerAdvancementManager, the advancements read from data/*/advancements (parents linked), and each player's progress.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementRewards;
import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;

public class ServerAdvancementManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private Map<ResourceLocation, Advancement> advancements = Map.of();
    private final Map<UUID, PlayerAdvancements> players = new HashMap<>();

    /** Builds every advancement whose parent is loaded (parents first); an advancement that fails to parse is skipped. */
    public void apply(Map<ResourceLocation, JsonElement> jsons) {
        Map<ResourceLocation, JsonObject> pending = new LinkedHashMap<>();
        jsons.forEach((id, json) -> {
            if (json.isJsonObject()) pending.put(id, json.getAsJsonObject());
        });
        Map<ResourceLocation, Advancement> built = new LinkedHashMap<>();
        boolean progress = true;
        while (!pending.isEmpty() && progress) {
            progress = false;
            for (var it = pending.entrySet().iterator(); it.hasNext(); ) {
                var entry = it.next();
                JsonObject json = entry.getValue();
                ResourceLocation parentId = json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null;
                if (parentId != null && !built.containsKey(parentId)) continue;
                it.remove();
                progress = true;
                try {
                    built.put(entry.getKey(), fromJson(entry.getKey(), parentId == null ? null : built.get(parentId), json));
                } catch (RuntimeException e) {
                    LOGGER.error("Parsing error loading custom advancement {}: {}", entry.getKey(), e.getMessage());
                }
            }
        }
        pending.keySet().forEach(id -> LOGGER.warn("Couldn't load advancement {}: its parent is missing", id));
        this.advancements = built;
        // Reloading discards every player's progress here, while in the game the player list holds
        // it and reloads each player's saved file.
        players.clear();
        LOGGER.info("Loaded {} advancements", built.size());
    }

    static Advancement fromJson(ResourceLocation id, Advancement parent, JsonObject json) {
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        JsonObject criteriaJson = json.getAsJsonObject("criteria");
        if (criteriaJson == null || criteriaJson.size() == 0) throw new IllegalArgumentException("Advancement criteria cannot be empty");
        for (Map.Entry<String, JsonElement> entry : criteriaJson.entrySet()) criteria.put(entry.getKey(), Criterion.fromJson(entry.getValue().getAsJsonObject()));
        String[][] requirements;
        if (json.has("requirements")) {
            JsonArray groups = json.getAsJsonArray("requirements");
            requirements = new String[groups.size()][];
            for (int i = 0; i < groups.size(); i++) {
                JsonArray group = groups.get(i).getAsJsonArray();
                requirements[i] = new String[group.size()];
                for (int j = 0; j < group.size(); j++) requirements[i][j] = group.get(j).getAsString();
            }
        } else {
            // by default every criterion is required
            requirements = new String[criteria.size()][];
            int i = 0;
            for (String name : criteria.keySet()) requirements[i++] = new String[]{name};
        }
        AdvancementRewards rewards = AdvancementRewards.deserialize(json.has("rewards") ? json.getAsJsonObject("rewards") : null);
        return new Advancement(id, parent, rewards, criteria, requirements);
    }

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); } // getAdvancement

    public Collection<Advancement> getAllAdvancements() { return advancements.values(); }

    /** The player's progress (kept per player UUID while the server runs). */
    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        // Progress starts empty and is kept only in memory here, while the game reads and writes a
        // file for each player.
        return players.computeIfAbsent(player.m_20148_(), uuid -> new PlayerAdvancements(this, player));
    }
}
