// Stand-in of Minecraft 1.20.1 (not the game): Position, a point with double coordinates.
package net.minecraft.core;

public interface Position {
    double m_7096_(); // x
    double m_7098_(); // y
    double m_7094_(); // z
}
