/*
 * Exposes a generated setter for a merchant offer's uses field, letting other code overwrite that
 * count.
 */
package com.weldarex.mixin;

import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MerchantOffer.class)
public interface MerchantOfferAccessMixin {
    @Accessor("uses")
    void weldarex$setUses(int uses);
}
