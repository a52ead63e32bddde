// Stand-in of Minecraft 1.20.1 (not the game): EnchantedBookItem, a book storing enchantments in its StoredEnchantments list.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public static final String TAG_STORED_ENCHANTMENTS = "StoredEnchantments";

    public EnchantedBookItem(Item.Properties properties) { super(properties); }

    @Override
    public boolean isEnchantable(ItemStack stack) { return false; }

    public static ListTag m_41163_(ItemStack stack) { // getEnchantments
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128437_(TAG_STORED_ENCHANTMENTS, 10) : new ListTag();
    }

    /** Adds the enchantment, or raises the stored level of the same enchantment. */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) { // addEnchantment
        ListTag list = m_41163_(stack);
        ResourceLocation id = EnchantmentHelper.getEnchantmentId(instance.f_44947_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation entryId = EnchantmentHelper.getEnchantmentId(entry);
            if (entryId != null && entryId.equals(id)) {
                if (EnchantmentHelper.getEnchantmentLevel(entry) < instance.f_44948_) EnchantmentHelper.setEnchantmentLevel(entry, instance.f_44948_);
                return;
            }
        }
        list.add(EnchantmentHelper.storeEnchantment(id, instance.f_44948_));
        stack.m_41784_().m_128365_(TAG_STORED_ENCHANTMENTS, list);
    }

    /** The game's name: the librarian's EnchantBookForEmeralds invokes it (LibrarianBookPriceMixin modifies its argument). */
    public static ItemStack createForEnchantment(EnchantmentInstance instance) {
        ItemStack book = new ItemStack(Items.f_42690_);
        m_41153_(book, instance);
        return book;
    }

    public static ItemStack m_41161_(EnchantmentInstance instance) { return createForEnchantment(instance); } // createForEnchantment
}
