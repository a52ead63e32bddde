package com.weldarex.mixin;

import com.mojang.logging.LogUtils;
import com.weldarex.EnchantmentTierOffers;
import com.weldarex.MagicianSphereItem;
import com.weldarex.SphereAdvancementEvents;
import com.weldarex.WeldaRex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.EnchantmentTableBlock;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the enchanting table's three rows while the Magician's Sphere sits in slot 1; with any
 * other item in that slot, vanilla behavior is left untouched.
 */
@Mixin(EnchantmentMenu.class)
public abstract class EnchantmentMenuMixin {
	@Unique
	private static final Logger WELDAREX$LOGGER = LogUtils.getLogger();
	/**
	 * Offers are stored per menu so a click can be checked against what was shown. Weak keys let
	 * an entry go once its menu is no longer referenced anywhere else. Synchronized, as in single
	 * player the client's and the integrated server's menus use it from two threads.
	 */
	@Unique
	private static final Map<EnchantmentMenu, EnchantmentTierOffers> WELDAREX$OFFERS = Collections.synchronizedMap(new WeakHashMap<>());

	@Shadow
	@Final
	private ContainerLevelAccess f_39450_;

	@Shadow
	@Final
	private DataSlot f_39452_;

	// Enchanting tables must not roll these perks, even if another mod exposes
	// the enchantment as table-applicable for its own weapon/tool logic.
	@Inject(method = "getEnchantmentList", at = @At("RETURN"), cancellable = true)
	private void weldarex$excludeBannedTableEnchantments(ItemStack target, int row, int power,
			CallbackInfoReturnable<List<EnchantmentInstance>> cir) {
		List<EnchantmentInstance> offers = cir.getReturnValue();
		// A null or empty result is passed on unchanged, with no copy made.
		if (offers == null || offers.isEmpty()) {
			return;
		}

		// Filtering a copy means the list returned by the original method is never modified.
		List<EnchantmentInstance> filtered = new ArrayList<>(offers);
		filtered.removeIf(instance -> weldarex$isBannedTableEnchantment(instance.f_44947_));
		cir.setReturnValue(filtered);
	}

