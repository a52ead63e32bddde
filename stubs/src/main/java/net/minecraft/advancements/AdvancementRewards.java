// Stand-in of Minecraft 1.20.1 (not the game): AdvancementRewards, what completing an advancement gives (experience points).
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import net.minecraft.server.level.ServerPlayer;

public class AdvancementRewards {
    public static final AdvancementRewards EMPTY = new AdvancementRewards(0);
    private final int experience;

    public AdvancementRewards(int experience) { this.experience = experience; }

    public void grant(ServerPlayer player) { if (experience > 0) player.giveExperiencePoints(experience); }

    public static AdvancementRewards deserialize(JsonObject json) {
        // Reads only experience; the game also reads loot, recipes and function.
        return json == null || !json.has("experience") ? EMPTY : new AdvancementRewards(json.get("experience").getAsInt());
    }
}
