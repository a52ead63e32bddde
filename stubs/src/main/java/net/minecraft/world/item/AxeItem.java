// Stand-in of Minecraft 1.20.1 (not the game): AxeItem, the axe: a DiggerItem for blocks in #minecraft:mineable/axe.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, blockTag("mineable/axe"), properties);
    }
}
