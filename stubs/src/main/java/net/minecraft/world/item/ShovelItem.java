// Stand-in of Minecraft 1.20.1 (not the game): ShovelItem, the shovel: a DiggerItem for blocks in #minecraft:mineable/shovel.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, blockTag("mineable/shovel"), properties);
    }
}
