// Stand-in of Minecraft 1.20.1 (not the game): MobType, the creature family (undead, illager...) that effects and allies depend on.
package net.minecraft.world.entity;

public class MobType {
    public static final MobType UNDEFINED = new MobType();
    public static final MobType UNDEAD = new MobType();
    public static final MobType ILLAGER = new MobType();
    public static final MobType WATER = new MobType();
}
