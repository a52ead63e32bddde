// Stand-in of Minecraft 1.20.1 (not the game): AbstractVillager, a merchant mob: offers built lazily, current customer, 8-slot inventory.
package net.minecraft.world.entity.npc;

import java.util.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob implements Merchant {
    private Player tradingPlayer;
    protected MerchantOffers offers;
    private final SimpleContainer inventory = new SimpleContainer(8);

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public boolean m_35306_() { return tradingPlayer != null; } // isTrading

    @Override
    public void setTradingPlayer(Player player) { tradingPlayer = player; }

    @Override
    public Player m_7962_() { return tradingPlayer; } // getTradingPlayer

    public SimpleContainer m_35311_() { return inventory; } // getInventory

    /** Built on first use through updateTrades, as the game does. */
    @Override
    public MerchantOffers m_6616_() { // getOffers
        if (offers == null) {
            offers = new MerchantOffers();
            m_7604_();
        }
        return offers;
    }

    @Override
    public void overrideXp(int xp) { }

    @Override
    public boolean isClientSide() { return level().f_46443_; }

    /** A completed trade: the offer's uses go up and the trade's experience is rewarded. */
    @Override
    public void notifyTrade(MerchantOffer offer) {
        // The game also fires the trade advancement trigger for a server player here; this stub
        // skips it.
        offer.increaseUses();
        ambientSoundTime = -getAmbientSoundInterval();
        rewardTradeXp(offer);
    }

    protected abstract void rewardTradeXp(MerchantOffer offer);

    /**
     * Empty here; the game plays the villager's yes or no sound on the server when the offered
     * result changes.
     */
    @Override
    public void notifyTradeUpdated(ItemStack stack) { }

    protected void m_7604_() { updateTrades(); } // updateTrades

    protected abstract void updateTrades();

    /** Adds up to max offers from distinct random listings (all of them when there are not more than max). */
    protected void addOffersFromItemListings(MerchantOffers givenOffers, VillagerTrades.ItemListing[] listings, int max) {
        // Chosen indexes keep draw order here, so offers are added in the order drawn; the game
        // collects them in a HashSet, which for these small indexes walks in ascending order.
        Set<Integer> chosen = new LinkedHashSet<>();
        if (listings.length > max) {
            while (chosen.size() < max) chosen.add(random.m_188503_(listings.length));
        } else {
            for (int i = 0; i < listings.length; i++) chosen.add(i);
        }
        for (int index : chosen) {
            MerchantOffer offer = listings[index].m_213663_(this, random);
            if (offer != null) givenOffers.add(offer);
        }
    }

    protected void stopTrading() { setTradingPlayer(null); }

    @Override
    public void m_6667_(DamageSource source) { // die
        super.m_6667_(source);
        stopTrading();
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        MerchantOffers current = m_6616_();
        if (!current.isEmpty()) tag.m_128365_("Offers", current.createTag());
        ListTag items = new ListTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_()) items.add(stack.save(new CompoundTag()));
        }
        tag.m_128365_("Inventory", items);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        if (tag.m_128441_("Offers")) offers = new MerchantOffers(tag.m_128469_("Offers"));
        if (tag.m_128441_("Inventory")) {
            inventory.m_6211_();
            ListTag items = tag.m_128437_("Inventory", 10);
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = ItemStack.of(items.m_128728_(i));
                if (!stack.m_41619_()) inventory.m_19173_(stack);
            }
        }
    }
}
