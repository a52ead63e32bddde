// Stand-in of Minecraft 1.20.1 (not the game): EnchantmentHelper, enchantment tags on stacks and the enchanting table's rolls, by the game's rules.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentHelper {
    public static CompoundTag storeEnchantment(ResourceLocation id, int level) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", String.valueOf(id));
        // Here "lvl" is stored as an int tag, while the game writes it as a short. Reads clamp it
        // to 0..255 either way.
        tag.m_128405_("lvl", level);
        return tag;
    }

    /**
     * This also stores an int, where the game stores a short.
     */
    public static void setEnchantmentLevel(CompoundTag tag, int level) { tag.m_128405_("lvl", level); }

    public static int getEnchantmentLevel(CompoundTag tag) { return Math.max(0, Math.min(255, tag.m_128451_("lvl"))); }

    public static ResourceLocation getEnchantmentId(CompoundTag tag) { return ResourceLocation.m_135820_(tag.m_128461_("id")); }

    public static ResourceLocation getEnchantmentId(Enchantment enchantment) { return BuiltInRegistries.f_256876_.m_7981_(enchantment); }

    /** The level in the stack's Enchantments list (a book's StoredEnchantments are not read). */
    public static int getTagEnchantmentLevel(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = getEnchantmentId(enchantment);
        ListTag list = stack.getEnchantmentTags();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation entryId = getEnchantmentId(entry);
            if (entryId != null && entryId.equals(id)) return getEnchantmentLevel(entry);
        }
        return 0;
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) { return stack.getEnchantmentLevel(enchantment); } // getItemEnchantmentLevel

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) { // getEnchantments
        ListTag list = stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(stack) : stack.getEnchantmentTags();
        return deserializeEnchantments(list);
    }

    public static Map<Enchantment, Integer> deserializeEnchantments(ListTag list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = getEnchantmentId(entry);
            if (id != null && BuiltInRegistries.f_256876_.containsKey(id)) {
                map.put(BuiltInRegistries.f_256876_.m_7745_(id), getEnchantmentLevel(entry));
            }
        }
        return map;
    }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) { // setEnchantments
        ListTag list = new ListTag();
        boolean book = stack.m_150930_(Items.f_42690_);
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            Enchantment enchantment = entry.getKey();
            if (enchantment == null) continue;
            int level = entry.getValue();
            list.add(storeEnchantment(getEnchantmentId(enchantment), level));
            if (book) EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(enchantment, level));
        }
        if (list.isEmpty()) {
            stack.removeTagKey("Enchantments");
        } else if (!book) {
            stack.addTagElement("Enchantments", list);
        }
    }

    /** The highest level of the enchantment among the entity's items in the enchantment's slots. */
    public static int getEnchantmentLevel(Enchantment enchantment, LivingEntity entity) {
        int best = 0;
        for (ItemStack stack : enchantment.getSlotItems(entity).values()) best = Math.max(best, m_44843_(enchantment, stack));
        return best;
    }

    public static int getMobLooting(LivingEntity entity) { return getEnchantmentLevel(Enchantments.MOB_LOOTING, entity); }

    public static boolean m_44859_(Collection<Enchantment> existing, Enchantment candidate) { // isEnchantmentCompatible
        for (Enchantment enchantment : existing) {
            if (!enchantment.isCompatibleWith(candidate)) return false;
        }
        return true;
    }

    /** The table's cost of row slot (0..2) with the given bookshelf count; 0 for items without enchantability. */
    public static int getEnchantmentCost(RandomSource random, int slot, int bookshelves, ItemStack stack) {
        if (stack.getEnchantmentValue() <= 0) return 0;
        if (bookshelves > 15) bookshelves = 15;
        int base = random.m_188503_(8) + 1 + (bookshelves >> 1) + random.m_188503_(bookshelves + 1);
        if (slot == 0) return Math.max(base / 3, 1);
        return slot == 1 ? base * 2 / 3 + 1 : Math.max(base, bookshelves * 2);
    }

    /**
     * The game's roll: the power is raised by the item's enchantability and spread by +-15%, then one weighted
     * pick from the fitting enchantments, and more picks while nextInt(50) <= power (halved each time).
     */
    public static List<EnchantmentInstance> m_220297_(RandomSource random, ItemStack stack, int level, boolean allowTreasure) { // selectEnchantment
        List<EnchantmentInstance> chosen = new ArrayList<>();
        int enchantability = stack.getEnchantmentValue();
        if (enchantability <= 0) return chosen;
        level += 1 + random.m_188503_(enchantability / 4 + 1) + random.m_188503_(enchantability / 4 + 1);
        float spread = (random.m_188501_() + random.m_188501_() - 1.0F) * 0.15F;
        level = Math.max(1, Math.round((float) level + (float) level * spread));
        List<EnchantmentInstance> available = getAvailableEnchantmentResults(level, stack, allowTreasure);
        if (!available.isEmpty()) {
            EnchantmentInstance first = weightedPick(random, available);
            if (first != null) chosen.add(first);
            while (random.m_188503_(50) <= level) {
                if (!chosen.isEmpty()) filterCompatibleEnchantments(available, chosen.get(chosen.size() - 1));
                if (available.isEmpty()) break;
                EnchantmentInstance next = weightedPick(random, available);
                if (next != null) chosen.add(next);
                level /= 2;
            }
        }
        return chosen;
    }

    /** The enchant_with_levels roll: a book becomes an enchanted book holding the picks. */
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int level, boolean allowTreasure) {
        List<EnchantmentInstance> chosen = m_220297_(random, stack, level, allowTreasure);
        ItemStack result = stack.m_150930_(Items.f_42517_) ? new ItemStack(Items.f_42690_) : stack;
        for (EnchantmentInstance e : chosen) {
            if (result.m_150930_(Items.f_42690_)) EnchantedBookItem.m_41153_(result, e);
            else result.m_41663_(e.f_44947_, e.f_44948_);
        }
        return result;
    }

    private static EnchantmentInstance weightedPick(RandomSource random, List<EnchantmentInstance> entries) {
        int total = 0;
        for (EnchantmentInstance entry : entries) total += entry.getWeight();
        if (total == 0) return null;
        int roll = random.m_188503_(total);
        for (EnchantmentInstance entry : entries) {
            roll -= entry.getWeight();
            if (roll < 0) return entry;
        }
        return null;
    }

    public static void filterCompatibleEnchantments(List<EnchantmentInstance> entries, EnchantmentInstance picked) {
        Iterator<EnchantmentInstance> it = entries.iterator();
        while (it.hasNext()) {
            if (!picked.f_44947_.isCompatibleWith(it.next().f_44947_)) it.remove();
        }
    }

    /** Each table-rollable enchantment at the highest level whose cost window holds the power. */
    public static List<EnchantmentInstance> getAvailableEnchantmentResults(int power, ItemStack stack, boolean allowTreasure) {
        List<EnchantmentInstance> list = new ArrayList<>();
        boolean book = stack.m_150930_(Items.f_42517_);
        for (Enchantment enchantment : BuiltInRegistries.f_256876_) {
            if ((enchantment.m_6591_() && !allowTreasure) || !enchantment.m_6592_()) continue;
            if (!enchantment.canApplyAtEnchantingTable(stack) && !(book && enchantment.isAllowedOnBooks())) continue;
            for (int level = enchantment.m_6586_(); level > enchantment.m_44702_() - 1; --level) {
                if (power >= enchantment.m_6183_(level) && power <= enchantment.m_6175_(level)) {
                    list.add(new EnchantmentInstance(enchantment, level));
                    break;
                }
            }
        }
        return list;
    }
}
