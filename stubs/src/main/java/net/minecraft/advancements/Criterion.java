// Stand-in of Minecraft 1.20.1 (not the game): Criterion, one named goal of an advancement: its trigger id and trigger conditions (JSON).
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public class Criterion {
    private final ResourceLocation trigger;
    private final JsonObject conditions;

    public Criterion(ResourceLocation trigger, JsonObject conditions) {
        this.trigger = trigger;
        this.conditions = conditions;
    }

    public ResourceLocation getTrigger() { return trigger; }

    public JsonObject getConditions() { return conditions; }

    public static Criterion fromJson(JsonObject json) {
        ResourceLocation trigger = new ResourceLocation(json.get("trigger").getAsString());
        JsonObject conditions = json.has("conditions") ? json.getAsJsonObject("conditions") : new JsonObject();
        return new Criterion(trigger, conditions);
    }
}
