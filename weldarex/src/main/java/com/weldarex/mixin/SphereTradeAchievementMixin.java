/*
 * Records which offer indices each player has traded from each villager while holding the
 * SPHERA_VILLIGER item, and awards the villager sphere achievement once every index is marked. The
 * HEAD injection on onTake saves the offer, its m_45371_ count and its list index. The TAIL
 * injection compares against that saved state, so the two run as a pair on the same slot. Progress
 * is kept in the player's persistent NBT, keyed by villager UUID and then offer index.
 */
package com.weldarex.mixin;

import com.weldarex.SphereAdvancementEvents;
import com.weldarex.WeldaRex;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Taking the result is where the game completes a trade (tryMoveItems only fills the payment slots).
@Mixin(MerchantResultSlot.class)
public abstract class SphereTradeAchievementMixin {

    @Shadow
    @Final
    private Merchant merchant;

    @Shadow
    @Final
    private MerchantContainer slots;

    @Unique
    private MerchantOffer weldarex$offerBeforeTrade;

    @Unique
    private int weldarex$usesBeforeTrade;

    @Unique
    private int weldarex$offerIndexBeforeTrade;

    @Inject(method = "onTake", at = @At("HEAD"))
    private void weldarex$captureVillagerSphereTrade(Player taker, ItemStack taken, CallbackInfo ci) {
        this.weldarex$offerBeforeTrade = this.slots.m_40025_();
        // When there is no offer, both the count and the index are set to -1, so the TAIL check
        // skips recording.
        this.weldarex$usesBeforeTrade = this.weldarex$offerBeforeTrade == null ? -1 : this.weldarex$offerBeforeTrade.m_45371_();
        // This index is taken from the offer list as it was before the trade, and is -1 if the
        // offer is not found in it.
        this.weldarex$offerIndexBeforeTrade = this.weldarex$offerBeforeTrade == null ? -1 : this.merchant.m_6616_().indexOf(this.weldarex$offerBeforeTrade);
    }

    @Inject(method = "onTake", at = @At("TAIL"))
    private void weldarex$recordVillagerSphereTrade(Player taker, ItemStack taken, CallbackInfo ci) {
        MerchantOffer offer = this.weldarex$offerBeforeTrade;
        // The trade is recorded only if m_45371_ grew past the saved count, for example from 2 to
        // 3. An unchanged count skips recording.
        if (!(this.merchant instanceof Villager villager) || offer == null || this.weldarex$offerIndexBeforeTrade < 0 || offer.m_45371_() <= this.weldarex$usesBeforeTrade) {
            return;
        }
        if (!(this.merchant.m_7962_() instanceof ServerPlayer player)) return;
        // A match on either of the two stacks is enough.
        if (!player.m_21205_().m_150930_(WeldaRex.SPHERA_VILLIGER.get()) && !player.m_21206_().m_150930_(WeldaRex.SPHERA_VILLIGER.get())) return;

        MerchantOffers offers = this.merchant.m_6616_();
        if (offers.isEmpty()) return;

        CompoundTag root = player.getPersistentData();
        CompoundTag progress = root.m_128469_("weldarex:villiger_sphere_trades");
        String villagerKey = villager.m_20148_().toString();
        CompoundTag bought = progress.m_128469_(villagerKey);
        // Trading the same offer again just rewrites the same true flag, so no duplicate entries
        // are added.
        bought.m_128379_(Integer.toString(this.weldarex$offerIndexBeforeTrade), true);
        // Both tags are written back so the new flag is stored in root, whatever m_128469_
        // returned.
        progress.m_128365_(villagerKey, bought);
        root.m_128365_("weldarex:villiger_sphere_trades", progress);

        // Award only once every offer of this villager has been bought
        for (int i = 0; i < offers.size(); i++) {
            // The loop checks indices against the current offer list. For example, with 3 offers
            // and only flags 0 and 2 set, it returns at i = 1 without an award.
            if (!bought.m_128471_(Integer.toString(i))) {
                return;
            }
        }
        SphereAdvancementEvents.awardVillagerSphereAchievement(player);
    }
}
