// Stand-in of Minecraft 1.20.1 (not the game): FallingBlockEntity, a falling block that hurts what it lands on and then places or drops itself.
package net.minecraft.world.entity.item;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_49992_.m_49966_();
    public int time;
    public boolean dropItem = true;
    private boolean cancelDrop;
    private boolean hurtEntities;
    private int fallDamageMax = 40;
    private float fallDamagePerDistance;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        this.blockState = state;
        setPos(x, y, z);
        m_20256_(new Vec3(0.0D, 0.0D, 0.0D));
        xo = x;
        yo = y;
        zo = z;
    }

    /** Replaces the block with air (or its fluid) and spawns the falling entity at the block's bottom centre. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) { // fall
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, state);
        level.m_7731_(pos, state.m_60819_().m_76178_() ? Blocks.f_50016_.m_49966_() : state.m_60819_().createLegacyBlock(), 3);
        level.m_7967_(entity);
        return entity;
    }

    public BlockState m_31980_() { return blockState; } // getBlockState

    public void m_149656_(float damagePerDistance, int maxDamage) { // setHurtsEntities
        hurtEntities = true;
        fallDamagePerDistance = damagePerDistance;
        fallDamageMax = maxDamage;
    }

    public void m_272001_() { cancelDrop = true; } // disableDrop

    @Override
    public void m_8119_() { // tick
        if (blockState.m_60795_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        time++;
        if (!isNoGravity()) m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        move(MoverType.SELF, m_20184_());
        if (m_213877_()) return;
        if (!level().f_46443_) {
            BlockPos pos = m_20183_();
            if (!onGround()) {
                if (time > 100 && (pos.m_123342_() <= level().m_141937_() || pos.m_123342_() > level().m_151558_()) || time > 600) {
                    if (dropItem && level().m_46469_().m_46207_(GameRules.f_46135_)) m_19983_(new ItemStack(blockState.m_60734_()));
                    m_146870_();
                }
            } else {
                m_20256_(m_20184_().m_82542_(0.7D, -0.5D, 0.7D));
                m_146870_();
                if (!cancelDrop) {
                    BlockState here = level().m_8055_(pos);
                    // Minecraft decides placement by whether the landing spot is replaceable and
                    // the block can survive there; this stub checks only for air, or for a
                    // fluid-free spot with an empty collision shape.
                    if (here.m_60795_() || !here.m_60819_().m_76178_() && here.m_60812_(level(), pos).m_83281_()) {
                        level().m_7731_(pos, blockState, 3);
                    } else if (dropItem) {
                        m_19983_(new ItemStack(blockState.m_60734_()));
                    }
                }
            }
        }
        m_20256_(m_20184_().m_82490_(0.98D));
    }

    /** Landing damage: min(floor((distance - 1) * perDistance), max) to every living entity in the box. */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { // causeFallDamage
        if (!hurtEntities) return false;
        int distance = Mth.m_14167_(fallDistance - 1.0F);
        if (distance < 0) return false;
        DamageSource damage = blockState.m_60734_() instanceof PointedDripstoneBlock
                ? damageSources().fallingStalactite(this) : damageSources().fallingBlock(this);
        float amount = (float) Math.min(Mth.m_14143_((float) distance * fallDamagePerDistance), fallDamageMax);
        List<LivingEntity> victims = level().m_6443_(LivingEntity.class, m_20191_(),
                e -> e.m_6084_() && !(e instanceof Player p && (p.isSpectator() || p.m_7500_())));
        for (Entity victim : victims) victim.m_6469_(damage, amount);
        // Unlike Minecraft, a falling anvil is never damaged or broken by a hard landing here, so
        // its drop is never cancelled this way.
        return false;
    }

    @Override
    public boolean isAttackable() { return false; }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        // Unlike Minecraft, the falling block state is neither written nor read, so a reloaded
        // entity keeps its default block state.
        tag.m_128405_("Time", time);
        tag.m_128379_("DropItem", dropItem);
        tag.m_128379_("HurtEntities", hurtEntities);
        tag.m_128350_("FallHurtAmount", fallDamagePerDistance);
        tag.m_128405_("FallHurtMax", fallDamageMax);
        tag.m_128379_("CancelDrop", cancelDrop);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        time = tag.m_128451_("Time");
        if (tag.m_128441_("HurtEntities")) {
            hurtEntities = tag.m_128471_("HurtEntities");
            fallDamagePerDistance = tag.m_128457_("FallHurtAmount");
            fallDamageMax = tag.m_128451_("FallHurtMax");
        }
        if (tag.m_128441_("DropItem")) dropItem = tag.m_128471_("DropItem");
        cancelDrop = tag.m_128471_("CancelDrop");
    }
}
