// Stand-in of Minecraft 1.20.1 (not the game): Item, the shared type of every item (stack size, durability, use, tools, enchanting hooks incl. Forge's).
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    protected final int maxStackSize;
    protected final int maxDamage;
    private final Item craftingRemainingItem;
    private String descriptionId;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    public Item asItem() { return this; }

    /**
     * Looks the holder up in the registry on every call and throws for an unregistered item; the
     * game's item keeps its own holder from construction.
     */
    @SuppressWarnings("unchecked")
    public Holder.Reference<Item> builtInRegistryHolder() {
        return (Holder.Reference<Item>) BuiltInRegistries.ITEM.getHolderOrThrow(
                BuiltInRegistries.ITEM.getResourceKey(this).orElseThrow(() -> new IllegalStateException("Unregistered item " + this)));
    }

    public int m_41459_() { return maxStackSize; } // getMaxStackSize
    public int getMaxStackSize(ItemStack stack) { return m_41459_(); } // Forge
    public int getMaxDamage() { return maxDamage; }
    public int getMaxDamage(ItemStack stack) { return getMaxDamage(); } // Forge
    public boolean canBeDepleted() { return maxDamage > 0; }
    public boolean isDamageable(ItemStack stack) { return canBeDepleted(); } // Forge
    /**
     * Clamps a negative stored Damage to 0; Forge's default returns the stored int as it is.
     */
    public int getDamage(ItemStack stack) { return stack.m_41782_() ? Math.max(0, stack.m_41783_().m_128451_("Damage")) : 0; } // Forge
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, java.util.function.Consumer<T> onBroken) { return amount; } // Forge

    public int m_8105_(ItemStack stack) { return 0; } // getUseDuration
    /**
     * No food handling here: the game makes edible items eat (EAT animation, use starts,
     * finishUsingItem consumes), while here every item passes.
     */
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.NONE; }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) { return stack; }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { } // inventoryTick

    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) { return false; }

    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    public float getDestroySpeed(ItemStack stack, BlockState state) { return 1.0F; }

    public boolean isCorrectToolForDrops(BlockState state) { return false; }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return isCorrectToolForDrops(state); } // Forge

    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) { return ImmutableMultimap.of(); }

    public boolean isEnchantable(ItemStack stack) { return m_41459_() == 1 && canBeDepleted(); }

    public int getEnchantmentValue() { return 0; }

    public int getEnchantmentValue(ItemStack stack) { return getEnchantmentValue(); } // Forge

    /** Forge: the table may apply this enchantment; by default its category decides. */
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return enchantment.category.canEnchant(stack.m_41720_());
    }

    /** Forge: whether an anvil may apply the book's enchantments to this item. */
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) { return true; }

    /** Forge: the level of an enchantment on the stack (from its Enchantments tag). */
    public int getEnchantmentLevel(ItemStack stack, Enchantment enchantment) {
        return EnchantmentHelper.getTagEnchantmentLevel(enchantment, stack);
    }

    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }

    public boolean hasCraftingRemainingItem() { return craftingRemainingItem != null; }

    public Item getCraftingRemainingItem() { return craftingRemainingItem; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
            descriptionId = "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }

    public Component getName(ItemStack stack) { return Component.m_237115_(getDescriptionId(stack)); }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
        return id == null ? super.toString() : id.m_135815_();
    }

    /**
     * Only stack size, durability and crafting remainder; the game's properties also carry rarity,
     * food, fire resistance and more.
     */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Item craftingRemainingItem;

        public Item.Properties m_41487_(int size) { // stacksTo
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }

        public Item.Properties m_41503_(int damage) { // durability
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        public Item.Properties defaultDurability(int damage) { return maxDamage == 0 ? m_41503_(damage) : this; }

        public Item.Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }
    }
}
