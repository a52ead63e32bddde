/*
 * Leggings armor item whose material values all come from the shared
 * VisilliaShortsMaterial.INSTANCE constant.
 */
package com.weldarex;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;

public class VisilliaShortsItem extends ArmorItem {
    public VisilliaShortsItem(Item.Properties properties) {
        super(VisilliaShortsMaterial.INSTANCE, ArmorItem.Type.LEGGINGS, properties);
    }
}
