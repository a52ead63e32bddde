// Stand-in of Minecraft 1.20.1 (not the game): VillagerType, a villager's biome look (plains, desert, ...) by vanilla id.
package net.minecraft.world.entity.npc;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public final class VillagerType {
    private static final Map<ResourceLocation, VillagerType> BY_ID = new LinkedHashMap<>();
    public static final VillagerType DESERT = register("desert");
    public static final VillagerType JUNGLE = register("jungle");
    public static final VillagerType PLAINS = register("plains");
    public static final VillagerType SAVANNA = register("savanna");
    public static final VillagerType SNOW = register("snow");
    public static final VillagerType SWAMP = register("swamp");
    public static final VillagerType TAIGA = register("taiga");
    private final String name;

    public VillagerType(String name) {
        this.name = name;
    }

    private static VillagerType register(String name) {
        VillagerType type = new VillagerType(name);
        BY_ID.put(new ResourceLocation(name), type);
        return type;
    }

    /**
     * Looks up only the seven types declared here, not the game's villager type registry; an
     * unknown id gives null.
     */
    public static VillagerType byId(ResourceLocation id) { return BY_ID.get(id); }

    public ResourceLocation getId() { return new ResourceLocation(name); }

    @Override
    public String toString() { return name; }
}
