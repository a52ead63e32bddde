// Stand-in of Minecraft 1.20.1 (not the game): PickaxeItem, the pickaxe: a DiggerItem for blocks in #minecraft:mineable/pickaxe.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, blockTag("mineable/pickaxe"), properties);
    }
}
