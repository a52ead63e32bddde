/*
 * Reworks librarian enchanted-book trades that carry this mod's enchantments, leaving vanilla
 * books untouched. Before the book is made, the enchantment passed in is capped so magnetism never
 * exceeds level 2. Once getOffer returns, a book with boer loses its trade entirely. A book with
 * magnetism, vein miner, lumberjack or auto smelting gets a rebuilt offer with its own emerald
 * price and, for some of them, fewer uses.
 */
package com.weldarex.mixin;

import com.weldarex.WeldaRex;

import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.world.entity.npc.VillagerTrades$EnchantBookForEmeralds")
public abstract class LibrarianBookPriceMixin {
	@ModifyArg(
			method = "getOffer",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/world/item/EnchantedBookItem;createForEnchantment(Lnet/minecraft/world/item/enchantment/EnchantmentInstance;)Lnet/minecraft/world/item/ItemStack;"
			),
			index = 0
	)
	private EnchantmentInstance weldarex$excludeMagnetismThreeFromTrades(EnchantmentInstance instance) {
		// Only magnetism at level 3 or above is changed, and it drops to 2; every other instance
		// passes through as it came.
		if (instance.f_44947_ != WeldaRex.MAGNETISM.get() || instance.f_44948_ < 3) {
			return instance;
		}

		return new EnchantmentInstance(instance.f_44947_, 2);
	}

	@Inject(method = "getOffer", at = @At("RETURN"), cancellable = true)
	private void weldarex$normalizeCustomBookPrice(Entity trader, RandomSource random, CallbackInfoReturnable<MerchantOffer> cir) {
		MerchantOffer offer = cir.getReturnValue();
		if (offer == null) {
			return;
		}

		ItemStack tradedBook = offer.m_45368_();
		if (!tradedBook.m_150930_(Items.f_42690_)) {
			return;
		}

		Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(tradedBook);
		int boerLevel = enchantments.getOrDefault(WeldaRex.BOER.get(), 0);
		if (boerLevel > 0) {
			// A null return leaves the librarian with no offer for this roll instead of a boer
			// book.
			cir.setReturnValue(null);
			return;
		}
		int magnetismLevel = enchantments.getOrDefault(WeldaRex.MAGNETISM.get(), 0);
		int veinMinerLevel = enchantments.getOrDefault(WeldaRex.VEIN_MINER.get(), 0);
		int lumberjackLevel = enchantments.getOrDefault(WeldaRex.LUMBERJACK.get(), 0);
		int autoSmeltingLevel = enchantments.getOrDefault(WeldaRex.AUTO_SMELTING.get(), 0);
		if (boerLevel == 0 && magnetismLevel == 0 && veinMinerLevel == 0 && lumberjackLevel == 0 && autoSmeltingLevel == 0) {
			return;
		}

		int emeraldCost;
		if (boerLevel > 0) {
			emeraldCost = 19 + random.m_188503_(4);
		} else if (magnetismLevel > 0) {
			// m_188503_(n) yields 0 to n−1, so level 1 costs 17–20 emeralds, level 2 costs 23–29
			// and any higher level 30–34. Magnetism is checked before lumberjack and vein miner,
			// so a book holding several of them is priced as magnetism.
			emeraldCost = switch (magnetismLevel) {
				case 1 -> 17 + random.m_188503_(4);
				case 2 -> 23 + random.m_188503_(7);
				default -> 30 + random.m_188503_(5);
			};
		} else if (lumberjackLevel > 0) {
			emeraldCost = 27 + random.m_188503_(5);
		} else if (veinMinerLevel > 0) {
			emeraldCost = 28 + random.m_188503_(5);
		} else {
			// Only auto smelting is left in this branch, costing 29–38 emeralds.
			emeraldCost = 29 + random.m_188503_(10);
		}

		int maxUses = offer.m_45373_();
		if (lumberjackLevel > 0
				|| veinMinerLevel > 0
				|| magnetismLevel == 1
				|| magnetismLevel == 2) {
			// Lumberjack, vein miner and magnetism 1 or 2 can be bought 3 times on hard difficulty
			// and 4 times otherwise. Auto smelting keeps the original offer's limit.
			maxUses = trader.m_9236_().m_46791_() == Difficulty.HARD ? 3 : 4;
		}

		// The buyer pays emeralds plus a plain book and gets a copy of the traded book. The other
		// values are carried over from the original offer.
		MerchantOffer customOffer = new MerchantOffer(
				new ItemStack(Items.f_42616_, emeraldCost),
				new ItemStack(Items.f_42517_),
				tradedBook.m_41777_(),
				offer.m_45371_(),
				maxUses,
				offer.m_45379_(),
				offer.m_45378_(),
				offer.m_45375_());
		customOffer.m_45359_(offer.m_45377_());
		cir.setReturnValue(customOffer);
	}
}
