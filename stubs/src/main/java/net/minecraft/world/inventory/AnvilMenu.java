// Stand-in of Minecraft 1.20.1 (not the game): AnvilMenu, the anvil: repair, combine enchantments, rename, with the game's level costs and limits.
package net.minecraft.world.inventory;

import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class AnvilMenu extends ItemCombinerMenu {
    public static final int MAX_NAME_LENGTH = 50;
    public int repairItemCountCost;
    private String itemName;
    private int cost;

    public AnvilMenu(int containerId, Inventory inventory) { this(containerId, inventory, ContainerLevelAccess.NULL); }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) { super(containerId, inventory, access); }

    @Override
    protected boolean isValidBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50322_) || state.m_60713_(Blocks.f_50323_) || state.m_60713_(Blocks.f_50324_);
    }

    @Override
    protected boolean mayPickup(Player player, boolean hasItem) {
        return (player.m_150110_().f_35937_ || player.f_36078_ >= cost) && cost > 0;
    }

    @Override
    protected void onTake(Player player, ItemStack stack) {
        if (!player.m_150110_().f_35937_) player.m_6749_(-cost);
        // The 12% chance is fixed and no AnvilRepairEvent is posted, unlike Forge, where that
        // event fires here and may change the chance.
        float breakChance = 0.12F;
        inputSlots.setItem(0, ItemStack.f_41583_);
        if (repairItemCountCost > 0) {
            ItemStack material = inputSlots.m_8020_(1);
            if (!material.m_41619_() && material.m_41613_() > repairItemCountCost) {
                material.m_41774_(repairItemCountCost);
                inputSlots.setItem(1, material);
            } else {
                inputSlots.setItem(1, ItemStack.f_41583_);
            }
        } else {
            inputSlots.setItem(1, ItemStack.f_41583_);
        }
        cost = 0;
        access.execute((level, pos) -> {
            BlockState state = level.m_8055_(pos);
            // No level event is sent for a broken or used anvil, so the sounds the game plays at
            // this point do not happen.
            if (!player.m_150110_().f_35937_ && isValidBlock(state) && player.m_217043_().m_188501_() < breakChance) {
                BlockState damaged = AnvilBlock.damage(state);
                if (damaged == null) {
                    level.removeBlock(pos, false);
                } else {
                    level.m_7731_(pos, damaged, 2);
                }
            }
        });
    }

    /**
     * Mixin target (AnvilOverlevelMixin): the game's rules. Holds the int constants 40 ("too expensive", and the
     * cost of a stacked input) and 39 (rename-only cap), and calls enchantment.getMaxLevel() where a raised level
     * is capped (the first call is the one the mixin redirects).
     */
    @Override
    public void createResult() {
        // No AnvilUpdateEvent is posted in this stub; in Forge a non-empty second input first goes
        // through that event, which may set or cancel the result and cost before these rules run.
        ItemStack base = inputSlots.m_8020_(0);
        cost = 1;
        int addedCost = 0;
        int priorCost = 0;
        int renameCost = 0;
        if (base.m_41619_()) {
            resultSlots.setItem(0, ItemStack.f_41583_);
            cost = 0;
            return;
        }
        ItemStack result = base.m_41777_();
        ItemStack addition = inputSlots.m_8020_(1);
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(result);
        priorCost += base.getBaseRepairCost() + (addition.m_41619_() ? 0 : addition.getBaseRepairCost());
        repairItemCountCost = 0;
        boolean usingBook = false;
        if (!addition.m_41619_()) {
            usingBook = addition.m_150930_(Items.f_42690_) && !EnchantedBookItem.m_41163_(addition).isEmpty();
            if (result.m_41763_() && result.m_41720_().isValidRepairItem(base, addition)) {
                // repair with material: each item mends a quarter of the maximum durability
                int repair = Math.min(result.m_41773_(), result.m_41776_() / 4);
                if (repair <= 0) {
                    resultSlots.setItem(0, ItemStack.f_41583_);
                    cost = 0;
                    return;
                }
                int used;
                for (used = 0; repair > 0 && used < addition.m_41613_(); ++used) {
                    result.m_41721_(result.m_41773_() - repair);
                    ++addedCost;
                    repair = Math.min(result.m_41773_(), result.m_41776_() / 4);
                }
                repairItemCountCost = used;
            } else {
                if (!usingBook && (!result.m_150930_(addition.m_41720_()) || !result.m_41763_())) {
                    resultSlots.setItem(0, ItemStack.f_41583_);
                    cost = 0;
                    return;
                }
                if (result.m_41763_() && !usingBook) {
                    // combine two of the same item: durabilities add up with a 12% bonus
                    int baseLeft = base.m_41776_() - base.m_41773_();
                    int additionLeft = addition.m_41776_() - addition.m_41773_();
                    int bonus = additionLeft + result.m_41776_() * 12 / 100;
                    int damage = result.m_41776_() - (baseLeft + bonus);
                    if (damage < 0) damage = 0;
                    if (damage < result.m_41773_()) {
                        result.m_41721_(damage);
                        addedCost += 2;
                    }
                }
                Map<Enchantment, Integer> added = EnchantmentHelper.m_44831_(addition);
                boolean anyApplied = false;
                boolean anyRefused = false;
                for (Enchantment enchantment : added.keySet()) {
                    if (enchantment == null) continue;
                    int current = enchantments.getOrDefault(enchantment, 0);
                    int level = added.get(enchantment);
                    level = current == level ? level + 1 : Math.max(level, current);
                    boolean applicable = enchantment.m_6081_(base);
                    if (player.m_150110_().f_35937_ || base.m_150930_(Items.f_42690_)) applicable = true;
                    for (Enchantment other : enchantments.keySet()) {
                        if (other != enchantment && !enchantment.isCompatibleWith(other)) {
                            applicable = false;
                            ++addedCost;
                        }
                    }
                    if (!applicable) {
                        anyRefused = true;
                    } else {
                        anyApplied = true;
                        if (level > enchantment.getMaxLevel()) level = enchantment.getMaxLevel();
                        enchantments.put(enchantment, level);
                        int rarityCost = switch (enchantment.getRarity()) {
                            case COMMON -> 1;
                            case UNCOMMON -> 2;
                            case RARE -> 4;
                            case VERY_RARE -> 8;
                        };
                        if (usingBook) rarityCost = Math.max(1, rarityCost / 2);
                        addedCost += rarityCost * level;
                        if (base.m_41613_() > 1) addedCost = 40;
                    }
                }
                if (anyRefused && !anyApplied) {
                    resultSlots.setItem(0, ItemStack.f_41583_);
                    cost = 0;
                    return;
                }
            }
        }
        if (itemName != null && !itemName.isBlank()) {
            if (!itemName.equals(base.getHoverName().getString())) {
                renameCost = 1;
                addedCost += renameCost;
                result.setHoverName(Component.m_237113_(itemName));
            }
        } else if (base.hasCustomHoverName()) {
            renameCost = 1;
            addedCost += renameCost;
            result.resetHoverName();
        }
        if (usingBook && !result.isBookEnchantable(addition)) result = ItemStack.f_41583_;
        cost = priorCost + addedCost;
        if (addedCost <= 0) result = ItemStack.f_41583_;
        if (renameCost == addedCost && renameCost > 0 && cost >= 40) cost = 39;
        if (cost >= 40 && !player.m_150110_().f_35937_) result = ItemStack.f_41583_;
        if (!result.m_41619_()) {
            int repairCost = result.getBaseRepairCost();
            if (!addition.m_41619_() && repairCost < addition.getBaseRepairCost()) repairCost = addition.getBaseRepairCost();
            if (renameCost != addedCost || renameCost == 0) repairCost = calculateIncreasedRepairCost(repairCost);
            result.setRepairCost(repairCost);
            EnchantmentHelper.m_44865_(enchantments, result);
        }
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

    public static int calculateIncreasedRepairCost(int cost) { return cost * 2 + 1; }

    /** Sets the new name (at most 50 characters) and rebuilds the result; false when unchanged or invalid. */
    public boolean setItemName(String name) {
        // The name is used as given, unlike the game, which first strips characters not allowed in
        // chat before checking the length.
        if (name == null || name.length() > MAX_NAME_LENGTH || name.equals(itemName)) return false;
        itemName = name;
        if (m_38853_(2).hasItem()) {
            ItemStack shown = m_38853_(2).m_7993_();
            if (name.isBlank()) shown.resetHoverName(); else shown.setHoverName(Component.m_237113_(name));
        }
        createResult();
        return true;
    }

    public int getCost() { return cost; }
}
