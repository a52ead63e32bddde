// Stand-in of Minecraft 1.20.1 (not the game): EnchantmentInstance, an enchantment at a level (weighted by its rarity when rolled).
package net.minecraft.world.item.enchantment;

public class EnchantmentInstance {
    public final Enchantment f_44947_; // enchantment
    public final int f_44948_; // level

    public EnchantmentInstance(Enchantment enchantment, int level) {
        this.f_44947_ = enchantment;
        this.f_44948_ = level;
    }

    public int getWeight() { return f_44947_.getRarity().getWeight(); }

    @Override
    public String toString() { return f_44947_ + " " + f_44948_; }
}
