// Stand-in of Minecraft 1.20.1 (not the game): Node, one cell of a path with its search costs.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
    public final int x;
    public final int y;
    public final int z;
    public BlockPathTypes type = BlockPathTypes.BLOCKED;

    public Node(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos asBlockPos() { return new BlockPos(x, y, z); }

    public boolean equals(Object o) { return o instanceof Node n && n.x == x && n.y == y && n.z == z; }
    public int hashCode() { return y & 255 | (x & 32767) << 8 | (z & 32767) << 24 | (x < 0 ? Integer.MIN_VALUE : 0) | (z < 0 ? 32768 : 0); }
    public String toString() { return "Node{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
