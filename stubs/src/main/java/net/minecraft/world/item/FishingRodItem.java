// Stand-in of Minecraft 1.20.1 (not the game): FishingRodItem, a rod (durability 64, enchantability 1); casting is the entity owner's FishingHook.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) { super(properties); }

    @Override
    public int getEnchantmentValue() { return 1; }
}
