// Stand-in of Minecraft 1.20.1 (not the game): StringRepresentable, a value with a serialized name (block state property values).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
