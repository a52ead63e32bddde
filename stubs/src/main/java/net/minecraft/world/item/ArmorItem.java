// Stand-in of Minecraft 1.20.1 (not the game): ArmorItem, a worn piece: slot from its Type, durability/defence/enchantability from its material; use equips it.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    private static final UUID[] ARMOR_MODIFIER_UUIDS = {
            UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6B"), UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0D"),
            UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"), UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150")};
    protected final ArmorItem.Type type;
    protected final ArmorMaterial material;
    private final int defense;
    private final float toughness;
    protected final float knockbackResistance;

    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        // Unlike the game's constructor, this one registers no dispenser behaviour, so a dispenser
        // does not equip the armor.
        super(properties.defaultDurability(material.m_266425_(type)));
        this.material = material;
        this.type = type;
        this.defense = material.m_7366_(type);
        this.toughness = material.m_6651_();
        this.knockbackResistance = material.m_6649_();
    }

    public EquipmentSlot getEquipmentSlot() { return type.getSlot(); }

    @Override
    public int getEnchantmentValue() { return material.m_6646_(); }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return material.m_6230_().test(repair); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        ItemStack worn = player.m_6844_(getEquipmentSlot());
        // Worn gear with Curse of Binding is swapped out here too, whereas the game refuses the
        // swap when the worn item has that curse.
        if (!worn.m_41619_() && ItemStack.m_41728_(held, worn)) return InteractionResultHolder.fail(held);
        boolean creative = player.m_150110_().f_35937_;
        player.m_8061_(getEquipmentSlot(), held.m_41777_());
        // the hand receives what was worn (nothing when the slot was empty; creative keeps its stack)
        if (worn.m_41619_()) return InteractionResultHolder.success(creative ? held : ItemStack.f_41583_);
        return InteractionResultHolder.success(worn.m_41777_());
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        if (slot != type.getSlot()) return super.getDefaultAttributeModifiers(slot);
        UUID id = ARMOR_MODIFIER_UUIDS[type.ordinal()];
        // Only the armor value is given. The game's modifiers also add armor toughness and, when
        // the material has it, knockback resistance.
        return ImmutableMultimap.of(Attributes.f_22284_, new AttributeModifier(id, "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"),
        BOOTS(EquipmentSlot.FEET, "boots");

        private final EquipmentSlot slot;
        private final String name;

        Type(EquipmentSlot slot, String name) {
            this.slot = slot;
            this.name = name;
        }

        public EquipmentSlot getSlot() { return slot; }
    }
}
