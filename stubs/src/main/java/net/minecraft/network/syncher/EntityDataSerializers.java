// Stand-in of Minecraft 1.20.1 (not the game): EntityDataSerializers, the value kinds entities synch.
package net.minecraft.network.syncher;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple(); // INT
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple(); // BOOLEAN
    public static final EntityDataSerializer<Long> f_244073_ = EntityDataSerializer.simple(); // LONG
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.simple();
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.simple();
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.simple();
    public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = EntityDataSerializer.simple();
    public static final EntityDataSerializer<Pose> POSE = EntityDataSerializer.simple();
}
