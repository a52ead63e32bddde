// Stand-in of Minecraft 1.20.1 (not the game): RandomSpreadStructurePlacement, one candidate chunk per spacing x spacing region.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;
    private final int separation;
    private final RandomSpreadType spreadType;

    public RandomSpreadStructurePlacement(int spacing, int separation, RandomSpreadType spreadType, int salt, float frequency) {
        super(salt, frequency);
        if (spacing <= separation) throw new IllegalArgumentException("Spacing has to be larger than separation");
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
    }

    public int m_205003_() { return spacing; } // spacing
    public int m_205004_() { return separation; } // separation

    /** The candidate chunk of the region holding (chunkX, chunkZ). */
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) { // getPotentialStructureChunk
        int rx = Math.floorDiv(chunkX, spacing);
        int rz = Math.floorDiv(chunkZ, spacing);
        RandomSource r = RandomSource.create(0L);
        r.m_188584_(largeFeatureSeed(seed, rx, rz, salt));
        int limit = spacing - separation;
        int ox = spreadType.evaluate(r, limit);
        int oz = spreadType.evaluate(r, limit);
        return new ChunkPos(rx * spacing + ox, rz * spacing + oz);
    }

    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        ChunkPos p = m_227008_(state.getLevelSeed(), chunkX, chunkZ);
        return p.f_45578_ == chunkX && p.f_45579_ == chunkZ;
    }
}
