// Stand-in of Forge 47 (not Forge): GameData, Forge's registry-derived lookups (block state to POI type).
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.block.state.BlockState;

public class GameData {
    private static final Map<BlockState, PoiType> POI_STATES = new HashMap<>();

    private GameData() {
    }

    /** Every block state that is a point of interest, with its type; mutable, as in Forge. */
    public static Map<BlockState, PoiType> getBlockStatePointOfInterestTypeMap() {
        return POI_STATES;
    }

    /**
     * Adds the states of a newly registered POI type. A state that another type already lists is an error,
     * as in the game.
     */
    public static void addPoiStates(PoiType type) {
        for (BlockState state : type.matchingStates()) {
            PoiType old = POI_STATES.get(state);
            if (old != null && old != type) {
                throw new IllegalStateException("Point of interest types " + name(old) + " and " + name(type)
                        + " both list " + state + " in their blockstates, this is not allowed. Blockstates can only have a single point of interest type each.");
            }
            POI_STATES.put(state, type);
        }
    }

    /** Maps the states of every POI type in the registry that is not mapped yet (the loader calls it after RegisterEvent). */
    public static void syncPoiStates() {
        for (PoiType type : poiRegistry()) {
            if (!POI_STATES.containsValue(type)) addPoiStates(type);
        }
    }

    @SuppressWarnings("unchecked")
    private static Registry<PoiType> poiRegistry() {
        return (Registry<PoiType>) BuiltInRegistries.REGISTRY.m_7745_(ForgeRegistries.Keys.POI_TYPES.location());
    }

    private static String name(PoiType type) {
        ResourceLocation id = poiRegistry().m_7981_(type);
        return id == null ? type.toString() : id.toString();
    }
}
