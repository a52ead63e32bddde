// Stand-in of Minecraft 1.20.1 (not the game): ChunkGeneratorStructureState, the seed and structure sets placement checks use.
package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class ChunkGeneratorStructureState {
    private final long levelSeed;
    private final List<Holder<StructureSet>> possibleStructureSets;

    public ChunkGeneratorStructureState(long levelSeed, List<Holder<StructureSet>> sets) {
        this.levelSeed = levelSeed;
        this.possibleStructureSets = List.copyOf(sets);
    }

    public long getLevelSeed() { return levelSeed; }
}
