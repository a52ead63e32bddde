// Stand-in of Minecraft 1.20.1 (not the game): ItemStack, an item with a count and an NBT tag (damage, enchantments, name).
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Objects;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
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
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null); // EMPTY
    private final Item item;
    private int count;
    private CompoundTag tag;
    private int popTime;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    private ItemStack(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        Item found = id == null ? null : BuiltInRegistries.ITEM.m_7745_(id);
        this.item = found;
        this.count = saved.getByte("Count");
        if (saved.contains("tag", 10)) this.tag = (CompoundTag) saved.m_128469_("tag").m_6426_();
    }

    public static ItemStack of(CompoundTag saved) {
        try {
            return new ItemStack(saved);
        } catch (RuntimeException e) {
            return f_41583_;
        }
    }

    public CompoundTag save(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.putByte("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() { // isEmpty
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; } // getItem
    public int m_41613_() { return m_41619_() ? 0 : count; } // getCount
    public void m_41764_(int count) { this.count = count; } // setCount
    public void grow(int amount) { m_41764_(count + amount); }
    public void m_41774_(int amount) { grow(-amount); } // shrink

    public ItemStack split(int amount) {
        int taken = Math.min(amount, count);
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    public boolean m_150930_(Item other) { return m_41720_() == other; } // is
    public boolean is(TagKey<Item> tagKey) { return !m_41619_() && m_41720_().builtInRegistryHolder().is(tagKey); }

    public int m_41741_() { return m_41720_().getMaxStackSize(this); } // getMaxStackSize
    public boolean isStackable() { return m_41741_() > 1 && (!m_41763_() || !isDamaged()); }

    // ---- damage ----
    public boolean m_41763_() { // isDamageableItem
        return !m_41619_() && m_41720_().isDamageable(this) && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public boolean isDamaged() { return m_41763_() && m_41773_() > 0; }
    public int m_41773_() { return m_41720_().getDamage(this); } // getDamageValue
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); } // setDamageValue
    public int m_41776_() { return m_41720_().getMaxDamage(this); } // getMaxDamage

    /** Wears the stack by amount (Unbreaking may spare each point); true when it is now broken. */
    public boolean hurt(int amount, RandomSource random, ServerPlayer player) {
        if (!m_41763_()) return false;
        if (amount > 0) {
            int unbreaking = EnchantmentHelper.m_44843_(Enchantments.f_44986_, this);
            int spared = 0;
            for (int i = 0; unbreaking > 0 && i < amount; i++) {
                if (net.minecraft.world.item.enchantment.DigDurabilityEnchantment.shouldIgnoreDurabilityDrop(this, unbreaking, random)) spared++;
            }
            amount -= spared;
            if (amount <= 0) return false;
        }
        // Ignores the player argument; the game fires the item-durability-changed advancement
        // trigger for that player before storing the new damage.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) { // hurtAndBreak
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof Player player && player.m_150110_().f_35937_) return;
        if (!m_41763_()) return;
        amount = m_41720_().damageItem(this, amount, entity, onBroken);
        if (hurt(amount, entity.m_217043_(), entity instanceof ServerPlayer sp ? sp : null)) {
            onBroken.accept(entity);
            // The game also awards the player the item-broken statistic here; this stub does not.
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- tags ----
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); } // hasTag
    public CompoundTag m_41783_() { return tag; } // getTag

    public CompoundTag m_41784_() { // getOrCreateTag
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) { this.tag = tag; } // setTag

    public CompoundTag m_41698_(String key) { // getOrCreateTagElement
        if (tag != null && tag.contains(key, 10)) return tag.m_128469_(key);
        CompoundTag element = new CompoundTag();
        addTagElement(key, element);
        return element;
    }

    public CompoundTag getTagElement(String key) {
        return tag != null && tag.contains(key, 10) ? tag.m_128469_(key) : null;
    }

    public void addTagElement(String key, Tag value) { m_41784_().m_128365_(key, value); }

    public void removeTagKey(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    // ---- names ----
    /** Mixin target (DonMateoNameMixin @Inject HEAD): the custom display name, else the item's name. */
    public Component getHoverName() {
        CompoundTag display = getTagElement("display");
        if (display != null && display.contains("Name", 8)) {
            String raw = display.m_128461_("Name");
            try {
                // Keeps only a top-level text field; the game parses the whole JSON component and
                // keeps its style, translations and extras.
                JsonObject json = JsonParser.parseString(raw).getAsJsonObject();
                if (json.has("text")) return Component.m_237113_(json.get("text").getAsString());
            } catch (RuntimeException ignored) {
                // not a JSON text component: show it as written
            }
            // Unparsable names show as written, and JSON without text shows as raw JSON; the game
            // removes such a Name and falls back to the item's name.
            return Component.m_237113_(raw);
        }
        return m_41720_().getName(this);
    }

    public Component m_41786_() { return getHoverName(); } // getHoverName

    public ItemStack setHoverName(Component name) {
        if (name == null) {
            resetHoverName();
            return this;
        }
        JsonObject json = new JsonObject();
        // Stores only the plain string, so style and translation keys are lost; the game
        // serialises the full component.
        json.addProperty("text", name.getString());
        m_41698_("display").m_128359_("Name", json.toString());
        return this;
    }

    public void resetHoverName() {
        CompoundTag display = getTagElement("display");
        if (display == null) return;
        display.m_128473_("Name");
        if (display.m_128456_()) removeTagKey("display");
    }

    public boolean hasCustomHoverName() {
        CompoundTag display = getTagElement("display");
        return display != null && display.contains("Name", 8);
    }

    // ---- enchantments ----
    public ListTag getEnchantmentTags() {
        return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag();
    }

    public void m_41663_(Enchantment enchantment, int level) { // enchant
        CompoundTag root = m_41784_();
        if (!root.contains("Enchantments", 9)) root.m_128365_("Enchantments", new ListTag());
        ListTag list = root.m_128437_("Enchantments", 10);
        list.add(EnchantmentHelper.storeEnchantment(EnchantmentHelper.getEnchantmentId(enchantment), level));
    }

    public boolean m_41790_() { // isEnchanted
        return tag != null && tag.contains("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    public boolean m_41792_() { return m_41720_().isEnchantable(this) && !m_41790_(); } // isEnchantable
    public int getEnchantmentValue() { return m_41720_().getEnchantmentValue(this); }
    public int getEnchantmentLevel(Enchantment enchantment) { return m_41720_().getEnchantmentLevel(this, enchantment); } // Forge
    public boolean canApplyAtEnchantingTable(Enchantment enchantment) { return m_41720_().canApplyAtEnchantingTable(this, enchantment); } // Forge
    public boolean isBookEnchantable(ItemStack book) { return m_41720_().isBookEnchantable(this, book); } // Forge

    public int getBaseRepairCost() { return tag != null && tag.contains("RepairCost", 3) ? tag.m_128451_("RepairCost") : 0; }
    public void setRepairCost(int cost) { m_41784_().m_128405_("RepairCost", cost); }

    // ---- behaviour delegated to the item ----
    public float m_41691_(BlockState state) { return m_41720_().getDestroySpeed(this, state); } // getDestroySpeed
    public boolean m_41735_(BlockState state) { return m_41720_().isCorrectToolForDrops(this, state); } // isCorrectToolForDrops
    /**
     * The item's result is dropped; the game awards the item-used statistic when mineBlock or
     * hurtEnemy returns true.
     */
    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) { m_41720_().mineBlock(this, level, state, pos, player); }
    public void hurtEnemy(LivingEntity target, Player attacker) { m_41720_().hurtEnemy(this, target, attacker); }
    public int getUseDuration() { return m_41720_().m_8105_(this); }
    public UseAnim getUseAnimation() { return m_41720_().getUseAnimation(this); }
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return m_41720_().use(level, player, hand); }
    /**
     * No adventure-mode CanPlaceOn check and no item-used statistic, both of which the game
     * applies around useOn.
     */
    public InteractionResult useOn(UseOnContext context) { return m_41619_() ? InteractionResult.PASS : m_41720_().useOn(context); }
    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return m_41720_().finishUsingItem(this, level, entity); }
    /**
     * Always the item's defaults; the game uses the stack's AttributeModifiers tag when present,
     * and Forge then fires ItemAttributeModifierEvent.
     */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot) { return m_41720_().getDefaultAttributeModifiers(slot); }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (popTime > 0) popTime--;
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    public void setPopTime(int popTime) { this.popTime = popTime; }

    // ---- copies and comparison ----
    public ItemStack m_41777_() { // copy
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.popTime = popTime;
        if (tag != null) copy.tag = (CompoundTag) tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int count) { // copyWithCount
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) { // matches
        if (a == b) return true;
        return a.m_41613_() == b.m_41613_() && isSameItemSameTags(a, b);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() { return m_41613_() + " " + m_41720_(); }
}
