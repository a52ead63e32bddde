// Stand-in of Minecraft 1.20.1 (not the game): Path, the nodes a mob follows to its target and how far along it is.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = new java.util.ArrayList<>(nodes);
        this.target = target;
        this.reached = reached;
    }

    public void advance() { nextNodeIndex++; }
    public boolean m_77392_() { return nextNodeIndex >= nodes.size(); } // isDone
    public int m_77398_() { return nodes.size(); } // getNodeCount
    public int getNextNodeIndex() { return nextNodeIndex; }
    public BlockPos getNextNodePos() { return nodes.get(nextNodeIndex).asBlockPos(); }

    /** Where the entity stands at node i (block centre horizontally, its floor height). */
    public Vec3 getEntityPosAtNode(Entity entity, int i) {
        Node n = nodes.get(i);
        double half = (int) (entity.m_20205_() + 1.0F) * 0.5;
        return new Vec3(n.x + half, n.y, n.z + half);
    }

    public Vec3 getNextEntityPos(Entity entity) { return getEntityPosAtNode(entity, nextNodeIndex); }
    public boolean m_77403_() { return reached; } // canReach
    public BlockPos m_77406_() { return target; } // getTarget

    public boolean sameAs(Path other) {
        if (other == null || other.nodes.size() != nodes.size()) return false;
        for (int i = 0; i < nodes.size(); i++) if (!nodes.get(i).equals(other.nodes.get(i))) return false;
        return true;
    }

    public String toString() { return "Path(length=" + nodes.size() + ")"; }
}
