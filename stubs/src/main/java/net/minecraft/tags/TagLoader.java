// Stand-in of Minecraft 1.20.1 (not the game): TagLoader, reads data/<ns>/tags/<dir>/**.json for every registry and binds the tags.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.*;
import com.mojang.logging.LogUtils;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class TagLoader {
    /** Loads and binds the tags of every built-in registry plus the given extra (data) registries. */
    public static void loadAll(ResourceManager resources, Registry<?>... extra) {
        List<Registry<?>> registries = new ArrayList<>(Arrays.asList(extra));
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        registries.forEach(r -> load(resources, r));
    }

    /** Merges the files of each tag ("replace" drops earlier files), resolves nested tags and binds the result. */
    public static <T> void load(ResourceManager resources, Registry<T> registry) {
        Map<ResourceLocation, List<JsonElement>> raw = new LinkedHashMap<>();
        resources.listJsonStack(Registries.tagsDirPath(registry.key())).forEach((id, stack) -> {
            List<JsonElement> entries = new ArrayList<>();
            for (JsonElement json : stack) {
                JsonObject obj = json.getAsJsonObject();
                if (obj.has("replace") && obj.get("replace").getAsBoolean()) entries.clear();
                obj.getAsJsonArray("values").forEach(entries::add);
            }
            raw.put(id, entries);
        });
        Map<ResourceLocation, List<Holder<T>>> resolved = new LinkedHashMap<>();
        raw.keySet().forEach(id -> resolve(registry, id, raw, resolved, new HashSet<>()));
        Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
        resolved.forEach((id, members) -> { if (members != null) tags.put(TagKey.create(registry.key(), id), members); });
        registry.bindTags(tags);
    }

    /** One tag's members; null (the tag is dropped, as in the game) when a required id or tag is missing. */
    private static <T> List<Holder<T>> resolve(Registry<T> registry, ResourceLocation id, Map<ResourceLocation, List<JsonElement>> raw,
            Map<ResourceLocation, List<Holder<T>>> resolved, Set<ResourceLocation> visiting) {
        if (resolved.containsKey(id) || !raw.containsKey(id) || !visiting.add(id)) return resolved.get(id);
        Set<Holder<T>> members = new LinkedHashSet<>();
        List<String> missing = new ArrayList<>();
        for (JsonElement e : raw.get(id)) {
            String text = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
            boolean required = !e.isJsonObject() || !e.getAsJsonObject().has("required") || e.getAsJsonObject().get("required").getAsBoolean();
            Collection<? extends Holder<T>> found = text.startsWith("#")
                ? resolve(registry, new ResourceLocation(text.substring(1)), raw, resolved, visiting)
                : registry.getHolder(ResourceKey.m_135785_(registry.key(), new ResourceLocation(text))).map(List::of).orElse(null);
            if (found != null) members.addAll(found);
            else if (required) missing.add(text);
        }
        List<Holder<T>> result = missing.isEmpty() ? List.copyOf(members) : null;
        if (result == null) LogUtils.getLogger().error("Couldn't load tag {} of {} as it is missing following references: {}", id, registry.key().location(), missing);
        resolved.put(id, result);
        return result;
    }
}
