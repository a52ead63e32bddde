// Stand-in of Minecraft 1.20.1 (not the game): SpawnEggItem, an egg with two tint colours that spawns its entity type on the used block.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new IdentityHashMap<>();
    private final int backgroundColor;
    private final int highlightColor;
    private final EntityType<?> defaultType;

    public SpawnEggItem(EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = defaultType;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        if (defaultType != null) BY_ID.put(defaultType, this);
    }

    public int m_43211_(int tintIndex) { return tintIndex == 0 ? backgroundColor : highlightColor; } // getColor

    /** The type to spawn: EntityTag.id of the stack's tag when it names a known type, else the egg's own. */
    public EntityType<?> getType(CompoundTag tag) {
        if (tag != null && tag.contains("EntityTag", 10)) {
            CompoundTag entityTag = tag.m_128469_("EntityTag");
            ResourceLocation id = ResourceLocation.m_135820_(entityTag.m_128461_("id"));
            if (id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id)) return BuiltInRegistries.ENTITY_TYPE.m_7745_(id);
        }
        return defaultType;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;
        ItemStack stack = context.getItemInHand();
        BlockPos clicked = context.getClickedPos();
        Direction face = context.getClickedFace();
        // The game sets a clicked spawner's entity type from the egg and uses the egg up; in this
        // stub a spawner is treated like any other block.
        BlockState state = level.m_8055_(clicked);
        // spawn inside the clicked block when it has no collision, else on its clicked face
        BlockPos pos = state.m_60812_(level, clicked).m_83281_() ? clicked : clicked.m_121945_(face);
        // The game also copies the stack's EntityTag data and custom name onto the new entity;
        // this stub does neither.
        Entity entity = getType(stack.m_41783_()).m_20615_(level);
        // The game returns CONSUME even when nothing spawns.
        if (entity == null) return InteractionResult.PASS;
        float yaw = level.f_46441_.m_188501_() * 360.0F;
        entity.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yaw, 0.0F);
        if (entity instanceof Mob mob) {
            mob.m_6518_(serverLevel, serverLevel.m_6436_(mob.m_20183_()), MobSpawnType.SPAWN_EGG, null, null);
        }
        serverLevel.m_7967_(entity);
        Player player = context.getPlayer();
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
