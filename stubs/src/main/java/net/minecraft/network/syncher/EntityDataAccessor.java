// Stand-in of Minecraft 1.20.1 (not the game): EntityDataAccessor, the id and serializer of one synched entity value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
