// Stand-in of Minecraft 1.20.1 (not the game): VillagerTrades, the trade listings per profession and level (librarian books, a few plain trades).
package net.minecraft.world.entity.npc;

import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.ItemLike;

public class VillagerTrades {
    /** Listings by profession and level 1..5 (Forge's VillagerTradingManager rewrites this after VillagerTradesEvent). */
    public static final Map<VillagerProfession, Map<Integer, ItemListing[]>> TRADES = new HashMap<>();

    static {
        // Only the fisherman, librarian and toolsmith get listings here, from a reduced set of
        // trades, so every other job builds no offers; the game fills in all jobs except none and
        // nitwit.
        TRADES.put(VillagerProfession.f_35591_, levels(
                new ItemListing[]{new EmeraldForItems(Items.f_42413_, 10, 16, 2)},
                new ItemListing[]{new EmeraldForItems(Items.f_42406_, 15, 16, 10)},
                new ItemListing[]{new ItemsForEmeralds(Items.f_42523_, 3, 1, 12, 10)},
                new ItemListing[]{new EmeraldForItems(Items.f_42517_, 4, 12, 15)},
                new ItemListing[]{new EmeraldForItems(Items.PUFFERFISH, 4, 12, 30), new EmeraldsForVillagerTypeItem(1, 12, 30, Map.of(
                        VillagerType.PLAINS, Items.OAK_BOAT, VillagerType.TAIGA, Items.SPRUCE_BOAT, VillagerType.SNOW, Items.SPRUCE_BOAT,
                        VillagerType.DESERT, Items.JUNGLE_BOAT, VillagerType.JUNGLE, Items.JUNGLE_BOAT, VillagerType.SAVANNA,
                        Items.ACACIA_BOAT, VillagerType.SWAMP, Items.DARK_OAK_BOAT))}));
        TRADES.put(VillagerProfession.f_35594_, levels(
                new ItemListing[]{new EnchantBookForEmeralds(1), new EmeraldForItems(Items.f_42517_, 4, 12, 2)},
                new ItemListing[]{new EmeraldForItems(Items.f_42517_, 4, 12, 10), new EnchantBookForEmeralds(5)},
                new ItemListing[]{new EnchantBookForEmeralds(10), new ItemsForEmeralds(Items.f_42517_, 1, 1, 12, 20)},
                new ItemListing[]{new EnchantBookForEmeralds(15), new EmeraldForItems(Items.f_42517_, 2, 12, 30)},
                new ItemListing[]{new ItemsForEmeralds(Items.f_42656_, 20, 1, 12, 30)}));
        TRADES.put(VillagerProfession.TOOLSMITH, levels(
                new ItemListing[]{new EmeraldForItems(Items.f_42413_, 15, 16, 2)},
                new ItemListing[]{new EmeraldForItems(Items.f_42416_, 4, 12, 10)},
                new ItemListing[]{new ItemsForEmeralds(Items.f_42385_, 7, 1, 3, 10)},
                new ItemListing[]{new EmeraldForItems(Items.f_42415_, 1, 12, 30)},
                new ItemListing[]{new ItemsForEmeralds(Items.f_42390_, 18, 1, 3, 30)}));
    }

    private static Map<Integer, ItemListing[]> levels(ItemListing[]... byLevel) {
        Map<Integer, ItemListing[]> map = new TreeMap<>();
        for (int i = 0; i < byLevel.length; i++) map.put(i + 1, byLevel[i]);
        return map;
    }

    public interface ItemListing {
        MerchantOffer m_213663_(Entity trader, RandomSource random); // getOffer
    }

    /** The villager buys items for one emerald. */
    public static class EmeraldForItems implements ItemListing {
        private final Item item;
        private final int cost;
        private final int maxUses;
        private final int villagerXp;
        private final float priceMultiplier = 0.05F;

        public EmeraldForItems(ItemLike item, int cost, int maxUses, int villagerXp) {
            this.item = item.asItem();
            this.cost = cost;
            this.maxUses = maxUses;
            this.villagerXp = villagerXp;
        }

