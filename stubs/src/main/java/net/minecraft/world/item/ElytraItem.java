// Stand-in of Minecraft 1.20.1 (not the game): ElytraItem, chest-slot wings, usable until one durability point is left.
package net.minecraft.world.item;

public class ElytraItem extends Item {
    public ElytraItem(Item.Properties properties) { super(properties); }
}