	// Recompute the three offer tiers whenever the target item or
	// the Magician's Sphere changes.
	@Inject(method = "slotsChanged", at = @At("TAIL"))
	private void weldarex$refreshOffers(Container changed, CallbackInfo ci) {
		EnchantmentMenu menu = (EnchantmentMenu) (Object) this;
		// Only changes in the containers behind slots 0 and 1 rebuild the offers.
		if (changed != menu.m_38853_(0).f_40218_ && changed != menu.m_38853_(1).f_40218_) {
			return;
		}

		ItemStack sphere = menu.m_38853_(1).m_7993_();
		ItemStack target = menu.m_38853_(0).m_7993_();

		// Normal tables keep vanilla rows; only sphere interaction changes them.
		if (!sphere.m_150930_(WeldaRex.SPHERA_MAGISTR.get())) {
			WELDAREX$OFFERS.remove(menu);
			return;
		}

		// If either check on the target fails, no offers are stored, so a click finds none and
		// does nothing.
		if (target.m_41619_() || !target.m_41792_()) {
			WELDAREX$OFFERS.remove(menu);
			return;
		}

		try {
			// Vanilla's costs are captured before the rows are overwritten below. Tier 0 later
			// replays row 2 using vanillaCosts[2] as its power.
			int[] vanillaCosts = new int[]{
					menu.f_39446_[0], menu.f_39446_[1], menu.f_39446_[2]
			};
			// Vanilla's third-row clue is reused for the raw tier.
			int vanillaThirdClue = menu.f_39447_[2];
			int vanillaThirdLevel = menu.f_39448_[2];
			RandomSource random = RandomSource.m_216327_();
			Enchantment first = null;
			Enchantment second = null;
			Map<Enchantment, Integer> existingEnchantments = EnchantmentHelper.m_44831_(target);
			List<Enchantment> candidates = weldarex$candidates(target, existingEnchantments);
			// Nearby active bookshelves raise the favored pick from 40 to 55 percent.
			int favoredChance = weldarex$hasActiveBookshelves() ? 55 : 40;

			// First roll is biased toward the tool's obvious purpose.
			first = weldarex$chooseWeighted(target, candidates, random, favoredChance);

			// Tier 3 draws from a narrower pool than tier 2.
			List<Enchantment> tierThreeCandidates = weldarex$tierThreeCandidates(target, candidates, existingEnchantments);

			// Tier 3 should offer a different enchantment whenever there is
			// more than one candidate.
			if (first != null && tierThreeCandidates.size() > 1) {
				tierThreeCandidates.remove(first);
			}
			// This is null when the narrowed pool is empty. It can equal first when that pool held
			// only first.
			second = weldarex$chooseWeighted(target, tierThreeCandidates, random, favoredChance);

			// Stored before the rows are rewritten, and replaced on every rebuild.
			WELDAREX$OFFERS.put(menu, new EnchantmentTierOffers(vanillaCosts, first, second));

			// Row 0 shows vanilla's third-row roll for 15 levels; rows 1 and 2
			// cost 30 and 45 levels and hide their clues.
			menu.f_39446_[0] = vanillaCosts[2] > 0 ? 15 : 0;
			// A row with cost 0 gets -1 for its clue and level.
			menu.f_39447_[0] = menu.f_39446_[0] > 0 ? vanillaThirdClue : -1;
			menu.f_39448_[0] = menu.f_39446_[0] > 0 ? vanillaThirdLevel : -1;
			menu.f_39446_[1] = first != null ? 30 : 0;
			menu.f_39446_[2] = second != null ? 45 : 0;
			menu.f_39447_[2] = -1;
			menu.f_39447_[1] = -1;
			menu.f_39448_[2] = -1;
			menu.f_39448_[1] = -1;
		} catch (RuntimeException exception) {
			// If the offers cannot be built, hide all rows and keep the
			// table usable.
			WELDAREX$OFFERS.remove(menu);
			menu.f_39446_[2] = 0;
			menu.f_39446_[1] = 0;
			menu.f_39446_[0] = 0;
			menu.f_39447_[2] = -1;
			menu.f_39447_[1] = -1;
			menu.f_39447_[0] = -1;
			menu.f_39448_[2] = -1;
			menu.f_39448_[1] = -1;
			menu.f_39448_[0] = -1;
			WELDAREX$LOGGER.error("Could not build Magician's Sphere offers for item {}", target, exception);
		}
	}

	// Make the client show exactly three usable rows when the sphere occupies
	// the lapis slot.
	@Inject(method = "getGoldCount", at = @At("HEAD"), cancellable = true)
	private void weldarex$showSphereAsThreeAvailableRows(CallbackInfoReturnable<Integer> cir) {
		EnchantmentMenu menu = (EnchantmentMenu) (Object) this;
		if (menu.m_38853_(1).m_7993_().m_150930_(WeldaRex.SPHERA_MAGISTR.get())) {
			cir.setReturnValue(3);
		}
	}