        @Override
        public MerchantOffer m_213663_(Entity trader, RandomSource random) { // getOffer
            return new MerchantOffer(new ItemStack(item, cost), new ItemStack(Items.f_42616_), maxUses, villagerXp, priceMultiplier);
        }
    }

    /** The villager buys the item of its biome type (a fisherman's boat) for one emerald. */
    public static class EmeraldsForVillagerTypeItem implements ItemListing {
        private final Map<VillagerType, Item> trades;
        private final int cost;
        private final int maxUses;
        private final int villagerXp;

        public EmeraldsForVillagerTypeItem(int cost, int maxUses, int villagerXp, Map<VillagerType, Item> trades) {
            // The game's constructor throws when any registered villager type is missing from the
            // map; this one accepts any map without checking.
            this.trades = trades;
            this.cost = cost;
            this.maxUses = maxUses;
            this.villagerXp = villagerXp;
        }

        @Override
        public MerchantOffer m_213663_(Entity trader, RandomSource random) { // getOffer
            if (!(trader instanceof Villager villager)) return null;
            ItemStack item = new ItemStack(trades.get(villager.m_7141_().getType()), cost);
            return new MerchantOffer(item, new ItemStack(Items.f_42616_), maxUses, villagerXp, 0.05F);
        }
    }

    /** The villager sells items for emeralds. */
    public static class ItemsForEmeralds implements ItemListing {
        private final ItemStack itemStack;
        private final int emeraldCost;
        private final int numberOfItems;
        private final int maxUses;
        private final int villagerXp;
        private final float priceMultiplier;

        public ItemsForEmeralds(Item item, int emeraldCost, int numberOfItems, int maxUses, int villagerXp) {
            this(new ItemStack(item), emeraldCost, numberOfItems, maxUses, villagerXp, 0.05F);
        }

        public ItemsForEmeralds(ItemStack stack, int emeraldCost, int numberOfItems, int maxUses, int villagerXp, float priceMultiplier) {
            this.itemStack = stack;
            this.emeraldCost = emeraldCost;
            this.numberOfItems = numberOfItems;
            this.maxUses = maxUses;
            this.villagerXp = villagerXp;
            this.priceMultiplier = priceMultiplier;
        }

        @Override
        public MerchantOffer m_213663_(Entity trader, RandomSource random) { // getOffer
            return new MerchantOffer(new ItemStack(Items.f_42616_, emeraldCost), itemStack.m_255036_(numberOfItems), maxUses,
                    villagerXp, priceMultiplier);
        }
    }

    /** The librarian's book: a random tradeable enchantment at a random level, priced as the game does. */
    public static class EnchantBookForEmeralds implements ItemListing {
        private final int villagerXp;

        public EnchantBookForEmeralds(int villagerXp) {
            this.villagerXp = villagerXp;
        }

        @Override
        public MerchantOffer m_213663_(Entity trader, RandomSource random) { return getOffer(trader, random); } // getOffer

        public MerchantOffer getOffer(Entity trader, RandomSource random) {
            List<Enchantment> tradeable = new ArrayList<>();
            for (Enchantment enchantment : BuiltInRegistries.f_256876_) if (enchantment.m_6594_()) tradeable.add(enchantment);
            // An empty list gives a null offer here, which addOffersFromItemListings skips; the
            // game picks from the list without this check and fails on an empty one.
            if (tradeable.isEmpty()) return null;
            Enchantment enchantment = tradeable.get(random.m_188503_(tradeable.size()));
            int min = enchantment.m_44702_();
            int max = enchantment.m_6586_();
            int level = max <= min ? min : min + random.m_188503_(max - min + 1);
            ItemStack book = EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment, level));
            int cost = 2 + random.m_188503_(5 + level * 10) + 3 * level;
            if (enchantment.m_6591_()) cost *= 2;
            if (cost > 64) cost = 64;
            return new MerchantOffer(new ItemStack(Items.f_42616_, cost), new ItemStack(Items.f_42517_), book, 12, villagerXp, 0.2F);
        }
    }
}
