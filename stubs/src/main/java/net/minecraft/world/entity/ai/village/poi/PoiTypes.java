// Stand-in of Minecraft 1.20.1 (not the game): PoiTypes, the vanilla point-of-interest types and the state -> type lookup (Forge's map).
package net.minecraft.world.entity.ai.village.poi;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraftforge.registries.GameData;

public class PoiTypes {
    public static final ResourceKey<PoiType> ARMORER = key("armorer");
    public static final ResourceKey<PoiType> BUTCHER = key("butcher");
    public static final ResourceKey<PoiType> CARTOGRAPHER = key("cartographer");
    public static final ResourceKey<PoiType> CLERIC = key("cleric");
    public static final ResourceKey<PoiType> FARMER = key("farmer");
    public static final ResourceKey<PoiType> FISHERMAN = key("fisherman");
    public static final ResourceKey<PoiType> FLETCHER = key("fletcher");
    public static final ResourceKey<PoiType> LEATHERWORKER = key("leatherworker");
    public static final ResourceKey<PoiType> LIBRARIAN = key("librarian");
    public static final ResourceKey<PoiType> MASON = key("mason");
    public static final ResourceKey<PoiType> SHEPHERD = key("shepherd");
    public static final ResourceKey<PoiType> TOOLSMITH = key("toolsmith");
    public static final ResourceKey<PoiType> WEAPONSMITH = key("weaponsmith");
    public static final ResourceKey<PoiType> f_218060_ = key("home"); // HOME
    public static final ResourceKey<PoiType> MEETING = key("meeting");

    static {
        // Only villager job sites, homes and meeting bells are registered here; the game also
        // registers types for bee nests, beehives, nether portals, lodestones and lightning rods.
        register(ARMORER, states(Blocks.BLAST_FURNACE), 1, 1);
        register(BUTCHER, states(Blocks.SMOKER), 1, 1);
        register(CARTOGRAPHER, states(Blocks.CARTOGRAPHY_TABLE), 1, 1);
        register(CLERIC, states(Blocks.BREWING_STAND), 1, 1);
        register(FARMER, states(Blocks.COMPOSTER), 1, 1);
        register(FISHERMAN, states(Blocks.BARREL), 1, 1);
        register(FLETCHER, states(Blocks.FLETCHING_TABLE), 1, 1);
        register(LEATHERWORKER, states(Blocks.CAULDRON), 1, 1);
        register(LIBRARIAN, states(Blocks.LECTERN), 1, 1);
        register(MASON, states(Blocks.STONECUTTER), 1, 1);
        register(SHEPHERD, states(Blocks.LOOM), 1, 1);
        register(TOOLSMITH, states(Blocks.SMITHING_TABLE), 1, 1);
        register(WEAPONSMITH, states(Blocks.GRINDSTONE), 1, 1);
        register(f_218060_, bedHeads(), 1, 1);
        register(MEETING, states(Blocks.BELL), 32, 6);
    }

    private static ResourceKey<PoiType> key(String id) { return ResourceKey.create(Registries.f_256805_, new ResourceLocation(id)); }

    private static Set<BlockState> states(Block block) { return new HashSet<>(block.m_49965_().m_61056_()); }

    /** Beds count as homes at their head half only. */
    private static Set<BlockState> bedHeads() {
        Set<BlockState> out = new HashSet<>();
        for (Block b : BuiltInRegistries.f_256975_) {
            if (b instanceof BedBlock) {
                for (BlockState s : b.m_49965_().m_61056_()) if (s.m_61143_(BedBlock.PART) == BedPart.HEAD) out.add(s);
            }
        }
        return out;
    }

    private static void register(ResourceKey<PoiType> key, Set<BlockState> states, int tickets, int range) {
        PoiType type = new PoiType(states, tickets, range);
        ((MappedRegistry<PoiType>) BuiltInRegistries.POINT_OF_INTEREST_TYPE).register(key, type);
        GameData.addPoiStates(type);
    }

    /** The POI type of a block state, from Forge's state map (mixin target; the SRG twin m_218075_ calls it). */
    public static Optional<Holder<PoiType>> forState(BlockState state) {
        PoiType type = GameData.getBlockStatePointOfInterestTypeMap().get(state);
        if (type == null) return Optional.empty();
        return BuiltInRegistries.POINT_OF_INTEREST_TYPE.getResourceKey(type)
            .flatMap(k -> BuiltInRegistries.POINT_OF_INTEREST_TYPE.getHolder(k)).map(h -> (Holder<PoiType>) h);
    }

    public static Optional<Holder<PoiType>> m_218075_(BlockState state) { return forState(state); } // forState

    /** Mixin target: whether the state is any POI. */
    public static boolean hasPoi(BlockState state) {
        return GameData.getBlockStatePointOfInterestTypeMap().containsKey(state);
    }
}
