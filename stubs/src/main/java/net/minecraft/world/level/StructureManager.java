// Stand-in of Minecraft 1.20.1 (not the game): StructureManager, the structure starts placed in a level and the lookups by position.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.*;

public class StructureManager {
    private final ServerLevel level;
    private final Map<Structure, List<StructureStart>> starts = new LinkedHashMap<>();

    public StructureManager(ServerLevel level) { this.level = level; }

    private Registry<Structure> registry() { return level.m_9598_().m_175515_(Registries.f_256944_); }

    /** The start of that structure with a piece containing pos; INVALID_START when none (or the key is not registered). */
    public StructureStart m_220488_(BlockPos pos, ResourceKey<Structure> key) { // getStructureWithPieceAt
        Structure structure = registry().get(key);
        if (structure == null) return StructureStart.INVALID_START;
        for (StructureStart s : starts.getOrDefault(structure, List.of())) if (s.hasPieceAt(pos)) return s;
        return StructureStart.INVALID_START;
    }

    public void addStart(StructureStart start) {
        if (start.m_73603_()) starts.computeIfAbsent(start.getStructure(), k -> new ArrayList<>()).add(start);
    }

    /**
     * Places a start of the structure with one piece spanning from..to (inclusive), its start chunk at from; registers the
     * structure in the server's STRUCTURE registry first when the id is new. (Stand-in hook: tests build their scenes.)
     */
    public StructureStart placeStart(ResourceKey<Structure> key, BlockPos from, BlockPos to) {
        Registry<Structure> reg = registry();
        Structure structure = reg.get(key);
        if (structure == null) {
            structure = new Structure();
            ((MappedRegistry<Structure>) reg).register(key, structure);
        }
        StructureStart start = new StructureStart(structure, new ChunkPos(from), BoundingBox.fromCorners(from, to));
        addStart(start);
        return start;
    }
}
