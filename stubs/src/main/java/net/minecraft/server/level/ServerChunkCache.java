// Stand-in of Minecraft 1.20.1 (not the game): ServerChunkCache, the level's chunk source (every chunk loaded) and structure placement state.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class ServerChunkCache {
    private final ServerLevel level;
    private ChunkGeneratorStructureState generatorState;

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    /** The seed and the level's structure sets, for placement checks. */
    public ChunkGeneratorStructureState m_255415_() { // getGeneratorState
        if (generatorState == null) {
            List<Holder<StructureSet>> sets = new ArrayList<>();
            level.m_7654_().structureSets().holders().forEach(sets::add);
            generatorState = new ChunkGeneratorStructureState(level.m_7328_(), sets);
        }
        return generatorState;
    }
}
