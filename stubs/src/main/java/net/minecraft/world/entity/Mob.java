// Stand-in of Minecraft 1.20.1 (not the game): Mob, goal selectors, navigation and controls run each server tick, targets, persistence, equipment drop chances.
package net.minecraft.world.entity;

import java.util.*;
import java.util.function.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    private static final UUID RANDOM_SPAWN_BONUS_ID = UUID.fromString("B9766B59-9566-4402-BC1F-2EE2A276D836");
    public GoalSelector f_21345_; // goalSelector
    public GoalSelector f_21346_; // targetSelector
    public int f_21364_; // xpReward
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private Sensing sensing;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean noAi;
    private boolean leftHanded;
    protected final float[] handDropChances = new float[2];
    protected final float[] armorDropChances = new float[4];
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
    public int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        this.sensing = new Sensing(this);
        Arrays.fill(armorDropChances, 0.085F);
        Arrays.fill(handDropChances, 0.085F);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0D).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void m_8099_() { } // registerGoals

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation m_21573_() { return navigation; } // getNavigation

    public LookControl m_21563_() { return lookControl; } // getLookControl

    public MoveControl getMoveControl() { return moveControl; }

    public JumpControl getJumpControl() { return jumpControl; }

    public Sensing getSensing() { return sensing; }

    public int getMaxHeadXRot() { return 40; }

    public int getMaxHeadYRot() { return 75; }

    public int getHeadRotSpeed() { return 10; }

    // ---- target ----

    public LivingEntity m_5448_() { return target; } // getTarget

    /** Posts LivingChangeTargetEvent; listeners may replace the new target, a cancel keeps the old one. */
    public void m_6710_(LivingEntity newTarget) { // setTarget
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.target = event.getNewTarget();
    }

    // ---- flags ----

    public void m_21530_() { persistenceRequired = true; } // setPersistenceRequired

    public boolean m_21532_() { return persistenceRequired; } // isPersistenceRequired

    public void m_21553_(boolean value) { canPickUpLoot = value; } // setCanPickUpLoot

    public void m_21557_(boolean value) { noAi = value; } // setNoAi

    public void setLeftHanded(boolean value) { leftHanded = value; }

    @Override
    public HumanoidArm m_5737_() { return leftHanded ? HumanoidArm.LEFT : HumanoidArm.RIGHT; } // getMainArm

    public void m_6863_(boolean baby) { } // setBaby

    // ---- pathfinding malus ----

    public float getPathfindingMalus(BlockPathTypes type) {
        Float value = pathfindingMalus.get(type);
        return value == null ? defaultMalus(type) : value;
    }

    /**
     * This table departs in places from the game's BlockPathTypes defaults: there DAMAGE_FIRE
     * costs 16, BREACH 4 and STICKY_HONEY 8, where this stub gives -1, 0 and 0.
     */
    private static float defaultMalus(BlockPathTypes type) {
        return switch (type) {
            case BLOCKED, LAVA, DAMAGE_FIRE, DAMAGE_OTHER, FENCE, UNPASSABLE_RAIL, DOOR_IRON_CLOSED, DOOR_WOOD_CLOSED, LEAVES, POWDER_SNOW -> -1.0F;
            case WATER, DANGER_FIRE, DANGER_OTHER, DANGER_POWDER_SNOW, DANGER_TRAPDOOR, WATER_BORDER, DAMAGE_CAUTIOUS, COCOA -> 8.0F;
            case TRAPDOOR, BREACH, STICKY_HONEY -> 0.0F;
            default -> 0.0F;
        };
    }

    public void m_21441_(BlockPathTypes type, float malus) { pathfindingMalus.put(type, malus); } // setPathfindingMalus

    // ---- equipment drops ----

    public void m_21409_(EquipmentSlot slot, float chance) { // setDropChance
        if (slot.getType() == EquipmentSlot.Type.HAND) handDropChances[slot.getIndex()] = chance;
        else armorDropChances[slot.getIndex()] = chance;
    }

    protected float getEquipmentDropChance(EquipmentSlot slot) {
        return slot.getType() == EquipmentSlot.Type.HAND ? handDropChances[slot.getIndex()] : armorDropChances[slot.getIndex()];
    }

    @Override
    protected void dropCustomDeathLoot(DamageSource source, int looting, boolean recentlyHit) {
        super.dropCustomDeathLoot(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = getEquipmentDropChance(slot);
            boolean guaranteed = chance > 1.0F;
            // The game also refuses to drop a stack that carries Curse of Vanishing; this stub has
            // no such check, so cursed equipment can drop.
            if (!stack.m_41619_() && (recentlyHit || guaranteed)
                    && Math.max(random.m_188501_() - (float) looting * 0.01F, 0.0F) < chance) {
                if (!guaranteed && stack.m_41763_()) {
                    int max = stack.m_41776_();
                    stack.m_41721_(max - random.m_188503_(1 + random.m_188503_(Math.max(max - 3, 1))));
                }
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    @Override
    public int getExperienceReward() {
        if (f_21364_ > 0) {
            int xp = f_21364_;
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!m_6844_(slot).m_41619_() && getEquipmentDropChance(slot) <= 1.0F) xp += 1 + random.m_188503_(3);
            }
            return xp;
        }
        return f_21364_;
    }

    /**
     * Empty in this stub, so no mob gets random armor; the game's version equips armor with a
     * chance that scales with difficulty.
     */
    protected void populateDefaultEquipmentSlots(net.minecraft.util.RandomSource random, DifficultyInstance difficulty) { }

    // ---- spawning ----

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) { // finalizeSpawn
        var followRange = m_21051_(Attributes.f_22277_);
        if (followRange != null && followRange.getModifier(RANDOM_SPAWN_BONUS_ID) == null) {
            // The game draws this follow-range bonus with random.triangle(0.0, 0.11485) and does
            // not first look for an existing modifier; this stub uses a Gaussian times 0.05 and
            // skips the bonus if one is already present.
            followRange.m_22118_(new AttributeModifier(RANDOM_SPAWN_BONUS_ID, "Random spawn bonus",
                    random.nextGaussian() * 0.05D, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        setLeftHanded(random.m_188501_() < 0.05F);
        return data;
    }

    // ---- sounds ----

    protected SoundEvent m_7515_() { return null; } // getAmbientSound

    public int getAmbientSoundInterval() { return 80; }

    // ---- AI tick ----

    /** The game's despawn check as far as idle time goes (no despawning): a kept mob, or one within 32 blocks of a player, is not idle. */
    @Override
    public void checkDespawn() {
        Player player = level().m_45930_(this, -1.0D);
        if (persistenceRequired || player != null && player.m_20280_(this) < 1024.0D) noActionTime = 0;
    }

    @Override
    public void aiStep() {
        if (noAi) return;
        super.aiStep();
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (!level().f_46443_ && f_19797_ % 5 == 0) updateControlFlags();
    }

    /**
     * Empty in this stub; the game's version turns the MOVE, JUMP and LOOK goal flags on or off
     * depending on a controlling passenger or a boat.
     */
    protected void updateControlFlags() { }

    /** The game's order: sensing, target goals, goals, navigation, customServerAiStep, then move/look/jump controls. */
    @Override
    protected void serverAiStep() {
        ++noActionTime;
        sensing.tick();
        // The game mixes the server's tick count with the id here, not the mob's own tickCount, so
        // full and running-only goal ticks may alternate on other ticks than in the game.
        int phase = f_19797_ + m_19879_();
        if (phase % 2 != 0 && f_19797_ > 1) {
            f_21346_.tickRunningGoals(false);
            f_21345_.tickRunningGoals(false);
        } else {
            f_21346_.tick();
            f_21345_.tick();
        }
        navigation.tick();
        m_8024_();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    protected void m_8024_() { customServerAiStep(); } // customServerAiStep

    protected void customServerAiStep() { }

    @Override
    protected void tickHeadTurn() {
        Vec3Helper.turnBody(this);
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        setZza(speed);
    }

    // ---- save / load ----

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("LeftHanded", leftHanded);
        if (noAi) tag.m_128379_("NoAI", true);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            // The game saves equipment as ArmorItems and HandItems lists with ArmorDropChances and
            // HandDropChances lists, so game saves do not share these per-slot keys.
            if (!stack.m_41619_()) tag.m_128365_("Equip_" + slot.getName(), stack.save(new CompoundTag()));
            tag.m_128350_("DropChance_" + slot.getName(), getEquipmentDropChance(slot));
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        if (tag.m_128441_("CanPickUpLoot")) canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        leftHanded = tag.m_128471_("LeftHanded");
        noAi = tag.m_128471_("NoAI");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (tag.m_128441_("Equip_" + slot.getName())) m_8061_(slot, ItemStack.of(tag.m_128469_("Equip_" + slot.getName())));
            if (tag.m_128441_("DropChance_" + slot.getName())) m_21409_(slot, tag.m_128457_("DropChance_" + slot.getName()));
        }
    }

    /** Body rotation as the game's BodyRotationControl: follows movement, else slowly follows the head. */
    private static final class Vec3Helper {
        static void turnBody(Mob mob) {
            double dx = mob.getX() - mob.xo;
            double dz = mob.getZ() - mob.zo;
            if (dx * dx + dz * dz > 2.5E-7D) {
                mob.yBodyRot = mob.getYRot();
                mob.yHeadRot = rotateIfNecessary(mob.yHeadRot, mob.yBodyRot, mob.getMaxHeadYRot());
            } else {
                mob.yBodyRot = rotateIfNecessary(mob.yBodyRot, mob.yHeadRot, mob.getMaxHeadYRot());
            }
        }

        static float rotateIfNecessary(float current, float target, float max) {
            float diff = wrap(target - current);
            if (diff < -max) return target + max;
            if (diff > max) return target - max;
            return current;
        }

        static float wrap(float deg) {
            float d = deg % 360.0F;
            if (d >= 180.0F) d -= 360.0F;
            if (d < -180.0F) d += 360.0F;
            return d;
        }
    }
}
