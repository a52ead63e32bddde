// Stand-in of Minecraft 1.20.1 (not the game): TridentItem, a spear held back while in use; throwing is not modelled.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) { super(properties); }

    @Override
    public int m_8105_(ItemStack stack) { return 72000; }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.SPEAR; }

    @Override
    public int getEnchantmentValue() { return 1; }
}
