// Stand-in of Minecraft 1.20.1 (not the game): StructureStart, one placed structure: its start chunk and the boxes of its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), List.of());
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<BoundingBox> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<BoundingBox> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    public StructureStart(Structure structure, ChunkPos chunkPos, BoundingBox box) { this(structure, chunkPos, List.of(box)); }

    public boolean m_73603_() { return !pieces.isEmpty(); } // isValid
    public ChunkPos m_163625_() { return chunkPos; } // getChunkPos
    public Structure getStructure() { return structure; }

    public boolean hasPieceAt(Vec3i pos) {
        for (BoundingBox b : pieces) if (b.isInside(pos)) return true;
        return false;
    }
}
