// Stand-in of Minecraft 1.20.1 (not the game): StructurePlacement, where a structure set may start (salt, frequency).
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class StructurePlacement {
    protected final int salt;
    protected final float frequency;

    protected StructurePlacement(int salt, float frequency) {
        this.salt = salt;
        this.frequency = frequency;
    }

    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    /** The placement picks this chunk and the frequency roll (seeded by seed, salt and chunk) passes. */
    public boolean m_255071_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) { // isStructureChunk
        if (!isPlacementChunk(state, chunkX, chunkZ)) return false;
        if (frequency >= 1.0F) return true;
        RandomSource r = RandomSource.create(0L);
        r.m_188584_(largeFeatureSeed(state.getLevelSeed(), salt, chunkX, chunkZ));
        return r.m_188501_() < frequency;
    }

    /** The game's "large feature with salt" seed. */
    protected static long largeFeatureSeed(long seed, int x, int z, int salt) {
        return (long) x * 341873128712L + (long) z * 132897987541L + seed + (long) salt;
    }
}
