// Stand-in of Minecraft 1.20.1 (not the game): HoeItem, the hoe: a DiggerItem for blocks in #minecraft:mineable/hoe.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, blockTag("mineable/hoe"), properties);
    }
}
