// Stand-in of Minecraft 1.20.1 (not the game): Node, one cell of a path with its search costs.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Node {
    public final int x;
    public final int y;
    public final int z;
    public Node cameFrom;
    public float g;
    public float h;
    public float f;
    public boolean closed;
    public float costMalus;
    public BlockPathTypes type = BlockPathTypes.BLOCKED;

    public Node(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float distanceTo(Node o) { return (float) Math.sqrt(distanceToSqr(o)); }
    public float distanceToSqr(Node o) { float dx = o.x - x, dy = o.y - y, dz = o.z - z; return dx * dx + dy * dy + dz * dz; }
    public float distanceTo(BlockPos p) { float dx = p.m_123341_() - x, dy = p.m_123342_() - y, dz = p.m_123343_() - z; return (float) Math.sqrt(dx * dx + dy * dy + dz * dz); }
    public BlockPos asBlockPos() { return new BlockPos(x, y, z); }
    public Vec3 asVec3() { return new Vec3(x, y, z); }

    public boolean equals(Object o) { return o instanceof Node n && n.x == x && n.y == y && n.z == z; }
    public int hashCode() { return y & 255 | (x & 32767) << 8 | (z & 32767) << 24 | (x < 0 ? Integer.MIN_VALUE : 0) | (z < 0 ? 32768 : 0); }
    public String toString() { return "Node{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
