/*
 * Gives the item a per-stack maximum damage read from an integer NBT entry, falling back to 1. The
 * server-side inventory tick keeps that entry in step with the level's difficulty, and
 * maxDurability returns 1 for every difficulty, so the stored value and the fallback agree. Two
 * enchantments are refused at the table, and so are books whose stored list holds
 * minecraft:mending or minecraft:unbreaking.
 */
package com.weldarex;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class MagicianSphereItem extends Item {
    /**
     * Integer entry that getMaxDamage reads as the stack's maximum damage.
     */
    private static final String MAX_DURABILITY_TAG = "weldarex_magician_max_durability";
    public static final String SPHERE_ENCHANTED_ITEM_TAG = "weldarex_magician_sphere_enchanted";

    public MagicianSphereItem(Properties properties) {
        super(properties.m_41503_(1));
    }

    /**
     * Ignores its argument and returns 1 for every difficulty.
     */
    public static int maxDurability(Difficulty difficulty) {
        return 1;
    }

    /**
     * Acts only on non-empty stacks of SPHERA_MAGISTR, and writes only when the entry is missing
     * or differs, so an up-to-date stack is not rewritten every tick.
     */
    public static void updateDurabilityForDifficulty(ItemStack stack, Difficulty difficulty) {
        if (stack.m_41619_() || !stack.m_150930_(WeldaRex.SPHERA_MAGISTR.get())) {
            return;
        }

        int max = maxDurability(difficulty);
        if (!stack.m_41782_()
                || !stack.m_41783_().m_128441_(MAX_DURABILITY_TAG)
                || stack.m_41783_().m_128451_(MAX_DURABILITY_TAG) != max) {
            stack.m_41784_().m_128405_(MAX_DURABILITY_TAG, max);
        }
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_(MAX_DURABILITY_TAG)) {
            return stack.m_41783_().m_128451_(MAX_DURABILITY_TAG);
        }
        return 1;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        // The two Enchantments constants named here are refused; every other enchantment follows
        // the superclass.
        if (enchantment == Enchantments.f_44962_ || enchantment == Enchantments.f_44986_) {
            return false;
        }
        return super.canApplyAtEnchantingTable(stack, enchantment);
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // Only an Items.f_42690_ stack has its stored list scanned; any entry whose id is
        // minecraft:mending or minecraft:unbreaking refuses the book.
        if (book.m_150930_(Items.f_42690_)) {
            ListTag storedEnchantments = EnchantedBookItem.m_41163_(book);
            for (int i = 0; i < storedEnchantments.size(); i++) {
                String id = storedEnchantments.m_128728_(i).m_128461_("id");
                if (id.equals("minecraft:mending") || id.equals("minecraft:unbreaking")) {
                    return false;
                }
            }
        }
        return super.isBookEnchantable(stack, book);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only when f_46443_ is false, passing the level's m_46791_ value.
        if (!level.f_46443_) {
            updateDurabilityForDifficulty(stack, level.m_46791_());
        }
    }
}
