// Stand-in of Minecraft 1.20.1 (not the game): ItemLike, anything that names an item (items, blocks).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
