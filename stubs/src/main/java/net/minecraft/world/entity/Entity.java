// Stand-in of Minecraft 1.20.1 (not the game): Entity, position/motion with block collision, fluids, fire, falls, tags, NBT and Forge data.
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final AABB INITIAL_AABB = new AABB(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private BlockPos blockPosition = new BlockPos(0, 0, 0);
    private Vec3 deltaMovement = new Vec3(0.0D, 0.0D, 0.0D);
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private AABB bb = INITIAL_AABB;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean verticalCollisionBelow;
    public float fallDistance;
    public boolean noPhysics;
    protected boolean wasTouchingWater;
    protected boolean wasInLava;
    protected boolean wasEyeInWater;
    protected boolean firstTick = true;
    private int remainingFireTicks;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean silent;
    private boolean shiftKeyDown;
    private boolean glowingTag;
    public int invulnerableTime;
    public int f_19797_; // tickCount
    private boolean tickCountRaised;
    public SynchedEntityData f_19804_; // entityData
    public boolean f_19812_; // hasImpulse
    public boolean f_19864_; // hurtMarked
    protected final RandomSource random = RandomSource.m_216327_();
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private boolean isAddedToWorld;
    private float maxUpStep;
    private Collection<ItemEntity> captureDrops;
    protected int portalCooldown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.setPos(0.0D, 0.0D, 0.0D);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.eyeHeight = this.getEyeHeight(Pose.STANDING, this.dimensions);
    }

    // ---- identity, level, type ----

    public int m_19879_() { return id; } // getId

    public UUID m_20148_() { return uuid; } // getUUID

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public EntityType<?> m_6095_() { return type; } // getType

    public Level m_9236_() { return level; } // level

    public Level level() { return level; }

    public MinecraftServer m_20194_() { // getServer
        return level instanceof ServerLevel server ? server.m_7654_() : null;
    }

    public DamageSources damageSources() { return level.m_269111_(); }

    public RandomSource getRandom() { return random; }

    protected void m_8097_() { } // defineSynchedData

    // ---- Forge additions ----

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void onAddedToWorld() { isAddedToWorld = true; }

    public void onRemovedFromWorld() { isAddedToWorld = false; }

    public Collection<ItemEntity> captureDrops() { return captureDrops; }

    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) {
        Collection<ItemEntity> old = captureDrops;
        captureDrops = value;
        return old;
    }

    // ---- tags ----

    public Set<String> m_19880_() { return tags; } // getTags

    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); } // addTag

    // ---- removal ----

    public boolean m_213877_() { return removalReason != null; } // isRemoved

    public void m_142687_(RemovalReason reason) { setRemoved(reason); } // remove

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); } // discard

    public void discard() { m_146870_(); }

    /**
     * Only the first reason is recorded. The game also dismounts a destroyed entity, drops its
     * passengers and tells the level to remove it.
     */
    protected void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public boolean m_6084_() { return !m_213877_(); } // isAlive

    // ---- position and rotation ----

    public Vec3 m_20182_() { return position; } // position

    public BlockPos m_20183_() { return blockPosition; } // blockPosition

    public double m_20185_() { return position.f_82479_; } // getX

    public double m_20186_() { return position.f_82480_; } // getY

    public double m_20189_() { return position.f_82481_; } // getZ

    public double getX() { return position.f_82479_; }

    public double getY() { return position.f_82480_; }

    public double getZ() { return position.f_82481_; }

    public float m_146908_() { return yRot; } // getYRot

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = xRot;
    }

    public void setYHeadRot(float yHeadRot) { }

    public void setYBodyRot(float yBodyRot) { }

    public final void setPosRaw(double x, double y, double z) {
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            position = new Vec3(x, y, z);
            int bx = Mth.floor(x), by = Mth.floor(y), bz = Mth.floor(z);
            if (bx != blockPosition.m_123341_() || by != blockPosition.m_123342_() || bz != blockPosition.m_123343_()) {
                blockPosition = new BlockPos(bx, by, bz);
            }
        }
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public void setPos(Vec3 pos) { setPos(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }

    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, getYRot(), getXRot()); } // moveTo

    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        setPosRaw(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
        reapplyPosition();
    }

    protected void reapplyPosition() { setPos(position.f_82479_, position.f_82480_, position.f_82481_); }

    public void setOldPosAndRot() {
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public AABB m_20191_() { return bb; } // getBoundingBox

    public AABB getBoundingBox() { return bb; }

    public void setBoundingBox(AABB box) { bb = box; }

    public float m_20205_() { return dimensions.width; } // getBbWidth

    public float m_20206_() { return dimensions.height; } // getBbHeight

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    /**
     * Unlike in the game, an entity that grows is not moved out into nearby free space.
     */
    public void refreshDimensions() {
        EntityDimensions next = getDimensions(pose);
        dimensions = next;
        eyeHeight = getEyeHeight(pose, next);
        reapplyPosition();
    }

    protected float getEyeHeight(Pose pose, EntityDimensions dims) { return dims.height * 0.85F; }

    public final float getEyeHeight() { return eyeHeight; }

    public double m_20188_() { return getY() + eyeHeight; } // getEyeY

    public Vec3 m_146892_() { return new Vec3(getX(), m_20188_(), getZ()); } // getEyePosition

    public Vec3 m_20154_() { return calculateViewVector(getXRot(), getYRot()); } // getLookAngle

    /** Unit vector for a pitch/yaw in degrees (yaw 0 faces +Z, 90 faces -X). */
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cy = Mth.m_14089_(yaw), sy = Mth.m_14031_(yaw);
        float cp = Mth.m_14089_(pitch), sp = Mth.m_14031_(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public Direction m_6350_() { return Direction.fromYRot(getYRot()); } // getDirection

    // ---- distances ----

    public float m_20270_(Entity other) { // distanceTo
        float dx = (float) (getX() - other.getX()), dy = (float) (getY() - other.getY()), dz = (float) (getZ() - other.getZ());
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public double m_20275_(double x, double y, double z) { // distanceToSqr
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); } // distanceToSqr

    public double m_20238_(Vec3 pos) { return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_); } // distanceToSqr

    // ---- motion ----

    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { deltaMovement = motion; } // setDeltaMovement

    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); } // setDeltaMovement

    public void push(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19812_ = true;
    }

    /** Pushes two overlapping entities apart, as the game does for pushable entities. */
    public void push(Entity other) {
        if (noPhysics || other.noPhysics) return;
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max >= 0.01D) {
            max = Math.sqrt(max);
            dx /= max;
            dz /= max;
            double scale = Math.min(1.0D, 1.0D / max);
            dx *= scale * 0.05D;
            dz *= scale * 0.05D;
            if (isPushable()) push(-dx, 0.0D, -dz);
            if (other.isPushable()) other.push(dx, 0.0D, dz);
        }
    }

    public boolean isPushable() { return false; }

    public void markHurt() { f_19864_ = true; }

    public void moveRelative(float amount, Vec3 input) {
        m_20256_(deltaMovement.m_82549_(getInputVector(input, amount, getYRot())));
    }

    private static Vec3 getInputVector(Vec3 input, float amount, float yRot) {
        double len = input.m_82556_();
        if (len < 1.0E-7D) return new Vec3(0.0D, 0.0D, 0.0D);
        Vec3 v = (len > 1.0D ? input.m_82541_() : input).m_82490_(amount);
        float sin = Mth.m_14031_(yRot * ((float) Math.PI / 180F));
        float cos = Mth.m_14089_(yRot * ((float) Math.PI / 180F));
        return new Vec3(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos + v.f_82479_ * sin);
    }

    public boolean m_20096_() { return onGround; } // onGround

    public boolean onGround() { return onGround; }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public float maxUpStep() { return maxUpStep; }

    public void setMaxUpStep(float step) { maxUpStep = step; }

    /** Moves by the vector with block collision (axis by axis, stepping up to maxUpStep), then updates ground and fall state. */
    public void move(MoverType moverType, Vec3 movement) {
        // Unlike the game's move, this skips the sneaking edge back-off, stuck-in-block slowdown,
        // block speed factor, step sounds and touched-block callbacks, and entities never block
        // the motion.
        if (noPhysics) {
            setPos(getX() + movement.f_82479_, getY() + movement.f_82480_, getZ() + movement.f_82481_);
            return;
        }
        Vec3 collided = collide(movement);
        if (collided.m_82556_() > 1.0E-7D) {
            setPos(getX() + collided.f_82479_, getY() + collided.f_82480_, getZ() + collided.f_82481_);
        }
        boolean xBlocked = Math.abs(movement.f_82479_ - collided.f_82479_) >= 1.0E-5D;
        boolean zBlocked = Math.abs(movement.f_82481_ - collided.f_82481_) >= 1.0E-5D;
        horizontalCollision = xBlocked || zBlocked;
        verticalCollision = movement.f_82480_ != collided.f_82480_;
        verticalCollisionBelow = verticalCollision && movement.f_82480_ < 0.0D;
        onGround = verticalCollisionBelow;
        BlockPos below = getOnPos();
        checkFallDamage(collided.f_82480_, onGround, level.m_8055_(below), below);
        if (m_213877_()) return;
        if (horizontalCollision) {
            Vec3 v = deltaMovement;
            m_20334_(xBlocked ? 0.0D : v.f_82479_, v.f_82480_, zBlocked ? 0.0D : v.f_82481_);
        }
        if (verticalCollision) {
            Vec3 v = deltaMovement;
            // Vertical speed is always zeroed here. In the game the block landed on decides, so
            // slime blocks and beds bounce.
            m_20334_(v.f_82479_, 0.0D, v.f_82481_);
        }
    }

    public BlockPos getOnPos() {
        // Looks only at the point 0.2 below the feet. The game first uses the supporting block it
        // found while moving.
        return BlockPos.m_274561_(getX(), getY() - 0.2D, getZ());
    }

    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        List<AABB> shapes = collectCollisions(expandTowards(box, movement));
        Vec3 result = movement.m_82556_() == 0.0D ? movement : collideWithShapes(movement, box, shapes);
        boolean xBlocked = movement.f_82479_ != result.f_82479_;
        boolean zBlocked = movement.f_82481_ != result.f_82481_;
        boolean yBlocked = movement.f_82480_ != result.f_82480_;
        boolean grounded = onGround || yBlocked && movement.f_82480_ < 0.0D;
        float step = maxUpStep();
        if (step > 0.0F && grounded && (xBlocked || zBlocked)) {
            // Step up: rise by at most maxUpStep, move horizontally, settle back down, keep it if it got farther.
            Vec3 flat = new Vec3(movement.f_82479_, 0.0D, movement.f_82481_);
            List<AABB> near = collectCollisions(expandTowards(expandTowards(box, flat), new Vec3(0.0D, step, 0.0D)));
            Vec3 up = collideWithShapes(new Vec3(0.0D, step, 0.0D), box, near);
            AABB lifted = move(box, up);
            Vec3 across = collideWithShapes(flat, lifted, near);
            AABB moved = move(lifted, across);
            Vec3 fall = new Vec3(0.0D, -up.f_82480_ + Math.min(0.0D, movement.f_82480_), 0.0D);
            Vec3 down = collideWithShapes(fall, moved, collectCollisions(expandTowards(moved, fall)));
            Vec3 total = up.m_82549_(across).m_82549_(down);
            if (total.m_165925_() > result.m_165925_() + 1.0E-7D) return total;
        }
        return result;
    }

    private static AABB move(AABB box, Vec3 v) {
        return new AABB(box.f_82288_ + v.f_82479_, box.f_82289_ + v.f_82480_, box.f_82290_ + v.f_82481_,
                box.f_82291_ + v.f_82479_, box.f_82292_ + v.f_82480_, box.f_82293_ + v.f_82481_);
    }

    private static AABB expandTowards(AABB box, Vec3 v) {
        double minX = box.f_82288_, minY = box.f_82289_, minZ = box.f_82290_;
        double maxX = box.f_82291_, maxY = box.f_82292_, maxZ = box.f_82293_;
        if (v.f_82479_ < 0) minX += v.f_82479_; else maxX += v.f_82479_;
        if (v.f_82480_ < 0) minY += v.f_82480_; else maxY += v.f_82480_;
        if (v.f_82481_ < 0) minZ += v.f_82481_; else maxZ += v.f_82481_;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** World-space collision boxes of the blocks that touch the region. */
    protected List<AABB> collectCollisions(AABB region) {
        // Only block shapes count here. The game also collides with the world border and with
        // solid entities such as boats and shulkers.
        List<AABB> boxes = new ArrayList<>();
        int x0 = Mth.floor(region.f_82288_ - 1.0E-7D) - 1, x1 = Mth.floor(region.f_82291_ + 1.0E-7D) + 1;
        int y0 = Mth.floor(region.f_82289_ - 1.0E-7D) - 1, y1 = Mth.floor(region.f_82292_ + 1.0E-7D) + 1;
        int z0 = Mth.floor(region.f_82290_ - 1.0E-7D) - 1, z1 = Mth.floor(region.f_82293_ + 1.0E-7D) + 1;
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int y = y0; y <= y1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state == null || state.m_60795_()) continue;
                    VoxelShape shape = state.m_60812_(level, pos);
                    if (shape == null || shape.m_83281_()) continue;
                    for (AABB local : shape.m_83299_()) {
                        AABB world = new AABB(local.f_82288_ + x, local.f_82289_ + y, local.f_82290_ + z,
                                local.f_82291_ + x, local.f_82292_ + y, local.f_82293_ + z);
                        if (world.m_82381_(region)) boxes.add(world);
                    }
                }
            }
        }
        return boxes;
    }

    private static Vec3 collideWithShapes(Vec3 movement, AABB box, List<AABB> shapes) {
        double dx = movement.f_82479_, dy = movement.f_82480_, dz = movement.f_82481_;
        if (dy != 0.0D) {
            dy = collideAxis(Direction.Axis.Y, box, shapes, dy);
            if (dy != 0.0D) box = move(box, new Vec3(0.0D, dy, 0.0D));
        }
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst && dz != 0.0D) {
            dz = collideAxis(Direction.Axis.Z, box, shapes, dz);
            if (dz != 0.0D) box = move(box, new Vec3(0.0D, 0.0D, dz));
        }
        if (dx != 0.0D) {
            dx = collideAxis(Direction.Axis.X, box, shapes, dx);
            if (!zFirst && dx != 0.0D) box = move(box, new Vec3(dx, 0.0D, 0.0D));
        }
        if (!zFirst && dz != 0.0D) dz = collideAxis(Direction.Axis.Z, box, shapes, dz);
        return new Vec3(dx, dy, dz);
    }

    /** Clips a movement along one axis against boxes that overlap on the other two axes. */
    private static double collideAxis(Direction.Axis axis, AABB box, List<AABB> shapes, double d) {
        final double eps = 1.0E-7D;
        for (AABB s : shapes) {
            boolean overlapX = s.f_82291_ - eps > box.f_82288_ && s.f_82288_ + eps < box.f_82291_;
            boolean overlapY = s.f_82292_ - eps > box.f_82289_ && s.f_82289_ + eps < box.f_82292_;
            boolean overlapZ = s.f_82293_ - eps > box.f_82290_ && s.f_82290_ + eps < box.f_82293_;
            switch (axis) {
                case X -> {
                    if (!overlapY || !overlapZ) continue;
                    if (d > 0 && s.f_82288_ >= box.f_82291_ - eps) d = Math.min(d, s.f_82288_ - box.f_82291_);
                    else if (d < 0 && s.f_82291_ <= box.f_82288_ + eps) d = Math.max(d, s.f_82291_ - box.f_82288_);
                }
                case Y -> {
                    if (!overlapX || !overlapZ) continue;
                    if (d > 0 && s.f_82289_ >= box.f_82292_ - eps) d = Math.min(d, s.f_82289_ - box.f_82292_);
                    else if (d < 0 && s.f_82292_ <= box.f_82289_ + eps) d = Math.max(d, s.f_82292_ - box.f_82289_);
                }
                case Z -> {
                    if (!overlapX || !overlapY) continue;
                    if (d > 0 && s.f_82290_ >= box.f_82293_ - eps) d = Math.min(d, s.f_82290_ - box.f_82293_);
                    else if (d < 0 && s.f_82293_ <= box.f_82290_ + eps) d = Math.max(d, s.f_82293_ - box.f_82290_);
                }
            }
            if (Math.abs(d) < eps) return 0.0D;
        }
        return d;
    }

    /** True when the box overlaps no block collision shape. */
    public boolean isFree(double dx, double dy, double dz) {
        // Fluids are ignored here. The game's free test also fails when the box contains any
        // liquid.
        AABB moved = move(getBoundingBox(), new Vec3(dx, dy, dz));
        for (AABB s : collectCollisions(moved)) {
            if (s.m_82381_(moved)) return false;
        }
        return true;
    }

    public boolean isInWall() {
        if (noPhysics) return false;
        // Any block collision shape at eye level counts here. The game counts only blocks that
        // suffocate, so glass does not trap an entity in the game.
        double w = dimensions.width * 0.8F;
        AABB eye = new AABB(getX() - w / 2, m_20188_() - 5.0E-7D, getZ() - w / 2, getX() + w / 2, m_20188_() + 5.0E-7D, getZ() + w / 2);
        for (AABB s : collectCollisions(eye)) if (s.m_82381_(eye)) return true;
        return false;
    }

    protected void checkFallDamage(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            // Damage is applied directly with multiplier 1. In the game the block landed on
            // handles the fall, so hay bales, beds and slime blocks reduce or cancel it.
            if (fallDistance > 0.0F) m_142535_(fallDistance, 1.0F, damageSources().m_268989_());
            resetFallDistance();
        } else if (dy < 0.0D) {
            fallDistance -= (float) dy;
        }
    }

    public void resetFallDistance() { fallDistance = 0.0F; }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { return false; } // causeFallDamage

    // ---- ticking ----

    /** Raises tickCount once per tick (the level does this before ticking in the game). */
    protected final void raiseTickCount() {
        if (!tickCountRaised) {
            f_19797_++;
            tickCountRaised = true;
        }
    }

    protected final void endTickCount() { tickCountRaised = false; }

    public void checkDespawn() { }

    public void m_8119_() { baseTick(); } // tick

    public void tick() { m_8119_(); }

    /**
     * Unlike the game's base tick, this does no portal travel, powder snow freezing or on-fire
     * flag syncing.
     */
    public void baseTick() {
        raiseTickCount();
        setOldPosAndRot();
        if (portalCooldown > 0) portalCooldown--;
        updateInWaterStateAndDoFluidPushing();
        wasInLava = computeInFluid(false);
        if (!level.f_46443_) {
            if (remainingFireTicks > 0) {
                if (fireImmune()) {
                    setRemainingFireTicks(remainingFireTicks - 4);
                    if (remainingFireTicks < 0) clearFire();
                } else {
                    if (remainingFireTicks % 20 == 0 && !m_20077_()) m_6469_(damageSources().onFire(), 1.0F);
                    setRemainingFireTicks(remainingFireTicks - 1);
                }
            }
        }
        if (m_20077_()) {
            lavaHurt();
            fallDistance *= 0.5F;
        }
        checkBelowWorld();
        firstTick = false;
        endTickCount();
    }

    protected void checkBelowWorld() {
        if (getY() < (double) (level.m_141937_() - 64)) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }

    /** Called by the player when it touches this entity (item pickup, experience). */
    public void m_6123_(Player player) { } // playerTouch

    // ---- fluids ----

    protected boolean updateInWaterStateAndDoFluidPushing() {
        // Nothing is pushed here despite the method's name. The game also moves the entity along
        // flowing fluid and plays a splash when it first enters water.
        wasTouchingWater = computeInFluid(true);
        if (wasTouchingWater) {
            resetFallDistance();
            clearFire();
        }
        wasEyeInWater = isEyeInFluid(true);
        return wasTouchingWater;
    }

    private static boolean isWater(Fluid fluid) { return fluid == Fluids.f_76193_ || fluid == Fluids.f_76192_; }

    private static boolean isLava(Fluid fluid) { return fluid == Fluids.f_76195_ || fluid == Fluids.FLOWING_LAVA; }

    private boolean computeInFluid(boolean water) {
        return getFluidHeight(water) >= 0.001D;
    }

    /** Height of the given fluid above the feet (0 when out of it). */
    public double getFluidHeight(boolean water) {
        AABB box = getBoundingBox();
        double best = 0.0D;
        int x0 = Mth.floor(box.f_82288_ + 0.001D), x1 = Mth.m_14165_(box.f_82291_ - 0.001D);
        int y0 = Mth.floor(box.f_82289_ + 0.001D), y1 = Mth.m_14165_(box.f_82292_ - 0.001D);
        int z0 = Mth.floor(box.f_82290_ + 0.001D), z1 = Mth.m_14165_(box.f_82293_ - 0.001D);
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                for (int z = z0; z < z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    FluidState fluid = level.m_6425_(pos);
                    if (fluid == null || fluid.m_76178_()) continue;
                    if (water ? !isWater(fluid.getType()) : !isLava(fluid.getType())) continue;
                    double top = y + fluid.getHeight(level, pos);
                    if (top >= box.f_82289_) best = Math.max(best, top - box.f_82289_);
                }
            }
        }
        return best;
    }

    private boolean isEyeInFluid(boolean water) {
        BlockPos pos = BlockPos.m_274561_(getX(), m_20188_() - 0.11111111D, getZ());
        FluidState fluid = level.m_6425_(pos);
        if (fluid == null || fluid.m_76178_()) return false;
        if (water ? !isWater(fluid.getType()) : !isLava(fluid.getType())) return false;
        return m_20188_() - 0.11111111D < pos.m_123342_() + fluid.getHeight(level, pos);
    }

    public boolean m_20069_() { return wasTouchingWater; } // isInWater

    public boolean m_20077_() { return wasInLava; } // isInLava

    // ---- fire ----

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public void setSecondsOnFire(int seconds) {
        // The game shortens this time for living entities by their fire protection; no such
        // reduction happens here.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) setRemainingFireTicks(ticks);
    }

    public void clearFire() { setRemainingFireTicks(0); }

    public boolean fireImmune() { return type.fireImmune(); }

    public boolean m_6060_() { return !fireImmune() && remainingFireTicks > 0; } // isOnFire

    public void lavaHurt() {
        if (!fireImmune()) {
            setSecondsOnFire(15);
            m_6469_(damageSources().lava(), 4.0F);
        }
    }

    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        setRemainingFireTicks(remainingFireTicks + 1);
        if (remainingFireTicks == 0) setSecondsOnFire(8);
        m_6469_(damageSources().lightningBolt(), 5.0F);
    }

    // ---- damage ----

    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return m_213877_() || invulnerable && !source.bypassesInvul() && !source.isCreativePlayer()
                || source.isFire() && fireImmune() || source.isFall() && type.fallDamageImmune();
    }

    public boolean isInvulnerable() { return invulnerable; }

    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; } // setInvulnerable

    public boolean m_7307_(Entity other) { return false; } // isAlliedTo

    public void handleEntityEvent(byte id) { }

    public boolean isAttackable() { return true; }

    public boolean killedEntity(ServerLevel level, LivingEntity killed) { return true; }

    public void awardKillScore(Entity killed, int score, DamageSource source) { }

    // ---- misc state ----

    public boolean m_5833_() { return false; } // isSpectator

    public boolean isSpectator() { return m_5833_(); }

    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown

    public void m_20260_(boolean down) { shiftKeyDown = down; } // setShiftKeyDown

    /**
     * Always false here, where the game reads the synced invisible flag that effects and commands
     * set.
     */
    public boolean isInvisible() { return false; }

    /**
     * Riding is not modelled: both methods always return false, where the game checks the vehicle
     * and the passenger list.
     */
    public boolean isPassenger() { return false; }

    public boolean isVehicle() { return false; }

    public void stopRiding() { }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { setItemSlot(slot, stack); } // setItemSlot

    // ---- sounds and drops ----

    public void m_5496_(SoundEvent sound, float volume, float pitch) { // playSound
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public ItemEntity m_19983_(ItemStack stack) { return m_5552_(stack, 0.0F); } // spawnAtLocation

    public ItemEntity m_5552_(ItemStack stack, float yOffset) { // spawnAtLocation
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + (double) yOffset, getZ(), stack);
        item.m_32060_();
        if (captureDrops != null) captureDrops.add(item);
        else level.m_7967_(item);
        return item;
    }

    // ---- save / load ----

    public boolean save(CompoundTag tag) {
        // Every removed entity is refused here. The game still saves one removed for a reason that
        // allows saving, such as unloading to a chunk.
        if (m_213877_() || !type.canSerialize()) return false;
        String id = getEncodeId();
        if (id == null) return false;
        tag.m_128359_("id", id);
        saveWithoutId(tag);
        return true;
    }

    public String getEncodeId() {
        ResourceLocation key = EntityType.getKey(type);
        return key == null ? null : key.toString();
    }

    /**
     * Leaves out the air supply, frozen ticks, visual fire, custom name, passengers and Forge
     * capabilities that the game saves.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.m_128365_("Pos", newDoubleList(getX(), getY(), getZ()));
        Vec3 v = getDeltaMovement();
        tag.m_128365_("Motion", newDoubleList(v.f_82479_, v.f_82480_, v.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(getYRot()));
        rotation.add(FloatTag.valueOf(getXRot()));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", fallDistance);
        // Fire ticks are stored as an int here; the game writes them as a short.
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128405_("PortalCooldown", portalCooldown);
        tag.m_128362_("UUID", uuid);
        if (silent) tag.m_128379_("Silent", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (glowingTag) tag.m_128379_("Glowing", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.valueOf(t));
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (motion.size() == 3) {
            double mx = motion.getDouble(0), my = motion.getDouble(1), mz = motion.getDouble(2);
            m_20334_(Math.abs(mx) > 10.0D ? 0.0D : mx, Math.abs(my) > 10.0D ? 0.0D : my, Math.abs(mz) > 10.0D ? 0.0D : mz);
        }
        // Nothing here checks the loaded values. The game throws when the position or rotation is
        // not finite.
        if (pos.size() == 3) {
            setPosRaw(Mth.m_14008_(pos.getDouble(0), -3.0000512E7D, 3.0000512E7D), Mth.m_14008_(pos.getDouble(1), -2.0E7D, 2.0E7D),
                    Mth.m_14008_(pos.getDouble(2), -3.0000512E7D, 3.0000512E7D));
        }
        if (rotation.size() == 2) {
            setYRot(rotation.getFloat(0));
            setXRot(rotation.getFloat(1));
        }
        setOldPosAndRot();
        setYHeadRot(getYRot());
        setYBodyRot(getYRot());
        fallDistance = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        portalCooldown = tag.m_128451_("PortalCooldown");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        glowingTag = tag.m_128471_("Glowing");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        if (tag.m_128441_("Tags")) {
            tags.clear();
            ListTag list = tag.m_128437_("Tags", 8);
            for (int i = 0; i < Math.min(list.size(), 1024); i++) tags.add(list.getString(i));
        }
        m_7378_(tag);
        if (repositionEntityAfterLoad()) reapplyPosition();
    }

    protected boolean repositionEntityAfterLoad() { return true; }

    protected ListTag newDoubleList(double... values) {
        ListTag list = new ListTag();
        for (double d : values) list.add(DoubleTag.valueOf(d));
        return list;
    }

    public void m_7378_(CompoundTag tag) { } // readAdditionalSaveData

    public void m_7380_(CompoundTag tag) { } // addAdditionalSaveData

    @Override
    public String toString() {
        String levelName = level == null ? "~NULL~" : String.valueOf(level.m_46472_());
        // Shows the type key and no removal state. The game shows the entity's display name and
        // adds the removal reason once the entity is removed.
        return String.format(Locale.ROOT, "%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(),
                EntityType.getKey(type), id, levelName, getX(), getY(), getZ());
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

    }
}