	// Consume experience and sphere durability, then install the generated
	// tier instead of passing the click through to vanilla.
	@Inject(method = "clickMenuButton", at = @At("HEAD"), cancellable = true)
	private void weldarex$applyTier(Player player, int row, CallbackInfoReturnable<Boolean> cir) {
		EnchantmentMenu menu = (EnchantmentMenu) (Object) this;
		ItemStack sphere = menu.m_38853_(1).m_7993_();
		if (!sphere.m_150930_(WeldaRex.SPHERA_MAGISTR.get())) {
			return;
		}

		// Once the sphere is present the table is fully replaced; vanilla
		// receipt paths must never run and consume a lapis item.
		cir.setReturnValue(false);

		// The return value is already false, so an out-of-range row is rejected and vanilla still
		// never runs.
		if (row < 0 || row > 2) {
			return;
		}

		EnchantmentTierOffers offers = WELDAREX$OFFERS.get(menu);
		ItemStack target = menu.m_38853_(0).m_7993_();
		int tier = row;
		// These prices must match the costs written in refreshOffers. A row that was hidden (cost
		// 0) or rewritten since then fails the check below.
		int price = tier == 0 ? 15 : tier == 1 ? 30 : 45;
		if (offers == null || target.m_41619_() || !target.m_41792_() || menu.f_39446_[tier] != price) {
			return;
		}
		// When the f_35937_ flag is set, both the level check and the charge below are skipped.
		if (!player.m_150110_().f_35937_ && player.f_36078_ < price) {
			return;
		}

		List<EnchantmentInstance> selected;
		if (tier == 0) {
			// Tier 0 replays vanilla's third-row roll without any sphere bonus.
			selected = weldarex$vanillaSelection(target, 2, offers.vanillaCosts[2], menu.m_39493_());
			if (selected.isEmpty()) {
				return;
			}
		} else if (tier == 1) {
			if (offers.first == null) {
				return;
			}

			selected = List.of(new EnchantmentInstance(offers.first, offers.first.m_6586_()));
		} else {
			if (offers.second == null) {
				return;
			}

			// Tier 3 goes one level above the enchantment's maximum.
			selected = List.of(new EnchantmentInstance(offers.second, offers.second.m_6586_() + 1));
		}

		ItemStack result;
		if (target.m_150930_(Items.f_42517_)) {
			// A book becomes an enchanted book holding the selection.
			result = new ItemStack(Items.f_42690_);
			for (EnchantmentInstance enchantment : selected) {
				EnchantedBookItem.m_41153_(result, enchantment);
			}
		} else {
			// Tools and armor are upgraded and returned to the item slot,
			// mirroring the vanilla enchanting-table receipt.
			result = target.m_41777_();
			// Existing enchantments are kept; a selected one overwrites any level already on the
			// item.
			Map<Enchantment, Integer> enchantments = new HashMap<>(EnchantmentHelper.m_44831_(result));
			for (EnchantmentInstance enchantment : selected) {
				enchantments.put(enchantment.f_44947_, enchantment.f_44948_);
			}

			EnchantmentHelper.m_44865_(enchantments, result);
		}

		// The marker tag is written on books and tools alike.
		result.m_41784_().m_128379_(MagicianSphereItem.SPHERE_ENCHANTED_ITEM_TAG, true);
		menu.m_38853_(0).m_5852_(result);

		if (!player.m_150110_().f_35937_) {
			player.m_6749_(-price);
			// Apply difficulty wear before spending one use of the sphere.
			MagicianSphereItem.updateDurabilityForDifficulty(sphere, player.m_9236_().m_46791_());
			// For example, with damage 9 and m_41776_() at 10, nextDamage is 10 and the sphere
			// slot is emptied.
			int nextDamage = sphere.m_41773_() + 1;
			if (nextDamage >= sphere.m_41776_()) {
				menu.m_38853_(1).m_5852_(ItemStack.f_41583_);
			} else {
				sphere.m_41721_(nextDamage);
				menu.m_38853_(1).m_5852_(sphere);
			}
		}

		player.m_7408_(result, 0);
		// As after a vanilla enchant, the menu takes the player's new seed for its next rolls.
		this.f_39452_.m_6422_(player.m_36322_());
		player.m_36220_(Stats.f_12964_);
		if (tier == 2) {
			// The top tier grants the table advancement.
			SphereAdvancementEvents.awardMagicianTableAchievement(player);
		}
		// true is returned only after the item and costs were applied; every early return leaves
		// false.
		cir.setReturnValue(true);
	}

