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
    public boolean isValid() { return m_73603_(); }
    public ChunkPos m_163625_() { return chunkPos; } // getChunkPos
    public ChunkPos getChunkPos() { return chunkPos; }
    public Structure getStructure() { return structure; }

    public BoundingBox getBoundingBox() {
        if (pieces.isEmpty()) return new BoundingBox(0, 0, 0, 0, 0, 0);
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, z0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE, z1 = Integer.MIN_VALUE;
        for (BoundingBox b : pieces) {
            x0 = Math.min(x0, b.minX()); y0 = Math.min(y0, b.minY()); z0 = Math.min(z0, b.minZ());
            x1 = Math.max(x1, b.maxX()); y1 = Math.max(y1, b.maxY()); z1 = Math.max(z1, b.maxZ());
        }
        return new BoundingBox(x0, y0, z0, x1, y1, z1);
    }

    public boolean hasPieceAt(Vec3i pos) {
        for (BoundingBox b : pieces) if (b.isInside(pos)) return true;
        return false;
    }
}
