// Stand-in of Minecraft 1.20.1 (not the game): MerchantOffers, a merchant's ordered list of offers (saved as "Recipes").
package net.minecraft.world.item.trading;

import java.util.ArrayList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers() { }

    public MerchantOffers(CompoundTag tag) {
        ListTag recipes = tag.m_128437_("Recipes", 10);
        for (int i = 0; i < recipes.size(); ++i) add(new MerchantOffer(recipes.m_128728_(i)));
    }

    /** The offer at index when the stacks pay for it, else the first offer they pay for. */
    public MerchantOffer getRecipeFor(ItemStack paymentA, ItemStack paymentB, int index) {
        if (index > 0 && index < size()) {
            MerchantOffer offer = get(index);
            return offer.satisfiedBy(paymentA, paymentB) ? offer : null;
        }
        for (MerchantOffer offer : this) if (offer.satisfiedBy(paymentA, paymentB)) return offer;
        return null;
    }

    public CompoundTag createTag() {
        CompoundTag tag = new CompoundTag();
        ListTag recipes = new ListTag();
        for (MerchantOffer offer : this) recipes.add(offer.createTag());
        tag.m_128365_("Recipes", recipes);
        return tag;
    }
}