	/**
	 * Lists registry enchantments the target can still take. Each must not be banned, not flagged
	 * by m_6589_, below its m_6586_() level, and table-applicable (books accept any). It must also
	 * be compatible with the target's other enchantments.
	 */
	@Unique
	private static List<Enchantment> weldarex$candidates(ItemStack target, Map<Enchantment, Integer> already) {
		Set<Enchantment> existing = new HashSet<>(already.keySet());
		List<Enchantment> result = new ArrayList<>();

		for (Enchantment enchantment : BuiltInRegistries.f_256876_) {
			if (weldarex$isBannedTableEnchantment(enchantment)) {
				continue;
			}

			int present = already.getOrDefault(enchantment, 0);
			int maxLevel = enchantment.m_6586_();
			if (enchantment.m_6589_() || present >= maxLevel) {
				continue;
			}
			if (!target.m_150930_(Items.f_42517_) && !target.canApplyAtEnchantingTable(enchantment)) {
				continue;
			}

			Set<Enchantment> otherExisting = new HashSet<>(existing);
			// The enchantment is left out of the set so that a lower level already on the item
			// does not conflict with itself.
			otherExisting.remove(enchantment);
			if (EnchantmentHelper.m_44859_(otherExisting, enchantment)) {
				result.add(enchantment);
			}
		}

		return result;
	}

	@Unique
	private static boolean weldarex$isBannedTableEnchantment(Enchantment enchantment) {
		// Banned enchantments are matched by registry id.
		String id = BuiltInRegistries.f_256876_.m_7981_(enchantment).toString();
		// Both vanilla row results and sphere candidates are filtered through this list.
		return id.equals("minecraft:silk_touch")
				|| id.equals("weldarex:boer")
				|| id.equals("weldarex:magnetism")
				|| id.equals("weldarex:vein_miner")
				|| id.equals("weldarex:lumberjack")
				|| id.equals("weldarex:auto_smelting");
	}

	/**
	 * Narrows the tier 2 pool for the 45-level row. Two enchantments may be added here even when
	 * the general pool left them out.
	 */
	@Unique
	private static List<Enchantment> weldarex$tierThreeCandidates(ItemStack target,
			List<Enchantment> candidates, Map<Enchantment, Integer> already) {
		// Unbreaking is dropped for other items. For shields and elytra it is added below while
		// their level is under 3.
		boolean unbreakingAllowed = target.m_41720_() instanceof ShieldItem || target.m_41720_() instanceof ElytraItem;
		Set<String> excludedIds = Set.of(
				"minecraft:blast_protection",
				"minecraft:projectile_protection",
				"minecraft:bane_of_arthropods",
				"minecraft:aqua_affinity",
				"minecraft:channeling",
				"minecraft:flame",
				"minecraft:infinity",
				"minecraft:multishot",
				"minecraft:silk_touch",
				"weldarex:auto_smelting",
				"weldarex:boer");
		boolean pickaxe = target.m_41720_() instanceof PickaxeItem;
		List<Enchantment> result = new ArrayList<>();

		for (Enchantment enchantment : candidates) {
			String id = BuiltInRegistries.f_256876_.m_7981_(enchantment).toString();
			if (excludedIds.contains(id)) {
				continue;
			}
			if (pickaxe && (id.equals("minecraft:fortune") || id.equals("minecraft:silk_touch"))) {
				continue;
			}
			if (id.equals("minecraft:unbreaking") && !unbreakingAllowed) {
				continue;
			}
			result.add(enchantment);
		}

		if (unbreakingAllowed && already.getOrDefault(Enchantments.f_44986_, 0) < 3) {
			Set<Enchantment> otherExisting = new HashSet<>(already.keySet());
			otherExisting.remove(Enchantments.f_44986_);
			// Compatibility ignores Unbreaking's own existing entry, and the contains check stops
			// it being listed twice.
			if (EnchantmentHelper.m_44859_(otherExisting, Enchantments.f_44986_) && !result.contains(Enchantments.f_44986_)) {
				result.add(Enchantments.f_44986_);
			}
		}

		// This enchantment is offered at tier 3 while the item has it below level 2.
		if (already.getOrDefault(Enchantments.f_44962_, 0) < 2
				&& (target.m_150930_(Items.f_42517_) || target.canApplyAtEnchantingTable(Enchantments.f_44962_))) {
			Set<Enchantment> otherExisting = new HashSet<>(already.keySet());
			otherExisting.remove(Enchantments.f_44962_);
			if (EnchantmentHelper.m_44859_(otherExisting, Enchantments.f_44962_)
					&& !result.contains(Enchantments.f_44962_)) {
				result.add(Enchantments.f_44962_);
			}
		}

		return result;
	}

