// Stand-in of Minecraft 1.20.1 (not the game): StructureTemplate, a box of block states that can be placed into a level.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    private Vec3i size = new Vec3i(0, 0, 0);
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();

    public StructureTemplate() { }

    public Vec3i m_163801_() { return size; } // getSize
    public Vec3i getSize() { return size; }
    public void setSize(Vec3i size) { this.size = size; }
    public void setBlock(BlockPos relative, BlockState state) { blocks.put(relative.m_7949_(), state); }
    public Map<BlockPos, BlockState> getBlocks() { return blocks; }

    /** Sets every stored block relative to origin (flags 2: no neighbour updates, as template placement does). */
    public void placeInWorld(ServerLevel level, BlockPos origin) {
        blocks.forEach((rel, state) -> level.m_7731_(origin.m_121955_(rel), state, 2));
    }
}
