// Stand-in of Minecraft 1.20.1 (not the game): MoveControl, turns a mob toward a wanted position and walks (jumping up steps).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl implements Control {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        if (operation != Operation.JUMPING) operation = Operation.MOVE_TO;
    }

    public void tick() {
        if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.getX();
            double dy = wantedY - mob.getY();
            double dz = wantedZ - mob.getZ();
            double dist = dx * dx + dy * dy + dz * dz;
            if (dist < 2.5000003E-7D) {
                mob.setZza(0.0F);
                return;
            }
            float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
            mob.setYRot(rotateTowards(mob.getYRot(), yaw, 90.0F));
            mob.setSpeed((float) (speedModifier * mob.m_21133_(Attributes.f_22279_)));
            double horizontal = dx * dx + dz * dz;
            // Jumps only for a close rise above step height; the game also jumps when the block at
            // the mob's feet rises above them, doors and fences excepted.
            if (dy > (double) mob.maxUpStep() && horizontal < (double) Math.max(1.0F, mob.m_20205_())) {
                mob.getJumpControl().jump();
                operation = Operation.JUMPING;
            }
        } else if (operation == Operation.JUMPING) {
            mob.setSpeed((float) (speedModifier * mob.m_21133_(Attributes.f_22279_)));
            if (mob.onGround()) operation = Operation.WAIT;
        } else {
            mob.setZza(0.0F);
        }
    }

    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }
}
