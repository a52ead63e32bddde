// Stand-in of Minecraft 1.20.1 (not the game): Particle, a client-side particle that ages, falls and moves with block collision.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Particle {
    private static final AABB INITIAL_AABB = new AABB(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
    protected final ClientLevel level;
    public double f_107209_; // xo
    public double f_107210_; // yo
    public double f_107211_; // zo
    public double f_107212_; // x
    public double f_107213_; // y
    public double f_107214_; // z
    public double xd;
    public double yd;
    public double zd;
    private AABB bb = INITIAL_AABB;
    public boolean onGround;
    public boolean f_107219_ = true; // hasPhysics
    private boolean stoppedByCollision;
    public boolean f_107220_; // removed
    protected float bbWidth = 0.6F;
    protected float bbHeight = 1.8F;
    protected final RandomSource random = RandomSource.m_216327_();
    public int f_107224_; // age
    public int f_107225_; // lifetime
    public float f_107226_; // gravity
    public float f_107227_ = 1.0F; // rCol
    public float f_107228_ = 1.0F; // gCol
    public float f_107229_ = 1.0F; // bCol
    public float f_107230_ = 1.0F; // alpha
    public float f_107231_; // roll
    public float f_107204_; // oRoll
    public float f_172258_ = 0.98F; // friction
    protected boolean speedUpWhenYMotionIsBlocked;

    /** At rest: no velocity; lifetime 4 to 40 ticks. */
    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setSize(0.2F, 0.2F);
        setPos(x, y, z);
        f_107209_ = x;
        f_107210_ = y;
        f_107211_ = z;
        f_107225_ = (int) (4.0F / (random.m_188501_() * 0.9F + 0.1F));
    }

    /**
     * The given speed plus a random jitter of up to 0.4 per axis, then rescaled to a random length of
     * 0.06 to 0.18 with 0.1 added upwards: a zero speed still drifts.
     */
    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd + (Math.random() * 2.0D - 1.0D) * 0.4F;
        this.yd = yd + (Math.random() * 2.0D - 1.0D) * 0.4F;
        this.zd = zd + (Math.random() * 2.0D - 1.0D) * 0.4F;
        double speed = (Math.random() + Math.random() + 1.0D) * 0.15F;
        double length = Math.sqrt(this.xd * this.xd + this.yd * this.yd + this.zd * this.zd);
        this.xd = this.xd / length * speed * 0.4F;
        this.yd = this.yd / length * speed * 0.4F + 0.1F;
        this.zd = this.zd / length * speed * 0.4F;
    }

    public int getLifetime() {
        return f_107225_;
    }

    /** One game tick: age (removed past the lifetime), fall by gravity, move, slow by friction. */
    public void m_5989_() { // tick
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            remove();
            return;
        }
        yd -= 0.04D * f_107226_;
        move(xd, yd, zd);
        if (speedUpWhenYMotionIsBlocked && f_107213_ == f_107210_) {
            xd *= 1.1D;
            zd *= 1.1D;
        }
        xd *= f_172258_;
        yd *= f_172258_;
        zd *= f_172258_;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick); // render

    public abstract ParticleRenderType m_7556_(); // getRenderType

    public void remove() {
        f_107220_ = true;
    }

    public boolean isAlive() {
        return !f_107220_;
    }

    protected void setSize(float width, float height) {
        if (width != bbWidth || height != bbHeight) {
            bbWidth = width;
            bbHeight = height;
            AABB box = getBoundingBox();
            double cx = (box.f_82288_ + box.f_82291_ - width) / 2.0D;
            double cz = (box.f_82290_ + box.f_82293_ - width) / 2.0D;
            setBoundingBox(new AABB(cx, box.f_82289_, cz, cx + bbWidth, box.f_82289_ + bbHeight, cz + bbWidth));
        }
    }

    public void setPos(double x, double y, double z) {
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
        float half = bbWidth / 2.0F;
        setBoundingBox(new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half));
    }

    public void move(double dx, double dy, double dz) {
        if (stoppedByCollision) {
            return;
        }
        double ox = dx, oy = dy, oz = dz;
        if (f_107219_ && (dx != 0.0D || dy != 0.0D || dz != 0.0D) && dx * dx + dy * dy + dz * dz < 10000.0D
                && level != null) {
            List<AABB> obstacles = new ArrayList<>();
            for (VoxelShape shape : level.getBlockCollisions(null, bb.expandTowards(dx, dy, dz))) {
                obstacles.addAll(shape.m_83299_());
            }
            AABB box = bb;
            // The game collides through Entity.collideBoundingBox, which clips z before x whenever
            // |dx| < |dz|. This stub always clips in the order y, then x, then z, so a diagonal
            // move into a corner can end in a different place.
            dy = clip(obstacles, box, 1, dy);
            box = box.move(0.0D, dy, 0.0D);
            dx = clip(obstacles, box, 0, dx);
            box = box.move(dx, 0.0D, 0.0D);
            dz = clip(obstacles, box, 2, dz);
        }
        if (dx != 0.0D || dy != 0.0D || dz != 0.0D) {
            setBoundingBox(getBoundingBox().move(dx, dy, dz));
            setLocationFromBoundingbox();
        }
        if (Math.abs(oy) >= 1.0E-5F && Math.abs(dy) < 1.0E-5F) {
            stoppedByCollision = true;
        }
        onGround = oy != dy && oy < 0.0D;
        if (ox != dx) {
            xd = 0.0D;
        }
        if (oz != dz) {
            zd = 0.0D;
        }
    }

    /** How far the box may travel along one axis (0 x, 1 y, 2 z) before touching an obstacle. */
    private static double clip(List<AABB> obstacles, AABB box, int axis, double d) {
        for (AABB o : obstacles) {
            if (Math.abs(d) < 1.0E-7D) {
                return 0.0D;
            }
            boolean overlapX = o.f_82291_ > box.f_82288_ + 1.0E-7D && o.f_82288_ < box.f_82291_ - 1.0E-7D;
            boolean overlapY = o.f_82292_ > box.f_82289_ + 1.0E-7D && o.f_82289_ < box.f_82292_ - 1.0E-7D;
            boolean overlapZ = o.f_82293_ > box.f_82290_ + 1.0E-7D && o.f_82290_ < box.f_82293_ - 1.0E-7D;
            double lo, hi, oLo, oHi;
            if (axis == 0 && overlapY && overlapZ) {
                lo = box.f_82288_; hi = box.f_82291_; oLo = o.f_82288_; oHi = o.f_82291_;
            } else if (axis == 1 && overlapX && overlapZ) {
                lo = box.f_82289_; hi = box.f_82292_; oLo = o.f_82289_; oHi = o.f_82292_;
            } else if (axis == 2 && overlapX && overlapY) {
                lo = box.f_82290_; hi = box.f_82293_; oLo = o.f_82290_; oHi = o.f_82293_;
            } else {
                continue;
            }
            if (d > 0.0D && oLo >= hi - 1.0E-7D) {
                d = Math.min(d, oLo - hi);
            } else if (d < 0.0D && oHi <= lo + 1.0E-7D) {
                d = Math.max(d, oHi - lo);
            }
        }
        return d;
    }

    protected void setLocationFromBoundingbox() {
        AABB box = getBoundingBox();
        f_107212_ = (box.f_82288_ + box.f_82291_) / 2.0D;
        f_107213_ = box.f_82289_;
        f_107214_ = (box.f_82290_ + box.f_82293_) / 2.0D;
    }

    /** Block and sky light at the particle, packed as the renderer reads it. */
    protected int m_6355_(float partialTick) { // getLightColor
        BlockPos pos = BlockPos.m_274561_(f_107212_, f_107213_, f_107214_);
        if (level == null || !level.m_46805_(pos)) {
            return 0;
        }
        // The game takes this from LevelRenderer.getLightColor, which gives full brightness for
        // emissive blocks and raises block light to the block's own light emission. This stub only
        // packs the two raw brightness values.
        return LightTexture.pack(level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos));
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", Pos (" + f_107212_ + "," + f_107213_ + "," + f_107214_ + "), RGBA ("
                + f_107227_ + "," + f_107228_ + "," + f_107229_ + "," + f_107230_ + "), Age " + f_107224_;
    }
}
