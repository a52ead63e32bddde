// Stand-in of Minecraft 1.20.1 (not the game): BookItem, a plain book: enchantable alone (enchantability 1).
package net.minecraft.world.item;

public class BookItem extends Item {
    public BookItem(Item.Properties properties) { super(properties); }

    @Override
    public boolean isEnchantable(ItemStack stack) { return stack.m_41613_() == 1; }

    @Override
    public int getEnchantmentValue() { return 1; }
}
