// Stand-in of Minecraft 1.20.1 (not the game): ItemDisplayContext, where an item is being drawn (hands, head, GUI, ground, frame).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED;
}
