// Stand-in of Minecraft 1.20.1 (not the game): HangingEntity, an entity hung on a wall; every 100 ticks it drops when its wall is gone.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class HangingEntity extends Entity {
    private int checkInterval;
    protected BlockPos pos;
    protected Direction direction = Direction.SOUTH;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
    }

    protected void setDirection(Direction direction) {
        if (!direction.m_122434_().isHorizontal()) throw new IllegalArgumentException("Hanging entities must face a horizontal direction");
        this.direction = direction;
        setYRot((float) (direction.get2DDataValue() * 90));
        yRotO = getYRot();
        recalculateBoundingBox();
    }

    public abstract int getWidth();

    public abstract int getHeight();

    protected void recalculateBoundingBox() {
        if (direction == null || pos == null) return;
        double x = pos.m_123341_() + 0.5D;
        double y = pos.m_123342_() + 0.5D;
        double z = pos.m_123343_() + 0.5D;
        double offW = offs(getWidth());
        double offH = offs(getHeight());
        x -= direction.getStepX() * 0.46875D;
        z -= direction.getStepZ() * 0.46875D;
        y += offH;
        Direction ccw = direction.m_122428_();
        x += offW * ccw.getStepX();
        z += offW * ccw.getStepZ();
        setPosRaw(x, y, z);
        double w = getWidth();
        double h = getHeight();
        double d = getWidth();
        if (direction.m_122434_() == Direction.Axis.Z) d = 1.0D;
        else w = 1.0D;
        w /= 32.0D;
        h /= 32.0D;
        d /= 32.0D;
        setBoundingBox(new AABB(x - w, y - h, z - d, x + w, y + h, z + d));
    }

    private static double offs(int size) { return size % 32 == 0 ? 0.5D : 0.0D; }

    @Override
    public void m_8119_() { tick(); } // tick

    /** Every 100 ticks: discarded with its item dropped when it no longer survives (the house-painting mixin hooks HEAD). */
    @Override
    public void tick() {
        raiseTickCount();
        if (!level().f_46443_) {
            checkBelowWorld();
            if (checkInterval++ == 100) {
                checkInterval = 0;
                if (!m_213877_() && !m_7088_()) {
                    m_146870_();
                    dropItem(null);
                }
            }
        }
        endTickCount();
    }

    /** Survives while it collides with nothing and every block behind it is solid. */
    public boolean m_7088_() { // survives
        if (pos == null) return false;
        if (!level().m_45786_(this)) return false;
        int w = Math.max(1, getWidth() / 16);
        int h = Math.max(1, getHeight() / 16);
        BlockPos behind = pos.m_121945_(direction.m_122424_());
        Direction ccw = direction.m_122428_();
        for (int k = 0; k < w; k++) {
            for (int l = 0; l < h; l++) {
                int dw = (w - 1) / -2 + k;
                int dh = (h - 1) / -2 + l;
                BlockPos at = behind.m_5484_(ccw, dw).m_6630_(dh);
                BlockState state = level().m_8055_(at);
                // Only solid blocks hold it here, while the game also accepts a repeater or
                // comparator behind the entity.
                if (!state.isSolid()) return false;
            }
        }
        return level().m_6443_(HangingEntity.class, m_20191_(), e -> e != this).isEmpty();
    }

    public abstract void dropItem(Entity breaker);

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (isInvulnerableTo(source)) return false;
        if (!m_213877_() && !level().f_46443_) {
            m_146870_();
            markHurt();
            dropItem(source.m_7639_());
        }
        return true;
    }

    @Override
    public void push(double x, double y, double z) {
        if (!level().f_46443_ && !m_213877_() && x * x + y * y + z * z > 0.0D) {
            m_146870_();
            dropItem(null);
        }
    }

    @Override
    public void setPos(double x, double y, double z) {
        pos = BlockPos.m_274561_(x, y, z);
        recalculateBoundingBox();
        if (direction == null) super.setPos(x, y, z);
    }

    @Override
    protected boolean repositionEntityAfterLoad() { return false; }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        BlockPos p = pos == null ? m_20183_() : pos;
        tag.m_128405_("TileX", p.m_123341_());
        tag.m_128405_("TileY", p.m_123342_());
        tag.m_128405_("TileZ", p.m_123343_());
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        // The stored tile is taken as is; the game first checks that it lies within 16 blocks of
        // the entity's position and otherwise keeps the current tile.
        if (tag.m_128441_("TileX")) pos = new BlockPos(tag.m_128451_("TileX"), tag.m_128451_("TileY"), tag.m_128451_("TileZ"));
    }
}
