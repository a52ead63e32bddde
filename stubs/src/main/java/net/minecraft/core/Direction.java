// Stand-in of Minecraft 1.20.1 (not the game): Direction, the six block faces with their axes and steps.
package net.minecraft.core;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.util.Mth;

public enum Direction {
    DOWN(1, -1, Axis.Y, 0, -1, 0), UP(0, -1, Axis.Y, 0, 1, 0), NORTH(3, 2, Axis.Z, 0, 0, -1),
    SOUTH(2, 0, Axis.Z, 0, 0, 1), WEST(5, 1, Axis.X, -1, 0, 0), EAST(4, 3, Axis.X, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int opposite, data2d, stepX, stepY, stepZ;
    private final Axis axis;

    Direction(int opposite, int data2d, Axis axis, int x, int y, int z) {
        this.opposite = opposite;
        this.data2d = data2d;
        this.axis = axis;
        this.stepX = x;
        this.stepY = y;
        this.stepZ = z;
    }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }
    public int get2DDataValue() { return data2d; }
    public AxisDirection getAxisDirection() { return stepX + stepY + stepZ > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }
    @Override public String toString() { return name().toLowerCase(Locale.ROOT); }

    public Direction m_122424_() { return values()[opposite]; } // getOpposite
    public Direction.Axis m_122434_() { return axis; } // getAxis

    public Direction m_122427_() { // getClockWise
        if (axis == Axis.Y) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return BY_2D[(data2d + 1) & 3];
    }

    public Direction m_122428_() { // getCounterClockWise
        if (axis == Axis.Y) throw new IllegalStateException("Unable to get CCW facing of " + this);
        return BY_2D[(data2d + 3) & 3];
    }

    public static Direction from2DDataValue(int i) { return BY_2D[Math.abs(i % 4)]; }
    public static Direction fromYRot(double yRot) { return from2DDataValue(Mth.floor(yRot / 90.0D + 0.5D) & 3); }

    /** The face whose normal has the largest dot product with (x, y, z); NORTH for a zero vector. */
    public static Direction m_122366_(double x, double y, double z) { // getNearest
        Direction best = NORTH;
        float bestDot = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = (float) x * d.stepX + (float) y * d.stepY + (float) z * d.stepZ;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }


    public enum Axis implements Predicate<Direction> {
        X, Y, Z;

        public boolean isHorizontal() { return this != Y; }
        public boolean test(Direction d) { return d != null && d.axis == this; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        @Override public String toString() { return name().toLowerCase(Locale.ROOT); }
    }

    public enum AxisDirection { POSITIVE, NEGATIVE }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) { this.faces = List.of(faces); }

        /**
         * A null direction throws NullPointerException here because a List.of list rejects null
         * lookups, while the game's test returns false.
         */
        public boolean test(Direction d) { return faces.contains(d); }
        public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
