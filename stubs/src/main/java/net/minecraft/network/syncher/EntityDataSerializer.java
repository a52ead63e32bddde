// Stand-in of Minecraft 1.20.1 (not the game): EntityDataSerializer, the kind of a synched value (no network here).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    static <T> EntityDataSerializer<T> simple() { return new EntityDataSerializer<>() { }; }
}