	/**
	 * Returns null only for an empty pool. Items other than swords, pickaxes and armor get a
	 * uniform pick.
	 */
	@Unique
	private static Enchantment weldarex$chooseWeighted(ItemStack target, List<Enchantment> candidates,
			RandomSource random, int favoredChance) {
		if (candidates.isEmpty()) {
			return null;
		}

		Set<String> favoredIds;
		if (target.m_41720_() instanceof SwordItem) {
			favoredIds = Set.of("minecraft:sharpness", "minecraft:unbreaking", "minecraft:bane_of_arthropods");
		} else if (target.m_41720_() instanceof PickaxeItem) {
			favoredIds = Set.of("minecraft:efficiency", "minecraft:fortune", "minecraft:unbreaking");
		} else if (target.m_41720_() instanceof ArmorItem) {
			favoredIds = Set.of("minecraft:protection", "minecraft:unbreaking");
		} else {
			return candidates.get(random.m_188503_(candidates.size()));
		}

		List<Enchantment> favored = new ArrayList<>();
		List<Enchantment> other = new ArrayList<>();
		for (Enchantment enchantment : candidates) {
			String id = BuiltInRegistries.f_256876_.m_7981_(enchantment).toString();
			(favoredIds.contains(id) ? favored : other).add(enchantment);
		}

		// When both pools are non-empty, favored ids win favoredChance
		// percent of the time.
		if (favored.isEmpty()) {
			return other.get(random.m_188503_(other.size()));
		}
		// With favoredChance 55, draws 0 to 54 out of 100 pick the favored pool. An empty other
		// pool always picks favored.
		if (other.isEmpty() || random.m_188503_(100) < favoredChance) {
			return favored.get(random.m_188503_(favored.size()));
		}
		return other.get(random.m_188503_(other.size()));
	}

	@Unique
	private boolean weldarex$hasActiveBookshelves() {
		// false is the fallback result when this access has no level to evaluate.
		return this.f_39450_.m_39299_((level, tablePos) -> {
			for (BlockPos offset : EnchantmentTableBlock.f_207902_) {
				// Only shelves with a clear path to the table count.
				if (EnchantmentTableBlock.m_207909_(level, tablePos, offset)) {
					BlockPos shelfPos = tablePos.m_121955_(offset);
					if (level.m_8055_(shelfPos).getEnchantPowerBonus(level, shelfPos) > 0.0f) {
						return true;
					}
				}
			}
			return false;
		}, false);
	}

	/**
	 * Casting to long before adding row keeps a seed near Integer.MAX_VALUE from wrapping.
	 */
	@Unique
	private List<EnchantmentInstance> weldarex$vanillaSelection(ItemStack stack, int row, int power, int seed) {
		// Replay vanilla's seeded roll for the given row.
		RandomSource vanillaRandom = RandomSource.m_216327_();
		vanillaRandom.m_188584_((long) seed + row);
		List<EnchantmentInstance> selected = EnchantmentHelper.m_220297_(vanillaRandom, stack, power, false);
		// These are the same exclusions the table filter applies to vanilla rows.
		selected.removeIf(enchantment -> enchantment.f_44947_.m_6589_()
				|| weldarex$isBannedTableEnchantment(enchantment.f_44947_));
		// Like vanilla, books drop one random enchantment when several were rolled.
		if (stack.m_150930_(Items.f_42517_) && selected.size() > 1) {
			// The dropped entry comes from the same seeded source, so a given seed always yields
			// the same selection.
			selected.remove(vanillaRandom.m_188503_(selected.size()));
		}
		return selected;
	}
}
