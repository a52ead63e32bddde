// Stand-in of Minecraft 1.20.1 (not the game): KilledTrigger, awards each loaded criterion of its trigger whose entity type condition matches the killed entity.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class KilledTrigger {
    private final ResourceLocation id;

    public KilledTrigger(ResourceLocation id) { this.id = id; }

    public void m_48104_(ServerPlayer player, Entity entity, DamageSource source) { // trigger
        PlayerAdvancements progress = player.m_8960_();
        for (Advancement advancement : player.f_8924_.m_129889_().getAllAdvancements()) {
            for (Map.Entry<String, Criterion> entry : advancement.getCriteria().entrySet()) {
                Criterion criterion = entry.getValue();
                // The damage source is never read, so a criterion's killing_blow condition is
                // ignored; the game's trigger tests it too.
                if (criterion.getTrigger().equals(id) && matchesEntity(criterion.getConditions(), entity)) {
                    progress.m_135988_(advancement, entry.getKey());
                }
            }
        }
    }

    /** The "entity" condition: a {"type": id-or-#tag} predicate, directly or inside entity_properties conditions. */
    static boolean matchesEntity(JsonObject conditions, Entity entity) {
        JsonElement predicate = conditions.get("entity");
        if (predicate == null) return true;
        if (predicate.isJsonArray()) {
            for (JsonElement element : (JsonArray) predicate) {
                JsonObject condition = element.getAsJsonObject();
                JsonObject inner = condition.has("predicate") ? condition.getAsJsonObject("predicate") : condition;
                if (!matchesType(inner, entity)) return false;
            }
            return true;
        }
        return matchesType(predicate.getAsJsonObject(), entity);
    }

    private static boolean matchesType(JsonObject predicate, Entity entity) {
        // Only the type field is tested and any other field passes; the game's entity predicate
        // also checks location, effects, NBT, flags and more.
        if (!predicate.has("type")) return true;
        String type = predicate.get("type").getAsString();
        EntityType<?> entityType = entity.m_6095_();
        if (type.startsWith("#")) {
            TagKey<EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE, new ResourceLocation(type.substring(1)));
            return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(entityType).is(tag);
        }
        return new ResourceLocation(type).equals(BuiltInRegistries.ENTITY_TYPE.m_7981_(entityType));
    }
}
