// Stand-in of Minecraft 1.20.1 (not the game): PathNavigation, plain A* over walkable cells and path following through the MoveControl.
package net.minecraft.world.entity.ai.navigation;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;
    protected int tick;
    protected int lastStuckCheck;
    protected Vec3 lastStuckCheckPos = new Vec3(0.0D, 0.0D, 0.0D);
    protected int lastProgressTick;
    protected int lastProgressNode = -1;
    protected float maxDistanceToWaypoint = 0.5F;
    protected boolean hasDelayedRecomputation;
    private BlockPos targetPos;
    private int reachRange;
    protected boolean canFloat;
    protected boolean canOpenDoors;
    private float maxVisitedNodesMultiplier = 1.0F;
    private boolean isStuck;
    /**
     * Fixed at 3 here; the game asks the mob on each search, and a mob with a target may then fall
     * farther, by a margin that grows with its health.
     */
    protected int maxFallDistance = 3;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public void setSpeedModifier(double speed) { speedModifier = speed; }

    public void recomputePath() {
        // Times the 20-tick wait by subtracting lastStuckCheck, a count of navigation ticks, from
        // the game time; the game compares game time with a stamp it keeps of the last recompute.
        if (level.m_46467_() - lastStuckCheck > 20L && targetPos != null) {
            path = null;
            path = createPath(targetPos, reachRange);
            lastStuckCheck = tick;
            hasDelayedRecomputation = false;
        } else {
            hasDelayedRecomputation = true;
        }
    }

    public final Path createPath(double x, double y, double z, int accuracy) {
        return m_7864_(BlockPos.m_274561_(x, y, z), accuracy);
    }

    public Path createPath(Set<BlockPos> targets, int accuracy) { return createPath(targets, 8, false, accuracy); }

    public Path m_7864_(BlockPos pos, int accuracy) { return createPath(Set.of(pos), 8, false, accuracy); } // createPath

    public Path createPath(BlockPos pos, int accuracy) { return m_7864_(pos, accuracy); }

    /**
     * Ignores regionOffset and offsetUpward; the game uses them to size the block region copied
     * for the search and to shift it one block up for entity targets.
     */
    protected Path createPath(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy) {
        if (targets.isEmpty()) return null;
        if (mob.getY() < (double) level.m_141937_()) return null;
        if (!canUpdatePath()) return null;
        if (path != null && !path.m_77392_() && targets.contains(targetPos)) return path;
        double followRange = mob.m_21133_(Attributes.f_22277_);
        Path found = findPath(targets, (float) followRange, accuracy,
                (int) (Mth.floor(mob.getAttributeBaseValue(Attributes.f_22277_) * 16.0D) * maxVisitedNodesMultiplier));
        if (found != null && found.m_77406_() != null) {
            targetPos = found.m_77406_();
            reachRange = accuracy;
            resetStuckTimeout();
        }
        return found;
    }

    public boolean m_26519_(double x, double y, double z, double speed) { // moveTo
        return m_26536_(createPath(x, y, z, 1), speed);
    }

    public boolean m_26536_(Path newPath, double speed) { // moveTo
        if (newPath == null) {
            path = null;
            return false;
        }
        if (!newPath.sameAs(path)) path = newPath;
        if (isDone()) return false;
        if (path.m_77398_() <= 0) return false;
        speedModifier = speed;
        Vec3 pos = getTempMobPos();
        lastStuckCheck = tick;
        lastStuckCheckPos = pos;
        lastProgressTick = tick;
        lastProgressNode = path.getNextNodeIndex();
        return true;
    }

    public Path m_26570_() { return path; } // getPath

    public void tick() {
        tick++;
        if (hasDelayedRecomputation) recomputePath();
        if (isDone()) return;
        if (canUpdatePath()) followThePath();
        if (!isDone()) {
            Vec3 next = path.getNextEntityPos(mob);
            // Passes the node's own height; the game passes the floor level it finds under the
            // node.
            mob.getMoveControl().setWantedPosition(next.f_82479_, next.f_82480_, next.f_82481_, speedModifier);
        }
    }

    protected void followThePath() {
        Vec3 pos = getTempMobPos();
        float width = mob.m_20205_();
        maxDistanceToWaypoint = width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
        BlockPos next = path.getNextNodePos();
        double dx = Math.abs(mob.getX() - (next.m_123341_() + 0.5D));
        double dy = Math.abs(mob.getY() - next.m_123342_());
        double dz = Math.abs(mob.getZ() - (next.m_123343_() + 0.5D));
        // Advances only on reaching the node; the game also skips ahead when the next node's type
        // allows cutting corners and the mob is already heading past it.
        if (dx < maxDistanceToWaypoint && dz < maxDistanceToWaypoint && dy < 1.0D) path.advance();
        doStuckDetection(pos);
    }

    /** Gives up when the mob made too little progress in 100 ticks or is stuck on one node too long. */
    protected void doStuckDetection(Vec3 pos) {
        if (tick - lastStuckCheck > 100) {
            float speed = mob.getSpeed() >= 1.0F ? mob.getSpeed() : mob.getSpeed() * mob.getSpeed();
            float threshold = speed * 100.0F * 0.25F;
            if (pos.m_82557_(lastStuckCheckPos) < (double) (threshold * threshold)) {
                isStuck = true;
                stop();
            } else {
                isStuck = false;
            }
            lastStuckCheck = tick;
            lastStuckCheckPos = pos;
        }
        if (path != null && !path.m_77392_()) {
            if (path.getNextNodeIndex() != lastProgressNode) {
                lastProgressNode = path.getNextNodeIndex();
                lastProgressTick = tick;
            } else if (tick - lastProgressTick > 200) {
                isStuck = true;
                stop();
            }
        }
    }

    private void resetStuckTimeout() {
        lastProgressTick = tick;
        lastProgressNode = -1;
    }

    public boolean isDone() { return path == null || path.m_77392_(); }

    public void m_26573_() { path = null; } // stop

    public void stop() { m_26573_(); }

    protected Vec3 getTempMobPos() { return mob.m_20182_(); }

    protected boolean canUpdatePath() { return true; }

    public void setCanFloat(boolean canFloat) { this.canFloat = canFloat; }

    public void setCanOpenDoors(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; }

    // ---- A* ----

    private VoxelShape collision(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60812_(level, pos);
    }

    private final class Search {
        final Map<Long, Boolean> passable = new HashMap<>();
        final Map<Long, Boolean> floor = new HashMap<>();
        final Map<Long, Fluid> fluids = new HashMap<>();
        final int height = Math.max(1, Mth.m_14165_(mob.m_20206_()));
        final int minY = level.m_141937_();
        final int maxY = level.m_151558_();

        boolean passable(int x, int y, int z) {
            return passable.computeIfAbsent(posKey(x, y, z), k -> {
                BlockPos pos = new BlockPos(x, y, z);
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) return true;
                return state.m_60812_(level, pos).m_83281_();
            });
        }

        boolean floor(int x, int y, int z) {
            return floor.computeIfAbsent(posKey(x, y, z), k -> !collision(new BlockPos(x, y, z)).m_83281_());
        }

        Fluid fluid(int x, int y, int z) {
            return fluids.computeIfAbsent(posKey(x, y, z), k -> {
                FluidState state = level.m_6425_(new BlockPos(x, y, z));
                return state == null ? Fluids.EMPTY : state.getType();
            });
        }

        boolean isWater(int x, int y, int z) {
            Fluid f = fluid(x, y, z);
            return f == Fluids.f_76193_ || f == Fluids.f_76192_;
        }

        boolean isLava(int x, int y, int z) {
            Fluid f = fluid(x, y, z);
            return f == Fluids.f_76195_ || f == Fluids.FLOWING_LAVA;
        }

        /**
         * Checks a single block column; the game's walk evaluator also tests the mob's width,
         * keeping wide mobs out of gaps narrower than themselves.
         */
        boolean clearColumn(int x, int y, int z) {
            if (y < minY || y + height > maxY) return false;
            for (int i = 0; i < height; i++) if (!passable(x, y + i, z)) return false;
            return true;
        }

        /** The pathfinding malus of standing at the cell, or -1 when it is not a place to stand. */
        float malus(int x, int y, int z) {
            if (!clearColumn(x, y, z)) return -1.0F;
            boolean water = isWater(x, y, z);
            boolean lava = isLava(x, y, z) || isLava(x, y - 1, z);
            if (lava) return mob.getPathfindingMalus(BlockPathTypes.LAVA);
            if (water) return canFloat || floor(x, y - 1, z) ? mob.getPathfindingMalus(BlockPathTypes.WATER) : -1.0F;
            if (!floor(x, y - 1, z)) return -1.0F;
            return mob.getPathfindingMalus(BlockPathTypes.WALKABLE);
        }
    }

    private static long posKey(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    private record SearchNode(int x, int y, int z) {
        long key() { return posKey(x, y, z); }
    }

    protected Path findPath(Set<BlockPos> targets, float maxRange, int accuracy, int maxVisited) {
        Search search = new Search();
        BlockPos startPos = getStartPos(search);
        SearchNode start = new SearchNode(startPos.m_123341_(), startPos.m_123342_(), startPos.m_123343_());
        Map<Long, Float> g = new HashMap<>();
        Map<Long, SearchNode> cameFrom = new HashMap<>();
        Set<Long> closed = new HashSet<>();
        PriorityQueue<Object[]> open = new PriorityQueue<>(Comparator.comparingDouble(o -> (Float) o[1]));
        g.put(start.key(), 0.0F);
        open.add(new Object[]{start, heuristic(start, targets)});
        Map<BlockPos, SearchNode> best = new HashMap<>();
        Map<BlockPos, Float> bestH = new HashMap<>();
        SearchNode reached = null;
        BlockPos reachedTarget = null;
        int visited = 0;
        while (!open.isEmpty() && visited < Math.max(1, maxVisited)) {
            SearchNode node = (SearchNode) open.poll()[0];
            if (!closed.add(node.key())) continue;
            visited++;
            for (BlockPos target : targets) {
                float h = distance(node, target);
                Float prev = bestH.get(target);
                if (prev == null || h < prev) {
                    bestH.put(target, h);
                    best.put(target, node);
                }
                if (manhattan(node, target) <= accuracy) {
                    reached = node;
                    reachedTarget = target;
                }
            }
            if (reached != null) break;
            for (SearchNode next : neighbours(search, node)) {
                if (closed.contains(next.key())) continue;
                // Bounds the search by straight-line distance from the start; the game bounds it
                // by distance walked along the path, so winding routes are cut off sooner there.
                if (Math.sqrt((next.x - start.x) * (next.x - start.x) + (next.y - start.y) * (next.y - start.y)
                        + (next.z - start.z) * (next.z - start.z)) >= maxRange) continue;
                float malus = search.malus(next.x, next.y, next.z);
                float step = (float) Math.sqrt((next.x - node.x) * (next.x - node.x) + (next.y - node.y) * (next.y - node.y)
                        + (next.z - node.z) * (next.z - node.z));
                float cost = g.get(node.key()) + step + Math.max(0.0F, malus);
                Float known = g.get(next.key());
                if (known == null || cost < known) {
                    g.put(next.key(), cost);
                    cameFrom.put(next.key(), node);
                    open.add(new Object[]{next, cost + heuristic(next, targets) * 1.5F});
                }
            }
        }
        SearchNode end;
        BlockPos target;
        boolean canReach;
        if (reached != null) {
            end = reached;
            target = reachedTarget;
            canReach = true;
        } else {
            target = null;
            end = null;
            float bestDist = Float.MAX_VALUE;
            for (BlockPos t : targets) {
                SearchNode n = best.get(t);
                if (n != null && bestH.get(t) < bestDist) {
                    bestDist = bestH.get(t);
                    end = n;
                    target = t;
                }
            }
            if (end == null) return null;
            canReach = false;
        }
        LinkedList<Node> nodes = new LinkedList<>();
        SearchNode cur = end;
        while (cur != null) {
            nodes.addFirst(new Node(cur.x, cur.y, cur.z));
            cur = cameFrom.get(cur.key());
        }
        return new Path(nodes, target, canReach);
    }

    private BlockPos getStartPos(Search search) {
        int x = Mth.floor(mob.getX());
        int z = Mth.floor(mob.getZ());
        int y = Mth.floor(mob.getY() + 0.001D);
        if (mob.m_20069_() && canFloat) {
            while (search.isWater(x, y, z) && search.isWater(x, y + 1, z) && y < search.maxY) y++;
            return new BlockPos(x, y, z);
        }
        if (!search.passable(x, y, z) && search.passable(x, y + 1, z)) return new BlockPos(x, y + 1, z);
        for (int dy = 0; dy < 4; dy++) {
            if (search.malus(x, y - dy, z) >= 0.0F) return new BlockPos(x, y - dy, z);
        }
        return new BlockPos(x, y, z);
    }

    private List<SearchNode> neighbours(Search search, SearchNode node) {
        List<SearchNode> result = new ArrayList<>(8);
        int[][] dirs = {{0, 1}, {-1, 0}, {1, 0}, {0, -1}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
        boolean[] cardinalOk = new boolean[4];
        for (int i = 0; i < dirs.length; i++) {
            int dx = dirs[i][0], dz = dirs[i][1];
            if (i >= 4) {
                int a = dx == -1 ? 1 : 2;
                int b = dz == -1 ? 3 : 0;
                if (!cardinalOk[a] || !cardinalOk[b]) continue;
            }
            SearchNode next = stepTo(search, node, node.x + dx, node.z + dz, i >= 4);
            if (next != null) {
                result.add(next);
                if (i < 4 && next.y == node.y) cardinalOk[i] = true;
            }
        }
        if (canFloat && search.isWater(node.x, node.y, node.z) && search.malus(node.x, node.y + 1, node.z) >= 0.0F) {
            result.add(new SearchNode(node.x, node.y + 1, node.z));
        }
        return result;
    }

    /** The cell reached by stepping to column (x, z): level, one up (a jump) or down a fall of at most maxFallDistance. */
    private SearchNode stepTo(Search search, SearchNode from, int x, int z, boolean diagonal) {
        int y = from.y;
        if (search.malus(x, y, z) >= 0.0F) return new SearchNode(x, y, z);
        if (diagonal) return null;
        if (search.clearColumn(from.x, y + 1, from.z) && search.malus(x, y + 1, z) >= 0.0F && search.floor(x, y, z)) {
            return new SearchNode(x, y + 1, z);
        }
        if (!search.clearColumn(x, y, z)) return null;
        for (int drop = 1; drop <= maxFallDistance; drop++) {
            int ny = y - drop;
            if (ny < search.minY) return null;
            if (!search.passable(x, ny, z)) return null;
            if (search.malus(x, ny, z) >= 0.0F) return new SearchNode(x, ny, z);
            if (search.isWater(x, ny, z) || search.isLava(x, ny, z)) return null;
        }
        return null;
    }

    private static float heuristic(SearchNode node, Set<BlockPos> targets) {
        float best = Float.MAX_VALUE;
        for (BlockPos t : targets) best = Math.min(best, distance(node, t));
        return best;
    }

    private static float distance(SearchNode n, BlockPos t) {
        float dx = t.m_123341_() - n.x, dy = t.m_123342_() - n.y, dz = t.m_123343_() - n.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static int manhattan(SearchNode n, BlockPos t) {
        return Math.abs(t.m_123341_() - n.x) + Math.abs(t.m_123342_() - n.y) + Math.abs(t.m_123343_() - n.z);
    }
}
