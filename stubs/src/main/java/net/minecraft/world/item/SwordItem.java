// Stand-in of Minecraft 1.20.1 (not the game): SwordItem, a weapon: cuts cobwebs, wears 1 per hit and 2 per block broken.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = (float) attackDamage + tier.getAttackDamageBonus();
        this.attackSpeed = attackSpeed;
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        if (state.m_60713_(Blocks.f_50033_)) return 15.0F;
        // The game gives 1.5 to every block in its sword_efficient tag, which covers more blocks
        // than this one tag.
        return state.m_204336_(DiggerItem.blockTag("leaves")) ? 1.5F : 1.0F;
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(1, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        if (state.m_60800_(level, pos) != 0.0F) stack.m_41622_(2, entity, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    @Override
    public boolean isCorrectToolForDrops(BlockState state) { return state.m_60713_(Blocks.f_50033_); }

    @Override
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        if (slot != EquipmentSlot.MAINHAND) return super.getDefaultAttributeModifiers(slot);
        // The game's sword also adds an attack-speed modifier built from attackSpeed; this stub
        // never applies that value.
        return ImmutableMultimap.of(Attributes.f_22281_, new AttributeModifier(DiggerItem.BASE_ATTACK_DAMAGE_UUID, "Weapon modifier",
                attackDamage, AttributeModifier.Operation.ADDITION));
    }
}
