// Stand-in of Minecraft 1.20.1 (not the game): Painting, a hanging entity showing a registered variant; drops a painting item.
package net.minecraft.world.entity.decoration;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Painting extends HangingEntity {
    private Holder<PaintingVariant> variant;

    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
        this.variant = BuiltInRegistries.PAINTING_VARIANT.wrapAsHolder(PaintingVariants.KEBAB);
    }

    public Painting(Level level, BlockPos pos, Direction direction, Holder<PaintingVariant> variant) {
        this(EntityType.PAINTING, level);
        this.pos = pos;
        this.variant = variant;
        setDirection(direction);
    }

    public Holder<PaintingVariant> m_28554_() { return variant; } // getVariant

    @Override
    public int getWidth() { return variant.m_203334_().getWidth(); }

    @Override
    public int getHeight() { return variant.m_203334_().getHeight(); }

    @Override
    public void dropItem(Entity breaker) {
        // Unlike Minecraft, this stub drops the painting item without checking the doEntityDrops
        // game rule and plays no break sound first.
        if (breaker instanceof Player player && player.m_150110_().f_35937_) return;
        m_19983_(new ItemStack(Items.f_42487_));
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        ResourceLocation key = BuiltInRegistries.PAINTING_VARIANT.m_7981_(variant.m_203334_());
        if (key != null) tag.m_128359_("variant", key.toString());
        // Written as an int here, whereas Minecraft stores the facing as a byte.
        tag.m_128405_("facing", direction.get2DDataValue());
        super.m_7380_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("variant"));
        PaintingVariant found = id == null ? null : BuiltInRegistries.PAINTING_VARIANT.m_7745_(id);
        if (found != null) variant = BuiltInRegistries.PAINTING_VARIANT.wrapAsHolder(found);
        super.m_7378_(tag);
        setDirection(Direction.from2DDataValue(tag.m_128451_("facing")));
    }
}
