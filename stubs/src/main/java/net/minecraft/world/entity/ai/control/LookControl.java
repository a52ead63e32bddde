// Stand-in of Minecraft 1.20.1 (not the game): LookControl, turns a mob's head (and pitch) toward a wanted point.
package net.minecraft.world.entity.ai.control;

import java.util.Optional;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookControl implements Control {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity entity, float maxYRot, float maxXRot) { // setLookAt
        double y = entity instanceof LivingEntity ? entity.m_20188_() : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0D;
        setLookAt(entity.getX(), y, entity.getZ(), maxYRot, maxXRot);
    }

    public void m_24946_(double x, double y, double z) { // setLookAt
        setLookAt(x, y, z, (float) mob.getHeadRotSpeed(), (float) mob.getMaxHeadXRot());
    }

    public void setLookAt(double x, double y, double z, float maxYRot, float maxXRot) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        yMaxRotSpeed = maxYRot;
        xMaxRotAngle = maxXRot;
        lookAtCooldown = 2;
    }

    public void tick() {
        if (resetXRotOnTick()) mob.setXRot(0.0F);
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            getYRotD().ifPresent(yaw -> mob.yHeadRot = rotateTowards(mob.yHeadRot, yaw, yMaxRotSpeed));
            getXRotD().ifPresent(pitch -> mob.setXRot(rotateTowards(mob.getXRot(), pitch, xMaxRotAngle)));
        } else {
            mob.yHeadRot = rotateTowards(mob.yHeadRot, mob.yBodyRot, 10.0F);
        }
        clampHeadRotationToBody();
    }

    protected void clampHeadRotationToBody() {
        // The game sets the head yaw on each such tick to body yaw minus the clamped difference,
        // which also brings an in-range head within 180 degrees of the body: head 370 with body 0
        // becomes 10 there, but stays 370 here, since this stub writes only when out of range.
        if (!mob.m_21573_().isDone()) {
            float diff = Control.wrapDegrees(mob.yHeadRot - mob.yBodyRot);
            float max = mob.getMaxHeadYRot();
            if (diff < -max) mob.yHeadRot = mob.yBodyRot - max;
            else if (diff > max) mob.yHeadRot = mob.yBodyRot + max;
        }
    }

    protected boolean resetXRotOnTick() { return true; }

    protected Optional<Float> getXRotD() {
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.m_20188_();
        double dz = wantedZ - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        return Math.abs(dy) <= 1.0E-5D && Math.abs(horizontal) <= 1.0E-5D ? Optional.empty()
                : Optional.of((float) (-(Math.atan2(dy, horizontal) * (180.0D / Math.PI))));
    }

    protected Optional<Float> getYRotD() {
        double dx = wantedX - mob.getX();
        double dz = wantedZ - mob.getZ();
        return Math.abs(dz) <= 1.0E-5D && Math.abs(dx) <= 1.0E-5D ? Optional.empty()
                : Optional.of((float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F);
    }
}
