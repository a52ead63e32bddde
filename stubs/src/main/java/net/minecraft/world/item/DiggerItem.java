// Stand-in of Minecraft 1.20.1 (not the game): DiggerItem, a mining tool: fast on its mineable tag, harvests by tier level, wears 1 per block.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends TieredItem {
    static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    static final TagKey<Block> NEEDS_DIAMOND_TOOL = blockTag("needs_diamond_tool");
    static final TagKey<Block> NEEDS_IRON_TOOL = blockTag("needs_iron_tool");
    static final TagKey<Block> NEEDS_STONE_TOOL = blockTag("needs_stone_tool");
    private final TagKey<Block> blocks;
    protected final float speed;
    private final float attackDamageBaseline;
    private final float attackSpeed;

    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, TagKey<Block> blocks, Item.Properties properties) {
        super(tier, properties);
        this.blocks = blocks;
        this.speed = tier.getSpeed();
        this.attackDamageBaseline = attackDamage + tier.getAttackDamageBonus();
        this.attackSpeed = attackSpeed;
    }

    static TagKey<Block> blockTag(String path) { return TagKey.create(Registries.BLOCK, new ResourceLocation(path)); }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) { return state.m_204336_(blocks) ? speed : 1.0F; }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(2, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        if (!level.f_46443_ && state.m_60800_(level, pos) != 0.0F) {
            stack.m_41622_(1, entity, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        }
        return true;
    }

    @Override
    public boolean isCorrectToolForDrops(BlockState state) { return isCorrectForTier(getTier(), state) && state.m_204336_(blocks); }

    /** The game's tier rule: a block in needs_X_tool wants at least that tier's level. */
    static boolean isCorrectForTier(Tier tier, BlockState state) {
        int level = tier.getLevel();
        if (level < 3 && state.m_204336_(NEEDS_DIAMOND_TOOL)) return false;
        if (level < 2 && state.m_204336_(NEEDS_IRON_TOOL)) return false;
        return level >= 1 || !state.m_204336_(NEEDS_STONE_TOOL);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        if (slot != EquipmentSlot.MAINHAND) return super.getDefaultAttributeModifiers(slot);
        // Only the attack damage modifier; the game also adds an attack speed modifier from the
        // attackSpeed value, which nothing here reads.
        return ImmutableMultimap.of(Attributes.f_22281_, new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, "Tool modifier",
                attackDamageBaseline, AttributeModifier.Operation.ADDITION));
    }
}
