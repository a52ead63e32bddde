/*
 * Accessor that lets other code set a trade offer's uses and maxUses directly. @Mutable allows
 * writing maxUses even though it is final.
 */
package com.weldarex.mixin;

import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MerchantOffer.class)
public interface MerchantOfferAccessMixin {
	@Accessor("uses")
	void weldarex$setUses(int uses);

	@Mutable
	@Accessor("maxUses")
	void weldarex$setMaxUses(int maxUses);
}
