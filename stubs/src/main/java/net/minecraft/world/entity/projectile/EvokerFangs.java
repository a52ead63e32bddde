// Stand-in of Minecraft 1.20.1 (not the game): EvokerFangs, bite once after a warm-up (6 magic damage, sparing the owner and its allies).
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class EvokerFangs extends Entity implements TraceableEntity {
    private int warmupDelayTicks;
    private boolean sentSpikeEvent;
    private int lifeTicks = 22;
    private boolean clientSideAttackStarted;
    private LivingEntity owner;
    private UUID ownerUUID;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(EntityType.EVOKER_FANGS, level);
        this.warmupDelayTicks = warmupDelay;
        setOwner(owner);
        setYRot(yRot * (180.0F / (float) Math.PI));
        setPos(x, y, z);
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    @Override
    public LivingEntity m_19749_() { // getOwner
        if (owner == null && ownerUUID != null && level() instanceof ServerLevel server
                && server.m_8791_(ownerUUID) instanceof LivingEntity living) {
            owner = living;
        }
        return owner;
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        // The client side stops here, so lifeTicks never runs down and no bite particles appear
        // there, unlike the game.
        if (level().f_46443_) return;
        if (--warmupDelayTicks < 0) {
            if (warmupDelayTicks == -8) {
                AABB box = m_20191_();
                AABB area = new AABB(box.f_82288_ - 0.2D, box.f_82289_, box.f_82290_ - 0.2D, box.f_82291_ + 0.2D, box.f_82292_, box.f_82293_ + 0.2D);
                for (LivingEntity target : level().m_6443_(LivingEntity.class, area, e -> true)) dealDamageTo(target);
            }
            if (!sentSpikeEvent) {
                level().m_7605_(this, (byte) 4);
                sentSpikeEvent = true;
            }
            if (--lifeTicks < 0) m_146870_();
        }
    }

    private void dealDamageTo(LivingEntity target) {
        LivingEntity caster = m_19749_();
        if (!target.m_6084_() || target.isInvulnerable() || target == caster) return;
        if (caster == null) {
            target.m_6469_(damageSources().m_269425_(), 6.0F);
        } else {
            if (caster.m_7307_(target)) return;
            target.m_6469_(damageSources().indirectMagic(this, caster), 6.0F);
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        // The game also plays the fangs' attack sound here unless silent; this stub only sets the
        // flag.
        if (id == 4) clientSideAttackStarted = true;
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        warmupDelayTicks = tag.m_128451_("Warmup");
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128405_("Warmup", warmupDelayTicks);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }
}
