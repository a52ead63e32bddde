// Stand-in of Minecraft 1.20.1 (not the game): ItemEntity, a dropped stack: falls, slides, ages out, is picked up by players.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity implements TraceableEntity {
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int INFINITE_LIFETIME = -32768;
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private int health = 5;
    private UUID thrower;
    private UUID target;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2D - 0.1D, 0.2D, level.f_46441_.m_188500_() * 0.2D - 0.1D);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        m_20334_(dx, dy, dz);
        m_32045_(stack);
        setYRot(random.m_188501_() * 360.0F);
    }

    public ItemStack m_32055_() { return item; } // getItem

    public void m_32045_(ItemStack stack) { item = stack; } // setItem

    public void m_32060_() { pickupDelay = 10; } // setDefaultPickUpDelay

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    public void setThrower(UUID thrower) { this.thrower = thrower; }

    @Override
    public Entity m_19749_() { // getOwner
        return thrower != null && level() instanceof ServerLevel server ? server.m_8791_(thrower) : null;
    }

    @Override
    public void m_8119_() { // tick
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        Vec3 v = m_20184_();
        if (m_20069_() && getFluidHeight(true) > 0.1D) {
            m_20334_(v.f_82479_ * 0.99D, v.f_82480_ + (v.f_82480_ < 0.06D ? 5.0E-4D : 0.0D), v.f_82481_ * 0.99D);
        } else if (m_20077_() && getFluidHeight(false) > 0.1D) {
            m_20334_(v.f_82479_ * 0.95D, v.f_82480_ + (v.f_82480_ < 0.06D ? 5.0E-4D : 0.0D), v.f_82481_ * 0.95D);
        } else if (!isNoGravity()) {
            m_20256_(v.m_82520_(0.0D, -0.04D, 0.0D));
        }
        if (!onGround() || m_20184_().m_165925_() > 1.0E-5F || (f_19797_ + m_19879_()) % 4 == 0) {
            move(MoverType.SELF, m_20184_());
            float friction = onGround() ? 0.6F * 0.98F : 0.98F;
            m_20256_(m_20184_().m_82542_(friction, 0.98D, friction));
            if (onGround()) {
                Vec3 w = m_20184_();
                if (w.f_82480_ < 0.0D) m_20256_(w.m_82542_(1.0D, -0.5D, 1.0D));
            }
        }
        // Unlike Minecraft, this stub never merges the stack with nearby dropped stacks of the
        // same item.
        if (age != INFINITE_LIFETIME) age++;
        if (!level().f_46443_ && age >= lifespan) m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        // Item-specific immunities are skipped here, unlike Minecraft, where a nether star ignores
        // explosions and items that cannot be hurt by the source ignore it.
        if (isInvulnerableTo(source)) return false;
        if (level().f_46443_) return true;
        markHurt();
        health = (int) ((float) health - amount);
        if (health <= 0) m_146870_();
        return true;
    }

    @Override
    public void m_6123_(Player player) { // playerTouch
        if (level().f_46443_ || pickupDelay != 0) return;
        if (target != null && !target.equals(player.m_20148_())) return;
        ItemStack stack = item;
        int count = stack.m_41613_();
        // Unlike Minecraft, no picked-up statistic is awarded to the player here.
        if (player.m_150109_().add(stack)) {
            player.m_7938_(this, count);
            if (stack.m_41619_()) {
                m_146870_();
                stack.m_41764_(count);
            }
        } else if (stack.m_41613_() < count) {
            player.m_7938_(this, count - stack.m_41613_());
        }
    }

    @Override
    public boolean isAttackable() { return false; }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        // Written as ints, whereas Minecraft stores Health, Age and PickupDelay as shorts.
        tag.m_128405_("Health", health);
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        tag.m_128405_("Lifespan", lifespan);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (target != null) tag.m_128362_("Owner", target);
        if (!item.m_41619_()) tag.m_128365_("Item", item.save(new CompoundTag()));
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        health = tag.m_128451_("Health");
        age = tag.m_128451_("Age");
        if (tag.m_128441_("PickupDelay")) pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128441_("Lifespan")) lifespan = tag.m_128451_("Lifespan");
        if (tag.m_128403_("Owner")) target = tag.m_128342_("Owner");
        if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
        m_32045_(ItemStack.of(tag.m_128469_("Item")));
        if (item.m_41619_()) m_146870_();
    }
}
