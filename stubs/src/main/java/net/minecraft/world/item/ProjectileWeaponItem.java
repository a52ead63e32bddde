// Stand-in of Minecraft 1.20.1 (not the game): ProjectileWeaponItem, the base of bows and crossbows (enchantability 1).
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Item.Properties properties) { super(properties); }

    @Override
    public int getEnchantmentValue() { return 1; }
}
