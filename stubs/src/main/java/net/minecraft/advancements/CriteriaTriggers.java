// Stand-in of Minecraft 1.20.1 (not the game): CriteriaTriggers, the vanilla triggers the jobs fire (player_killed_entity) and impossible.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.KilledTrigger;
import net.minecraft.resources.ResourceLocation;

public class CriteriaTriggers {
    public static final KilledTrigger f_10568_ = new KilledTrigger(new ResourceLocation("player_killed_entity")); // PLAYER_KILLED_ENTITY
}
