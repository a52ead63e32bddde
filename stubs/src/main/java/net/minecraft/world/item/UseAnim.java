// Stand-in of Minecraft 1.20.1 (not the game): UseAnim, how an item in use is held (shields block, potions are drunk).
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH;
}
