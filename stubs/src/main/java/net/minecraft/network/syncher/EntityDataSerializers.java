// Stand-in of Minecraft 1.20.1 (not the game): EntityDataSerializers, the value kinds entities synch.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple(); // INT
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple(); // BOOLEAN
    public static final EntityDataSerializer<Long> f_244073_ = EntityDataSerializer.simple(); // LONG
}
