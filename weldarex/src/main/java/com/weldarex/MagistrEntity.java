/*
 * Defines a hostile spellcasting monster: it registers its entity type and attributes, picks
 * abilities by weighted roll from a combat goal, and times each ability from a synced action id
 * and start time. Each tick on the non-f_46443_ side clears invalid targets, advances the running
 * action, then handles healing and fire-resistance potion drinking and a periodic weapon buff for
 * nearby pillagers and vindicators. An ability fires once at its trigger tick and ends at a
 * per-action duration, after which the next ability waits 134 to 254 ticks. Summoned illagers and
 * a single mirror copy are tied to their owner by UUIDs in persistent data. Heal counts,
 * fire-resistance counts and timers are written on save and restored on load.
 */
package com.weldarex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

/**
 * Every ability, potion and buff routine below is reached from the per-tick override or from the
 * two private goals. State they share lives in the synced action id and start time plus the plain
 * int counters.
 */
public class MagistrEntity extends Monster {

    /**
     * MAGISTR.get() is needed by the mirror summon, the raid spawn and the attribute event, so
     * this register must have resolved before any of them runs.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "weldarex");

    public static final RegistryObject<EntityType<MagistrEntity>> MAGISTR = ENTITY_TYPES.register(
            "magistr",
            () -> EntityType.Builder.<MagistrEntity>m_20704_(MagistrEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.60F, 1.95F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_("weldarex:magistr")
    );

    /**
     * Ability ids stored in DATA_ACTION. ACTION_LIGHTNING and ACTION_EVOKER share the value 3, so
     * a check against either matches both.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_CLAP = 1;
    public static final int ACTION_SUMMON = 2;
    public static final int ACTION_LIGHTNING = 3;
    public static final int ACTION_EVOKER = 3;
    public static final int ACTION_FANGS = 4;
    /**
     * No switch or weight table below lists 5, so an action started with this id gets duration 0
     * and is reset on the next tickAction.
     */
    @Deprecated
    public static final int ACTION_BUFF = 5;
    public static final int ACTION_WEAK_CLAP = 6;
    public static final int ACTION_CHAIN_LIGHTNING = 7;
    public static final int ACTION_GRAVITY = 8;
    public static final int ACTION_MIRROR = 9;
    public static final int ACTION_DRIPSTONE = 10;

    /**
     * Current ability id held as synced entity data; ACTION_NONE means idle, and hasActiveAction
     * tests against it.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION =
            SynchedEntityData.m_135353_(MagistrEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Level game time when the current action began; tickAction subtracts it from the current game
     * time to get elapsed ticks.
     */
    private static final EntityDataAccessor<Long> DATA_ACTION_START =
            SynchedEntityData.m_135353_(MagistrEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Mirror flag kept here and under MIRROR_COPY in persistent data; isMirrorCopy ORs the two, so
     * either store marks the entity as a copy.
     */
    private static final EntityDataAccessor<Boolean> DATA_MIRROR_COPY =
            SynchedEntityData.m_135353_(MagistrEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Persistent-data keys that link summoned illagers and mirror copies to their owner; every
     * ownership check needs both the flag and a matching owner UUID.
     */
    private static final String SUMMONED_ALLY = "weldarex:magistr_summoned_ally";
    private static final String ALLY_OWNER = "weldarex:magistr_owner";
    private static final String MIRROR_COPY = "weldarex:magistr_mirror_copy";
    private static final String MIRROR_OWNER = "weldarex:magistr_mirror_owner";
    /**
     * Save-tag keys read back by the load override; the two tick keys hold remaining delays rather
     * than absolute ticks.
     */
    private static final String SAVED_HEALS = "MagistrHealUses";
    private static final String SAVED_FIRE_RESIST_USES = "MagistrFireResistanceUses";
    private static final String SAVED_NEXT_ABILITY = "MagistrNextAbilityTick";
    private static final String SAVED_NEXT_BUFF_CHECK = "MagistrNextBuffCheckTick";
    /**
     * Raid id stamped on a raid-spawned Magistr so that spawnForRaid can detect an existing one
     * for the same raid.
     */
    private static final String RAID_MAGISTR_ID = "weldarex:raid_magistr_id";
    /**
     * Fixed modifier id, so enforceSummonedRaiderRules can remove and re-add the damage modifier
     * without stacking copies.
     */
    private static final UUID SUMMONED_RAIDER_DAMAGE_UUID =
            UUID.fromString("7b8c0a13-9f2d-4d8e-a11c-2f5dbd53b7c4");
    /**
     * Applied only to clap damage: 5 becomes 5.5 and 3 becomes 3.3.
     */
    private static final float ATTACK_DAMAGE_MULTIPLIER = 1.10F;
    /**
     * Raid ids already rolled, kept per level; the weak keys let a level's entry be collected once
     * nothing else references that level.
     */
    private static final Map<ServerLevel, Set<Integer>> RAID_MAGISTR_ROLLS = new WeakHashMap<>();


    /**
     * Box edge lengths for the clap; halved they give the ellipsoid radii, 4.5 blocks per axis for
     * the full clap and 2.5 for the weak clap after the 5/9 scale.
     */
    private static final double CLAP_SIZE_X = 9.0D;
    private static final double CLAP_SIZE_Y = 9.0D;
    private static final double CLAP_SIZE_Z = 9.0D;
    private static final double WEAK_CLAP_SCALE_X = 5.0D / 9.0D;
    private static final double WEAK_CLAP_SCALE_Y = 5.0D / 9.0D;
    private static final double WEAK_CLAP_SCALE_Z = 5.0D / 9.0D;
    private static final double CLAP_RADIUS_X = CLAP_SIZE_X * 0.5D;
    private static final double CLAP_RADIUS_Y = CLAP_SIZE_Y * 0.5D;
    private static final double CLAP_RADIUS_Z = CLAP_SIZE_Z * 0.5D;
    /**
     * Squared-distance gates used by the combat goal: 4.8² = 23.04 for the full clap and 2.8² =
     * 7.84 for the weak one, both slightly wider than the clap radii.
     */
    private static final double FULL_CLAP_TARGET_RADIUS = 4.8D;
    private static final double WEAK_CLAP_TARGET_RADIUS = 2.8D;
    /**
     * Box inflation used when searching for targets; canSeeCombatTarget applies the matching
     * squared limit of 900.
     */
    private static final double COMBAT_SIGHT_RANGE = 30.0D;

    /**
     * Stays -1 until the current action's effect fires, then holds the elapsed tick, which blocks
     * a second firing.
     */
    private int actionHitAt = -1;
    /**
     * f_19797_ value before which the combat goal starts no ability; as an int field it starts at
     * 0.
     */
    private int nextAbilityAt;
    /**
     * f_19797_ value of the next independent buff roll; starting at 100 delays the first roll
     * until that tick.
     */
    private int nextBuffCheckAt = 100;

    private int nextMeleeAt;
    /**
     * Completed heals; tickHealing allows three in total.
     */
    private int healUses;
    /**
     * 0 when idle and 2 while drinking a healing potion; no other value is ever assigned.
     */
    private int healState;
    private int drinkStartedAt;
    /**
     * Completed fire-resistance drinks, capped at four; fireResistanceState is 0 when idle or 1
     * while drinking.
     */
    private int fireResistanceUses;
    private int fireResistanceState;
    private int fireResistanceDrinkStartedAt;

    /**
     * Set by the death override when death came in the middle of a heal, read by the drop
     * override, then reset there.
     */
    private boolean dropHealingPotionOnDeath;
    /**
     * Main-hand copies saved before a potion replaces the held item, put back when the drink
     * finishes or is cancelled.
     */
    private ItemStack handBeforeHealing = ItemStack.f_41583_;
    private ItemStack handBeforeFireResistance = ItemStack.f_41583_;
    /**
     * UUID of the entity lifted by the gravity ability and the f_19797_ tick of its slam; null and
     * -1 when no slam is pending.
     */
    private UUID gravityVictim;
    private int gravityImpactAt = -1;

    /**
     * UUID of the last non-ally mob that damaged this entity; isEnemy treats it as an enemy while
     * it is alive and not a Raider.
     */
    private UUID retaliationTarget;

    public MagistrEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 30;
        m_21530_();
    }

    /**
     * Attribute values registered through Events.registerAttributes; a mirror copy later sets base
     * f_22276_ to 12 on its own instance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 110.0D)
                .m_22268_(Attributes.f_22284_, 6.0D)
                .m_22268_(Attributes.f_22277_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22281_, 3.0D);
    }

    /**
     * Lower numbers run first. Players, iron golems, wardens and withers are fled through
     * AvoidEntityGoal, while MagistrCombatGoal claims only LOOK, so fleeing movement and casting
     * can run together; targets come only from MagistrTargetGoal.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new AvoidEntityGoal<>(this, Player.class, 0.5F, 0.6D, 1.0D));
        this.f_21345_.m_25352_(2, new AvoidEntityGoal<>(this, IronGolem.class, 0.5F, 0.6D, 1.0D));
        this.f_21345_.m_25352_(2, new AvoidEntityGoal<>(this, Warden.class, 0.5F, 0.6D, 1.0D));
        this.f_21345_.m_25352_(2, new AvoidEntityGoal<>(this, WitherBoss.class, 0.5F, 0.6D, 1.0D));
        this.f_21345_.m_25352_(4, new MagistrCombatGoal(this));
        this.f_21345_.m_25352_(8, new RandomStrollGoal(this, 0.6D));
        this.f_21345_.m_25352_(9, new LookAtPlayerGoal(this, Player.class, 3.0F, 1.0F));
        this.f_21346_.m_25352_(1, new MagistrTargetGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ACTION, ACTION_NONE);
        this.f_19804_.m_135372_(DATA_ACTION_START, 0L);
        this.f_19804_.m_135372_(DATA_MIRROR_COPY, false);
    }

    public int getAction() {
        return this.f_19804_.m_135370_(DATA_ACTION);
    }

    public long getActionStartTime() {
        return this.f_19804_.m_135370_(DATA_ACTION_START);
    }

    public boolean hasActiveAction() {
        return getAction() != ACTION_NONE;
    }

    public int getHealUses() {
        return this.healUses;
    }

    /**
     * True if either the synced flag or the persistent flag is set, so a copy marked in only one
     * store still counts.
     */
    public boolean isMirrorCopy() {
        return this.f_19804_.m_135370_(DATA_MIRROR_COPY) || this.getPersistentData().m_128471_(MIRROR_COPY);
    }

    /**
     * Writes both stores together so they always agree after this call.
     */
    private void setMirrorCopy(boolean mirrorCopy) {
        this.f_19804_.m_135381_(DATA_MIRROR_COPY, mirrorCopy);
        this.getPersistentData().m_128379_(MIRROR_COPY, mirrorCopy);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        clearProtectedPlayerTargetsFromSummonedAllies();
        LivingEntity target = this.m_5448_();
        if (target != null && !isEnemy(target)) {
            m_6710_(null);
        }
        tickAction();
        tickHealing();
        tickFireResistance();
        tickIndependentBuff();
    }

    /**
     * Mirror copies never drink. A heal starts only when idle, with no action running, no
     * fire-resistance drink in progress, fewer than three heals used and health below 32. It
     * finishes once more than two ticks have passed and m_6117_ reports false; a drink started on
     * tick 100 finishes on tick 103 at the earliest.
     */
    private void tickHealing() {
        if (this.isMirrorCopy()) return;

        if (this.m_21224_()) {
            cancelHealing();
            return;
        }
        // A running action prevents starting a heal but does not stop one already under way from
        // finishing.
        if (hasActiveAction() && healState == 0) return;
        if (fireResistanceState != 0) return;

        if (healState == 0 && healUses < 3 && this.m_21223_() < 32.0F) {
            beginDrinking();
            return;
        }
        if (healState == 2 && this.f_19797_ > drinkStartedAt + 2 && !this.m_6117_()) {
            finishHealing();
        }
    }

    /**
     * Copies the main-hand stack so the potion can replace it and records the start tick for the
     * minimum wait in tickHealing. It then calls m_6672_ on the main hand; tickHealing waits for
     * m_6117_ to turn false.
     */
    private void beginDrinking() {
        handBeforeHealing = this.m_6844_(EquipmentSlot.MAINHAND).m_41777_();
        ItemStack potion = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43581_);
        this.m_8061_(EquipmentSlot.MAINHAND, potion);
        healState = 2;
        drinkStartedAt = this.f_19797_;
        this.m_5496_(SoundEvents.f_11911_, 1.0F, 0.9F + this.m_217043_().m_188501_() * 0.2F);
        this.m_6672_(InteractionHand.MAIN_HAND);
    }

    /**
     * Counts the use, sets health to m_21233_() and calls m_5810_, then restores the saved hand
     * and clears the saved copy.
     */
    private void finishHealing() {
        healUses++;
        this.m_21153_(this.m_21233_());
        this.m_5810_();
        this.m_8061_(EquipmentSlot.MAINHAND, handBeforeHealing);
        handBeforeHealing = ItemStack.f_41583_;
        healState = 0;
        this.m_5496_(SoundEvents.f_12321_, 0.8F, 1.0F);
    }

    /**
     * Used on death paths; the hand is restored only if a drink had started, so cancelling while
     * idle leaves the held item alone.
     */
    private void cancelHealing() {
        if (healState == 2) {
            this.m_5810_();
        }
        if (healState != 0) {
            this.m_8061_(EquipmentSlot.MAINHAND, handBeforeHealing);
        }
        handBeforeHealing = ItemStack.f_41583_;
        healState = 0;
    }

    /**
     * Starts a drink only when idle, with no action or heal running, fewer than four uses spent,
     * m_6060_ true and effect f_19607_ absent. The finish rule matches tickHealing: more than two
     * ticks elapsed and m_6117_ false.
     */
    private void tickFireResistance() {
        if (this.isMirrorCopy()) return;

        if (this.m_21224_()) {
            cancelFireResistance();
            return;
        }
        if (fireResistanceState == 0) {
            if (!hasActiveAction()
                    && healState == 0
                    && fireResistanceUses < 4
                    && this.m_6060_()
                    && !this.m_21023_(MobEffects.f_19607_)) {
                beginFireResistanceDrinking();
            }
            return;
        }
        if (this.f_19797_ > fireResistanceDrinkStartedAt + 2 && !this.m_6117_()) {
            finishFireResistanceDrinking();
        }
    }

    /**
     * Same swap-and-use sequence as beginDrinking but with state 1 and its own saved stack, so the
     * two drinks never overwrite each other's saved hand.
     */
    private void beginFireResistanceDrinking() {
        handBeforeFireResistance = this.m_6844_(EquipmentSlot.MAINHAND).m_41777_();
        ItemStack potion = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43610_);
        this.m_8061_(EquipmentSlot.MAINHAND, potion);
        fireResistanceState = 1;
        fireResistanceDrinkStartedAt = this.f_19797_;
        this.m_5496_(SoundEvents.f_11911_, 1.0F, 0.9F + this.m_217043_().m_188501_() * 0.2F);
        this.m_6672_(InteractionHand.MAIN_HAND);
    }

    /**
     * Grants f_19607_ for 3600 ticks (20 × 60 × 3) at amplifier 0 before restoring the hand.
     */
    private void finishFireResistanceDrinking() {
        fireResistanceUses++;
        this.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 20 * 60 * 3, 0));
        this.m_5810_();
        this.m_8061_(EquipmentSlot.MAINHAND, handBeforeFireResistance);
        handBeforeFireResistance = ItemStack.f_41583_;
        fireResistanceState = 0;
        this.m_5496_(SoundEvents.f_12321_, 0.8F, 1.0F);
    }

    private void cancelFireResistance() {
        if (fireResistanceState != 0) {
            this.m_5810_();
        }
        if (fireResistanceState != 0) {
            this.m_8061_(EquipmentSlot.MAINHAND, handBeforeFireResistance);
        }
        handBeforeFireResistance = ItemStack.f_41583_;
        fireResistanceState = 0;
    }

    /**
     * True during either drink; beginAction refuses to start an action and the combat goal stops
     * navigation while this holds.
     */
    boolean isHealing() {
        return healState != 0 || fireResistanceState != 0;
    }

    /**
     * Starts an action only when none is running, no drink is in progress, and a mirror copy is
     * not asking for SUMMON or MIRROR. A refused MIRROR still shows one mirror particle at
     * mid-body height. On success it stores the id and the current game time and resets
     * actionHitAt, which lets tickAction fire the effect at most once.
     */
    private void beginAction(int action) {
        boolean cloneCannotSummon = this.isMirrorCopy() && (action == ACTION_SUMMON || action == ACTION_MIRROR);
        boolean blocked = hasActiveAction() || isHealing() || cloneCannotSummon;
        if (action == ACTION_MIRROR && blocked && this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(WeldaRex.MIRROR_PARTICLE.get(),
                    this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D, this.m_20189_(),
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        if (blocked) return;
        this.f_19804_.m_135381_(DATA_ACTION, action);
        this.f_19804_.m_135381_(DATA_ACTION_START, this.m_9236_().m_46467_());
        actionHitAt = -1;

        // Only clap and summon play a sound at start; the other actions make their sounds when
        // they fire.
        if (action == ACTION_CLAP) {
            this.m_5496_(SoundEvents.f_11867_, 1.0F, 1.0F);
        } else if (action == ACTION_SUMMON) {
            this.m_5496_(SoundEvents.f_11868_, 1.0F, 1.0F);
        }
    }

    /**
     * Package-private hooks that run the private routines directly, skipping the combat goal's
     * roll and range checks.
     */
    void startActionForGameTest(int action) {
        beginAction(action);
    }

    void executeDripstoneRainForGameTest() {
        executeDripstoneRain();
    }

    /**
     * Ticks from start until tickAction returns to ACTION_NONE. Each is longer than the matching
     * trigger in tickAction; the clap, for example, fires at 17 and ends at 28.
     */
    private int actionDuration() {
        return switch (getAction()) {
            case ACTION_WEAK_CLAP -> 28;
            case ACTION_CLAP -> 28;
            case ACTION_SUMMON -> 25;
            case ACTION_LIGHTNING -> 25;
            case ACTION_FANGS -> 25;
            case ACTION_CHAIN_LIGHTNING -> 25;
            case ACTION_DRIPSTONE -> 25;
            case ACTION_GRAVITY -> 42;
            case ACTION_MIRROR -> 30;
            default -> 0;
        };
    }

    /**
     * Elapsed time is game time minus the stored start. When it reaches the per-action trigger
     * while actionHitAt is still -1, the matching execute method runs once. Gravity also has a
     * pending slam checked every tick. At actionDuration the action resets to ACTION_NONE, any
     * gravity phase is cleared and the next ability is scheduled 134 to 254 ticks later.
     */
    private void tickAction() {
        if (!hasActiveAction()) return;
        // Targeted actions are cancelled as soon as the target is no longer a valid enemy
        if (getAction() == ACTION_LIGHTNING || getAction() == ACTION_FANGS
                || getAction() == ACTION_CHAIN_LIGHTNING
                || getAction() == ACTION_GRAVITY
                || getAction() == ACTION_DRIPSTONE) {
            // Cancelling here also reschedules through nextAbilityDelay, so losing the target
            // costs the same wait as finishing the action.
            if (m_5448_() == null || !isEnemy(m_5448_())) {
                this.f_19804_.m_135381_(DATA_ACTION, ACTION_NONE);
                actionHitAt = -1;
                clearGravityPhase();
                nextAbilityAt = this.f_19797_ + nextAbilityDelay();
                return;
            }
        }
        // Game time is used rather than f_19797_ because the start was stored as game time.
        int elapsed = (int) (this.m_9236_().m_46467_() - getActionStartTime());
        int trigger = switch (getAction()) {
            case ACTION_WEAK_CLAP -> 12;
            case ACTION_CLAP -> 17;
            case ACTION_SUMMON -> 15;
            case ACTION_LIGHTNING, ACTION_FANGS, ACTION_CHAIN_LIGHTNING -> 13;
            case ACTION_DRIPSTONE -> 13;
            case ACTION_GRAVITY -> 10;
            case ACTION_MIRROR -> 16;
            // Unknown ids never fire; actionDuration gives 0 for them, so they end on this same
            // call.
            default -> Integer.MAX_VALUE;
        };
        if (elapsed >= trigger && actionHitAt < 0) {
            actionHitAt = elapsed;
            if (getAction() == ACTION_CLAP) {
                executeClap();
            } else if (getAction() == ACTION_WEAK_CLAP) {
                executeWeakClap();
            } else if (getAction() == ACTION_SUMMON) {
                executeSummon();
            } else if (getAction() == ACTION_LIGHTNING) {
                executeLightning();
            } else if (getAction() == ACTION_FANGS) {
                executeFangs();
            } else if (getAction() == ACTION_CHAIN_LIGHTNING) {
                executeChainLightning();
            } else if (getAction() == ACTION_GRAVITY) {
                executeGravityLift();
            } else if (getAction() == ACTION_MIRROR) {
                executeMirrorSummon();
            } else if (getAction() == ACTION_DRIPSTONE) {
                executeDripstoneRain();
            }
        }
        // The slam runs on the first tick where f_19797_ reaches gravityImpactAt, set 16 ticks
        // after the lift. It is checked before the end test, so a slam due on the final tick still
        // lands.
        if (getAction() == ACTION_GRAVITY && gravityVictim != null && this.f_19797_ >= gravityImpactAt) {
            executeGravityImpact();
        }
        if (elapsed >= actionDuration()) {
            this.f_19804_.m_135381_(DATA_ACTION, ACTION_NONE);
            actionHitAt = -1;
            clearGravityPhase();
            nextAbilityAt = this.f_19797_ + nextAbilityDelay();
        }
    }

    /**
     * Full clap: 9-block ellipsoid, 5 damage before the 1.10 multiplier, 0.90 horizontal
     * knockback.
     */
    private void executeClap() {
        executeClap(1.0D, 1.0D, 1.0D, 5.0F, 0.90D, false);
    }

    /**
     * Weak clap: scaled down to a 5-block ellipsoid, 3 damage (3.3 after the multiplier), 0.42
     * knockback.
     */
    private void executeWeakClap() {
        executeClap(WEAK_CLAP_SCALE_X, WEAK_CLAP_SCALE_Y, WEAK_CLAP_SCALE_Z, 3.0F, 0.42D, true);
    }

    /**
     * Collects living entities in the box centred at mid-body. It keeps those that are not allies,
     * whose nearest box point lies inside the ellipsoid and that pass the sampled sight test, then
     * damages each one. A target 3 blocks out at mid-height scores (3/4.5)² ≈ 0.44 for the full
     * clap and is hit, but (3/2.5)² = 1.44 for the weak clap and is missed.
     */
    private void executeClap(double scaleX, double scaleY, double scaleZ,
            float damage, double knockback, boolean weak) {
        if (!(this.m_9236_() instanceof ServerLevel server)) return;

        double centerY = this.m_20186_() + this.m_20206_() * 0.5D;
        AABB box = AABB.m_165882_(
                this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D),
                CLAP_SIZE_X * scaleX, CLAP_SIZE_Y * scaleY, CLAP_SIZE_Z * scaleZ);
        emitClapWave(server, this.m_20185_(), centerY, this.m_20189_(), scaleX, scaleY, scaleZ, weak);
        this.m_5496_(WeldaRex.MAGISTR_WIND_BURST.get(), weak ? 0.80F : 1.15F, weak ? 1.15F : 0.82F);
        List<LivingEntity> victims = server.m_6443_(LivingEntity.class, box,
            entity -> entity != this
                && !isAlly(entity)
                && isInsideClapEllipsoid(entity, centerY, scaleX, scaleY, scaleZ)
                && hasClapLineOfSight(entity));
        for (LivingEntity victim : victims) {
            // Shield state and velocity are read before the damage call, so the steps after it
            // work from the pre-hit values.
            ItemStack activeUseItem = victim.m_21211_();
            boolean shieldRaised = victim.m_21254_()
                    && activeUseItem.m_41720_() instanceof ShieldItem;
            Vec3 velocityBeforeHit = victim.m_20184_();
            victim.m_6469_(server.m_269111_().m_269333_(this), damage * ATTACK_DAMAGE_MULTIPLIER);
            // A raised shield blocks the knockback as well
            if (shieldRaised) {
                victim.m_20256_(velocityBeforeHit);
                continue;
            }
            // Normalised direction from this entity to the victim; a victim at the same point
            // would give a zero vector, so +Z is used instead.
            Vec3 away = victim.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            if (away.m_82556_() < 1.0E-5D) {
                away = new Vec3(0.0D, 0.0D, 1.0D);
            }
            // Knockback is added to the pre-hit velocity, replacing whatever the damage call set;
            // the upward push is fixed at 0.20, or 0.12 for the weak clap.
            victim.m_20256_(velocityBeforeHit.m_82520_(
                    away.f_82479_ * knockback,
                    weak ? 0.12D : 0.20D,
                    away.f_82481_ * knockback));
            victim.f_19864_ = true;
        }
    }

    /**
     * Fires at elapsed tick 10, only against a live enemy in line of sight. It removes and
     * reapplies effect f_19620_ for 16 ticks at amplifier 1 and sets velocity to 0.72 upward with
     * a 0.16 horizontal push away from the caster. It then records the victim and a slam tick 16
     * ticks ahead for executeGravityImpact.
     */
    private void executeGravityLift() {
        LivingEntity target = m_5448_();
        if (target == null || !isEnemy(target) || !target.m_6084_()
                || !hasLineOfSight(target)) {
            return;
        }
        // Removing first leaves the target with exactly this 16-tick instance, whatever it had
        // before.
        target.m_21195_(MobEffects.f_19620_);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 16, 1, true, false, true));
        // Scaling by (1, 0, 1) drops the vertical part before normalising, so the push is
        // horizontal only.
        Vec3 away = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1).m_82541_();
        if (away.m_82556_() < 1.0E-5D) {
            away = new Vec3(0.0D, 0.0D, 1.0D);
        }
        target.m_20334_(away.f_82479_ * 0.16D, 0.72D, away.f_82481_ * 0.16D);
        target.f_19864_ = true;
        gravityVictim = target.m_20148_();
        gravityImpactAt = this.f_19797_ + 16;
        this.m_5496_(WeldaRex.MAGISTR_WIND_INHALE.get(), 1.0F, 0.80F);
        if (this.m_9236_() instanceof ServerLevel server) {
            emitUpliftWindParticles(server, target);
            emitParticleSpiral(server, ParticleTypes.f_123789_, target.m_20185_(),
                    target.m_20186_(), target.m_20189_(), 0.48D, 2.2D, 26);
        }
    }

    /**
     * Sixteen particles at evenly spaced angles; the radius cycles through 0.28, 0.36 and 0.44 and
     * the height rises in 0.38 steps over a four-step cycle. With a count of 0, the three offset
     * values act as each particle's motion: tangential plus upward.
     */
    private void emitUpliftWindParticles(ServerLevel server, LivingEntity target) {
        for (int i = 0; i < 16; i++) {
            double angle = i * (Math.PI * 2.0D / 16.0D);
            double radius = 0.28D + (i % 3) * 0.08D;
            double x = target.m_20185_() + Math.cos(angle) * radius;
            double y = target.m_20186_() + 0.12D + (i % 4) * 0.38D;
            double z = target.m_20189_() + Math.sin(angle) * radius;
            server.m_8767_(WeldaRex.GRAVITY_PARTICLE.get(),
                    x, y, z, 0, -Math.sin(angle) * 0.045D, 0.19D + (i % 3) * 0.035D,
                    Math.cos(angle) * 0.045D, 0.0D);
        }
    }

    /**
     * Looks the victim up by UUID and clears the pending state first, so the slam cannot repeat
     * even when the lookup fails. A live victim loses f_19620_, gets -1.05 vertical speed with its
     * horizontal speed cut to a quarter, and m_142535_ is called with 11 × 1.10 = 12.1 and 1.0
     * using the source from m_268989_.
     */
    private void executeGravityImpact() {
        if (!(this.m_9236_() instanceof ServerLevel server) || gravityVictim == null) return;
        Entity entity = server.m_8791_(gravityVictim);
        gravityVictim = null;
        gravityImpactAt = -1;
        if (!(entity instanceof LivingEntity target) || !target.m_6084_()) return;
        target.m_21195_(MobEffects.f_19620_);
        target.m_20334_(target.m_20184_().f_82479_ * 0.25D, -1.05D,
                target.m_20184_().f_82481_ * 0.25D);
        target.f_19864_ = true;
        target.m_142535_(gravityFallDistanceForDifficulty(server.m_46791_()) * 1.10F, 1.0F,
                server.m_269111_().m_268989_());
        server.m_8767_(WeldaRex.GRAVITY_PARTICLE.get(),
                target.m_20185_(), target.m_20186_() + 0.12D, target.m_20189_(),
                18, 0.45D, 0.12D, 0.45D, 0.015D);
        this.m_5496_(WeldaRex.MAGISTR_WIND_BURST.get(), 1.15F, 0.72F);
        server.m_8767_(ParticleTypes.f_123759_, target.m_20185_(), target.m_20186_() + 0.10D,
                target.m_20189_(), 22, 0.40D, 0.08D, 0.40D, 0.05D);
        server.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + 0.20D,
                target.m_20189_(), 18, 0.35D, 0.20D, 0.35D, 0.16D);
        emitParticleRing(server, ParticleTypes.f_123789_, target.m_20185_(), target.m_20186_() + 0.08D,
                target.m_20189_(), 1.10D, 22);
    }

    /**
     * Returns 11 for every difficulty; executeGravityImpact multiplies it by 1.10.
     */
    static float gravityFallDistanceForDifficulty(Difficulty difficulty) {
        return 11.0F;
    }

    /**
     * Called on every action end and on death. It removes f_19620_ from a victim still present, so
     * the lift does not outlast the action, then clears the pending slam.
     */
    private void clearGravityPhase() {
        if (gravityVictim != null && this.m_9236_() instanceof ServerLevel server) {
            Entity entity = server.m_8791_(gravityVictim);
            if (entity instanceof LivingEntity living) {
                living.m_21195_(MobEffects.f_19620_);
            }
        }
        gravityVictim = null;
        gravityImpactAt = -1;
    }

    /**
     * Owners only: mirror copies, and owners that already have four or more nearby summoned
     * illagers, return before any effect. A pillager is aimed one block right and two up, a
     * vindicator two blocks left and one up, each adjusted by findSafeSpawn. The count is
     * rechecked between spawns; with three allies present, available is 1 and only the pillager
     * spawns.
     */
    private void executeSummon() {
        if (!(this.m_9236_() instanceof ServerLevel server)) return;
        if (this.isMirrorCopy()) return;
        if (countSummonedAllies() >= 4) return;
        this.m_5496_(SoundEvents.f_11887_, 1.0F, 0.85F);
        emitSummonCircle(server, this.m_20185_(), this.m_20186_() + 0.05D, this.m_20189_(), 1.0D);

        // Horizontal part of m_20154_(), normalised; a straight vertical look gives a near-zero
        // vector, so +Z is used.
        Vec3 forward = this.m_20154_().m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        if (forward.m_82556_() < 1.0E-5D) forward = new Vec3(0.0D, 0.0D, 1.0D);
        // Horizontal perpendicular to forward, made by swapping x and z and negating one of them.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);

        BlockPos pillagerAt = BlockPos.m_274446_(this.m_20182_().m_82549_(right).m_82520_(0.0D, 2.0D, 0.0D));
        BlockPos vindicatorAt = BlockPos.m_274446_(this.m_20182_().m_82546_(right.m_82490_(2.0D)).m_82520_(0.0D, 1.0D, 0.0D));

        int available = 4 - countSummonedAllies();
        if (available > 0) {
            spawnAlly(server, EntityType.f_20513_, findSafeSpawn(pillagerAt, EntityType.f_20513_));
        }
        if (available > 1 && countSummonedAllies() < 4) {
            spawnAlly(server, EntityType.f_20493_, findSafeSpawn(vindicatorAt, EntityType.f_20493_));
        }
    }

    /**
     * Counts copies within 64 blocks whose MIRROR_OWNER equals this UUID, leaving out removed
     * entities.
     */
    private int countLivingMirrorCopies() {
        AABB area = this.m_20191_().m_82400_(64.0D);
        return this.m_9236_().m_6443_(MagistrEntity.class, area,
                copy -> copy != this
                        && !copy.m_213877_()
                        && copy.isMirrorCopy()
                        && copy.getPersistentData().m_128403_(MIRROR_OWNER)
                        && this.m_20148_().equals(copy.getPersistentData().m_128342_(MIRROR_OWNER))).size();
    }

    /**
     * Picks a spot two blocks behind the facing direction and shows one mirror particle there, or
     * at this body when no spot is found. A copy spawns only for a non-copy owner with no living
     * copy. It faces the opposite yaw, has max health and health of 12, is flagged in both stores
     * with this owner's UUID, waits 30 ticks before its first ability and inherits a valid enemy
     * target.
     */
    private void executeMirrorSummon() {
        if (!(this.m_9236_() instanceof ServerLevel server)) return;
        Vec3 forward = this.m_20154_().m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        if (forward.m_82556_() < 1.0E-5D) forward = new Vec3(0.0D, 0.0D, 1.0D);
        BlockPos preferred = BlockPos.m_274446_(this.m_20182_().m_82546_(forward.m_82490_(2.0D)));
        BlockPos spawnAt = findSafeSpawn(preferred, MAGISTR.get());
        double particleX = spawnAt == null ? this.m_20185_() : spawnAt.m_123341_() + 0.5D;
        double particleY = spawnAt == null
                ? this.m_20186_() + this.m_20206_() * 0.5D
                : spawnAt.m_123342_() + 0.975D;
        double particleZ = spawnAt == null ? this.m_20189_() : spawnAt.m_123343_() + 0.5D;
        server.m_8767_(WeldaRex.MIRROR_PARTICLE.get(),
                particleX, particleY, particleZ, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        // The particle above appears even when spawning is refused here.
        if (this.isMirrorCopy() || countLivingMirrorCopies() > 0 || spawnAt == null) return;

        MagistrEntity mirror = MAGISTR.get().m_20615_(server);
        if (mirror == null) return;
        mirror.m_7678_(spawnAt.m_123341_() + 0.5D, spawnAt.m_123342_(), spawnAt.m_123343_() + 0.5D,
                this.m_146908_() + 180.0F, 0.0F);
        mirror.m_6518_(server, server.m_6436_(spawnAt), MobSpawnType.MOB_SUMMONED, null, null);
        mirror.setMirrorCopy(true);
        mirror.getPersistentData().m_128362_(MIRROR_OWNER, this.m_20148_());
        mirror.m_21530_();
        mirror.m_21051_(Attributes.f_22276_).m_22100_(12.0D);
        mirror.m_21153_(12.0F);
        // Offset from the copy's own f_19797_, so its first ability roll waits 30 ticks after
        // creation.
        mirror.nextAbilityAt = mirror.f_19797_ + 30;
        if (this.m_5448_() != null && isEnemy(this.m_5448_())) mirror.m_6710_(this.m_5448_());
        server.m_7967_(mirror);
        this.m_5496_(SoundEvents.f_11852_, 1.0F, 0.72F);
        emitParticleRing(server, dust(0.58F, 0.22F, 1.0F, 1.15F),
                mirror.m_20185_(), mirror.m_20186_() + 0.08D, mirror.m_20189_(), 0.80D, 24);
        emitParticleSpiral(server, ParticleTypes.f_123789_, mirror.m_20185_(),
                mirror.m_20186_() + 0.10D, mirror.m_20189_(), 0.58D, mirror.m_20206_(), 24);
        server.m_8767_(ParticleTypes.f_123810_, mirror.m_20185_(), mirror.m_20186_() + 0.80D,
                mirror.m_20189_(), 18, 0.35D, 0.65D, 0.35D, 0.025D);
    }

    /**
     * Tries the preferred position, then perimeter cells of square rings with radius 1 to 3, going
     * through heights +2 down to -3 within a ring before widening. A ring of radius r has 8r
     * cells, so up to 48, 96 and 144 candidates are tried; null means none passed canSpawnAt.
     */
    private BlockPos findSafeSpawn(BlockPos preferred, EntityType<? extends Mob> type) {
        if (canSpawnAt(type, preferred)) return preferred;
        // Search square rings of growing radius around the preferred position
        for (int radius = 1; radius <= 3; radius++) {
            for (int dy = 2; dy >= -3; dy--) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Inner cells belong to a smaller ring already tried, so they are skipped.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                        BlockPos candidate = preferred.m_7918_(dx, dy, dz);
                        if (canSpawnAt(type, candidate)) return candidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Requires m_46805_ to accept the position. It builds a throwaway mob of the type at the block
     * centre and needs m_45786_ to pass for it, plus empty fluid at the position and the block
     * above. The preview is discarded through m_146870_ before returning.
     */
    private boolean canSpawnAt(EntityType<? extends Mob> type, BlockPos pos) {
        if (!this.m_9236_().m_46805_(pos)) return false;
        Mob preview = type.m_20615_(this.m_9236_());
        if (preview == null) return false;
        preview.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                this.m_146908_(), 0.0F);
        boolean clear = this.m_9236_().m_45786_(preview)
                && this.m_9236_().m_6425_(pos).m_76178_()
                && this.m_9236_().m_6425_(pos.m_7494_()).m_76178_();
        preview.m_146870_();
        return clear;
    }

    /**
     * Does nothing for a null position or when the owner already has four allies. The mob is
     * positioned and initialised as MOB_SUMMONED, has its max health lowered by 4 with health
     * clamped to the new value, and is tagged with SUMMONED_ALLY and ALLY_OWNER. It then gets the
     * raider rules if it is an illager, copies a valid owner target and is added with circle and
     * spiral particles.
     */
    private void spawnAlly(ServerLevel server, EntityType<? extends Mob> type, BlockPos pos) {
        if (pos == null || countSummonedAllies() >= 4) return;
        Mob ally = type.m_20615_(server);
        if (ally == null) return;

        ally.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                this.m_146908_(), 0.0F);
        ally.m_6518_(server, server.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);

        if (ally instanceof Pillager || ally instanceof Vindicator) {
            AttributeInstance maxHealth = ally.m_21051_(Attributes.f_22276_);
            if (maxHealth != null) {
                // Floor of 1: a base of 24 becomes 20, a base of 3 becomes 1; health is then cut
                // to at most the new total.
                maxHealth.m_22100_(Math.max(1.0D, maxHealth.m_22115_() - 4.0D));
                ally.m_21153_((float) Math.min(ally.m_21223_(), maxHealth.m_22135_()));
            }
        }
        // The tags are set before the mob is added to the level, so ally counts and isAlly treat
        // it as owned from the start.
        ally.getPersistentData().m_128379_(SUMMONED_ALLY, true);
        ally.getPersistentData().m_128362_(ALLY_OWNER, this.m_20148_());
        if (ally instanceof AbstractIllager illager) {
            enforceSummonedRaiderRules(illager);
        } else {
            ally.m_21530_();
        }

        if (this.m_5448_() != null && isEnemy(this.m_5448_())) {
            ally.m_6710_(this.m_5448_());
        }
        server.m_7967_(ally);
        emitSummonCircle(server, ally.m_20185_(), ally.m_20186_() + 0.05D, ally.m_20189_(), 0.72D);
        emitParticleSpiral(server, ParticleTypes.f_123760_, ally.m_20185_(),
                ally.m_20186_() + 0.15D, ally.m_20189_(), 0.45D, 1.70D, 18);
    }

    /**
     * Checks only the flag, not the owner, so illagers summoned by any Magistr match.
     */
    public static boolean isMagistrSummonedRaider(Entity entity) {
        return entity instanceof AbstractIllager
                && entity.getPersistentData().m_128471_(SUMMONED_ALLY);
    }

    /**
     * Runs for a raider in a server level whose raid has m_37782_ true and m_37706_ false, and
     * whose m_37887_ has reached the raid's m_37724_ for the current difficulty. Each raid id is
     * rolled at most once per level, with a 90% chance to continue. A Magistr is placed at the
     * raider's block unless one tagged with this raid id exists within 96 blocks of m_37780_, or
     * the spot fails m_45786_ or holds fluid. It is tagged with the raid id and targets the
     * nearest player within 64 unless that player's m_7500_ or m_5833_ is true.
     */
    public static void spawnForRaid(Raider raider) {
        if (!(raider.m_9236_() instanceof ServerLevel server)) return;
        Raid raid = raider.m_37885_();
        if (raid == null || !raid.m_37782_() || raid.m_37706_()) return;
        int raidId = raid.m_37781_();
        if (raider.m_37887_() < raid.m_37724_(server.m_46791_())) return;

        // Each raid gets only one roll per level
        Set<Integer> rolledRaids = RAID_MAGISTR_ROLLS.computeIfAbsent(server, ignored -> new HashSet<>());
        // Set.add returns false for an id already present, which ends the call; the roll is spent
        // even if the spawn fails later.
        if (!rolledRaids.add(raidId)) return;

        // Draws of 0.90 or more stop here, so the spawn continues on the remaining 90%.
        if (raider.m_217043_().m_188501_() >= 0.90F) {
            return;
        }

        AABB search = new AABB(raid.m_37780_()).m_82400_(96.0D);
        boolean alreadySpawned = !server.m_6443_(MagistrEntity.class, search,
                candidate -> candidate.getPersistentData().m_128451_(RAID_MAGISTR_ID) == raidId)
                .isEmpty();
        if (alreadySpawned) return;

        MagistrEntity magistr = MAGISTR.get().m_20615_(server);
        if (magistr == null) return;
        BlockPos pos = raider.m_20183_();
        magistr.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                raider.m_146908_(), 0.0F);
        // An unusable spot discards the created entity; there is no retry, because the raid id is
        // already recorded.
        if (!server.m_45786_(magistr) || !server.m_6425_(pos).m_76178_()) {
            magistr.m_146870_();
            return;
        }
        magistr.m_6518_(server, server.m_6436_(pos), MobSpawnType.EVENT, null, null);
        magistr.m_21530_();
        magistr.getPersistentData().m_128405_(RAID_MAGISTR_ID, raidId);
        Player nearest = server.m_45930_(magistr, 64.0D);
        if (nearest != null && !nearest.m_7500_() && !nearest.m_5833_()) {
            magistr.m_6710_(nearest);
        }
        server.m_7967_(magistr);
    }

    /**
     * Calls m_21530_, clears three flags through m_21553_, m_33075_ and m_37897_, and empties the
     * head slot. It sets base follow range to 12 after m_22132_ and attaches a -3% MULTIPLY_TOTAL
     * damage modifier. Removing the modifier by its fixed UUID first keeps repeated calls to a
     * single copy.
     */
    static void enforceSummonedRaiderRules(AbstractIllager ally) {
        ally.m_21530_();
        ally.m_21553_(false);
        ally.m_33075_(false);
        ally.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        ally.m_37897_(false);

        AttributeInstance followRange = ally.m_21051_(Attributes.f_22277_);
        if (followRange != null) {
            followRange.m_22132_();
            followRange.m_22100_(12.0D);
        }
        AttributeInstance attackDamage = ally.m_21051_(Attributes.f_22281_);
        if (attackDamage != null) {
            attackDamage.m_22120_(SUMMONED_RAIDER_DAMAGE_UUID);
            // MULTIPLY_TOTAL with -0.03 scales the final value by 0.97; for example, 5 damage
            // becomes 4.85.
            attackDamage.m_22118_(new AttributeModifier(SUMMONED_RAIDER_DAMAGE_UUID,
                    "Magistr summoned raider damage reduction",
                    -0.03D,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        // Summoned raiders drop nothing and carry no enchantments
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Items without a tag are left as they are; only the three named entries are removed,
            // so any other tag data survives.
            ally.m_21409_(slot, 0.0F);
            ItemStack stack = ally.m_6844_(slot);
            CompoundTag itemTag = stack.m_41783_();
            if (itemTag != null) {
                itemTag.m_128473_("Enchantments");
                itemTag.m_128473_("StoredEnchantments");
                itemTag.m_128473_("RepairCost");
            }
        }
    }

    /**
     * Only illagers within 32 blocks count, so allies that wander farther away free a slot for new
     * summons.
     */
    private int countSummonedAllies() {
        AABB box = this.m_20191_().m_82400_(32.0D);
        return this.m_9236_().m_6443_(AbstractIllager.class, box,
                mob -> mob.getPersistentData().m_128471_(SUMMONED_ALLY)
                        && mob.getPersistentData().m_128403_(ALLY_OWNER)
                        && this.m_20148_().equals(mob.getPersistentData().m_128342_(ALLY_OWNER))).size();
    }

    /**
     * Runs every tick; an owned ally whose target is a player rejected by isAllowedTarget loses
     * that target.
     */
    private void clearProtectedPlayerTargetsFromSummonedAllies() {
        AABB box = this.m_20191_().m_82400_(32.0D);
        for (AbstractIllager ally : this.m_9236_().m_6443_(AbstractIllager.class, box,
                mob -> mob.getPersistentData().m_128471_(SUMMONED_ALLY)
                        && mob.getPersistentData().m_128403_(ALLY_OWNER)
                        && this.m_20148_().equals(mob.getPersistentData().m_128342_(ALLY_OWNER)))) {
            if (ally.m_5448_() instanceof Player player && !isAllowedTarget(player)) {
                ally.m_6710_(null);
            }
        }
    }

    /**
     * Strikes only a live, visible enemy whose box touches the 8-block cube centred on this body;
     * strikeTarget then rechecks and applies 8 damage.
     */
    private void executeLightning() {
        if (!(this.m_9236_() instanceof ServerLevel server)) return;
        LivingEntity target = this.m_5448_();
        boolean canZap = target != null && isEnemy(target)
                && target.m_6084_() && isInsideCenteredCube(target, 8.0D)
                && hasLineOfSight(target);
        if (canZap) {
            strikeTarget(server, target);
        }
    }

    /**
     * Hits up to four targets: the current target for 8, then three jumps for 5 each. Each jump
     * goes to the nearest unhit visible enemy within 6 blocks of the previous target. The hit set
     * keeps a jump from returning to an earlier target, and a jump that finds nobody ends the
     * chain.
     */
    private void executeChainLightning() {
        if (!(this.m_9236_() instanceof ServerLevel server)) return;
        LivingEntity current = m_5448_();
        if (current == null || !isEnemy(current) || !current.m_6084_() || !hasLineOfSight(current)) return;

        Set<UUID> hit = new HashSet<>();
        Vec3 arcStart = m_146892_();
        for (int jump = 0; jump < 4 && current != null; jump++) {
            emitLightningLink(server, arcStart, current.m_146892_());
            strikeTarget(server, current, jump == 0 ? 8.0F : 5.0F);
            hit.add(current.m_20148_());
            LivingEntity previous = current;
            arcStart = previous.m_146892_();
            // The fourth strike leaves the loop without running another search.
            if (jump == 3) break;
            // Jump to the nearest enemy not yet hit
            current = server.m_6443_(LivingEntity.class, previous.m_20191_().m_82400_(6.0D),
                    candidate -> isEnemy(candidate) && !hit.contains(candidate.m_20148_())
                            && candidate.m_20280_(previous) <= 36.0D
                            && hasLineOfSight(candidate))
                    .stream().min(Comparator.comparingDouble(previous::m_20280_)).orElse(null);
        }
        // The sound plays even if strikeTarget declined every strike.
        this.m_5496_(SoundEvents.f_12090_, 0.70F, 1.50F);
    }

    /**
     * Segment count is twice the length passed through m_14167_, at least four. A 5-block link
     * gives 10 segments and 11 points, and the 6 even-numbered points get two extra particles.
     */
    private void emitLightningLink(ServerLevel server, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        int segments = Math.max(4, Mth.m_14167_((float) (delta.m_82553_() * 2.0D)));
        for (int i = 0; i <= segments; i++) {
            double t = i / (double) segments;
            Vec3 point = from.m_82549_(delta.m_82490_(t));
            server.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_,
                    1, 0.035D, 0.035D, 0.035D, 0.0D);
            if (i % 2 == 0) {
                server.m_8767_(WeldaRex.CHAIN_LIGHTNING_PARTICLE.get(),
                        point.f_82479_, point.f_82480_, point.f_82481_, 1,
                        0.015D, 0.015D, 0.015D, 0.0D);
                server.m_8767_(dust(0.35F, 0.78F, 1.0F, 0.85F),
                        point.f_82479_, point.f_82480_, point.f_82481_, 1,
                        0.015D, 0.015D, 0.015D, 0.0D);
            }
        }
    }


    /**
     * The next check is scheduled 100 ticks ahead whether or not the roll succeeds.
     */
    private void tickIndependentBuff() {
        if (this.f_19797_ < nextBuffCheckAt) return;
        nextBuffCheckAt = this.f_19797_ + 100;
        tryIndependentBuff(this.m_217043_().m_188503_(100));
    }

    /**
     * Succeeds only when the roll passes, the level is a ServerLevel and at least one nearby
     * eligible ally has a weapon that can take an enchantment; all found allies then go to
     * buffAllies.
     */
    private boolean tryIndependentBuff(int roll) {
        if (!buffRollSucceeds(roll) || !(this.m_9236_() instanceof ServerLevel server)) return false;
        List<AbstractIllager> allies = findBuffableAllies();
        if (allies.stream().noneMatch(this::needsWeaponEnchantment)) return false;
        buffAllies(server, allies);
        return true;
    }

    boolean tryIndependentBuffForGameTest(int roll) {
        return tryIndependentBuff(roll);
    }

    /**
     * Accepts 0..99 and succeeds below 20, a 20% chance per check; values outside that range
     * throw.
     */
    static boolean buffRollSucceeds(int roll) {
        if (roll < 0 || roll >= 100) {
            throw new IllegalArgumentException("roll must be 0..99");
        }
        return roll < 20;
    }

    /**
     * Fires at elapsed 13 against a live visible enemy. It builds a downward-pointing tip state,
     * predicts the target's block, and aims for 4 to 16 spikes, or 8 to 20 on HARD. Columns come
     * from the 21 cells of a 5×5 square without corners that have a drop spot; the predicted block
     * goes first and the rest are drawn at random without repeats.
     */
    private void executeDripstoneRain() {
        if (!(this.m_9236_() instanceof ServerLevel server)) return;
        LivingEntity target = m_5448_();
        if (target == null || !isEnemy(target) || !target.m_6084_() || !hasLineOfSight(target)) {
            return;
        }

        BlockState dripstone = Blocks.f_152588_.m_49966_()
                .m_61124_(PointedDripstoneBlock.f_154009_, Direction.DOWN)
                .m_61124_(PointedDripstoneBlock.f_154010_, DripstoneThickness.TIP);
        BlockPos targetBlock = predictDripstoneTargetBlock(target);
        boolean hard = server.m_46791_() == Difficulty.HARD;
        int minCount = hard ? 8 : 4;
        int maxCount = hard ? 20 : 16;
        int desiredCount = minCount + this.m_217043_().m_188503_(maxCount - minCount + 1);
        List<BlockPos> candidates = new ArrayList<>();

        // 5x5 area around the target without its corners
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // Skipping the four corners leaves 21 cells.
                if (Math.abs(x) == 2 && Math.abs(z) == 2) continue;
                BlockPos candidate = targetBlock.m_7918_(x, 0, z);
                if (findDripstoneSpawnPos(candidate, candidate.m_123342_()) != null) {
                    candidates.add(candidate);
                }
            }
        }

        List<BlockPos> columns = new ArrayList<>();
        // remove returns true only when the centre had a drop spot, in which case the centre
        // column is placed first.
        if (candidates.remove(targetBlock)) columns.add(targetBlock);
        while (columns.size() < desiredCount && !candidates.isEmpty()) {
            // Removing the drawn entry stops a column from being picked twice; the loop ends early
            // when fewer cells qualify than desired.
            BlockPos candidate = candidates.remove(this.m_217043_().m_188503_(candidates.size()));
            columns.add(candidate);
        }

        int spawned = 0;
        for (BlockPos column : columns) {
            // Recomputed because the list holds columns at the target's height, while the spike
            // needs the drop height found above it.
            BlockPos spawnPos = findDripstoneSpawnPos(column, column.m_123342_());
            if (spawnPos == null || !server.m_46805_(spawnPos)) continue;
            FallingBlockEntity spike = FallingBlockEntity.m_201971_(server, spawnPos, dripstone);
            if (spike == null) continue;
            spike.m_149656_(1.5F, 10);
            spike.m_272001_();
            spike.m_20334_(0.0D, -0.12D, 0.0D);
            server.m_8767_(ParticleTypes.f_123797_,
                    spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_() + 0.65D,
                    spawnPos.m_123343_() + 0.5D, 3,
                    0.08D, 0.08D, 0.08D, 0.03D);
            spawned++;
        }
        // Sounds play only when at least one spike was created.
        if (spawned > 0) {
            this.m_5496_(SoundEvents.f_11862_, 0.9F, 0.9F);
            this.m_5496_(SoundEvents.f_144125_, 0.9F, 0.8F);
        }
    }

    // Leads the target by its horizontal motion, capped at two blocks
    private BlockPos predictDripstoneTargetBlock(LivingEntity target) {
        // Motion (0.5, 0, 0) gives a 3-block lead, scaled by 2/3 down to 2 blocks; motion (0.1, 0,
        // 0.1) gives about 0.85 and is kept as is.
        Vec3 motion = target.m_20184_();
        double leadX = motion.f_82479_ * 6.0D;
        double leadZ = motion.f_82481_ * 6.0D;
        double leadLength = Math.sqrt(leadX * leadX + leadZ * leadZ);
        double maxLead = 2.0D;
        if (leadLength > maxLead) {
            double scale = maxLead / leadLength;
            leadX *= scale;
            leadZ *= scale;
        }
        return BlockPos.m_274561_(
                target.m_20185_() + leadX,
                target.m_20186_(),
                target.m_20189_() + leadZ);
    }

    /**
     * Scans from targetY+8 down to targetY+3, clamped inside the level's height limits. It returns
     * the highest cell with m_60795_ true and no fluid whose cells below, down to targetY+1, are
     * the same. With targetY 64 it checks 72 to 67 and a path down to 65; null means no height
     * qualified.
     */
    private BlockPos findDripstoneSpawnPos(BlockPos column, int targetY) {
        int minY = Math.max(this.m_9236_().m_141937_() + 1, targetY + 3);
        int maxY = Math.min(this.m_9236_().m_151558_() - 2, targetY + 8);
        for (int y = maxY; y >= minY; y--) {
            BlockPos pos = new BlockPos(column.m_123341_(), y, column.m_123343_());
            if (!this.m_9236_().m_8055_(pos).m_60795_()
                    || !this.m_9236_().m_6425_(pos).m_76178_()) {
                continue;
            }
            boolean clearPath = true;
            for (int pathY = y - 1; pathY > targetY; pathY--) {
                BlockPos pathPos = new BlockPos(column.m_123341_(), pathY, column.m_123343_());
                if (!this.m_9236_().m_8055_(pathPos).m_60795_()
                        || !this.m_9236_().m_6425_(pathPos).m_76178_()) {
                    clearPath = false;
                    break;
                }
            }
            if (clearPath) return pos;
        }
        return null;
    }

    /**
     * Spawns five fangs, at the target and 1.15 blocks away along ±x and ±z. Each stands on the
     * first block below the target's height whose m_60795_ is false. They get the staggered
     * constructor values 4, 6, 8, 10 and 12 and this entity as owner.
     */
    private void executeFangs() {
        if (!(this.m_9236_() instanceof ServerLevel server)) return;
        LivingEntity target = this.m_5448_();
        if (target == null || !isEnemy(target) || !target.m_6084_() || !hasLineOfSight(target)) return;

        double[][] offsets = {{0.0D, 0.0D}, {1.15D, 0.0D}, {-1.15D, 0.0D}, {0.0D, 1.15D}, {0.0D, -1.15D}};
        for (int i = 0; i < offsets.length; i++) {
            double x = target.m_20185_() + offsets[i][0];
            double z = target.m_20189_() + offsets[i][1];
            BlockPos floor = BlockPos.m_274561_(x, target.m_20186_(), z);
            // Stepping down stops at the level's minimum height, so a column where every block
            // passes m_60795_ ends there.
            while (floor.m_123342_() > this.m_9236_().m_141937_()
                    && this.m_9236_().m_8055_(floor).m_60795_()) {
                floor = floor.m_7495_();
            }
            float yaw = this.m_146908_() + 180.0F;
            EvokerFangs fang = new EvokerFangs(this.m_9236_(), x, floor.m_123342_() + 1.0D,
                    z, yaw, 4 + i * 2, this);
            server.m_7967_(fang);
            emitParticleRing(server, dust(0.66F, 0.16F, 0.96F, 0.90F),
                    x, floor.m_123342_() + 0.08D, z, 0.34D, 8);
            server.m_8767_(ParticleTypes.f_123746_, x, floor.m_123342_() + 0.12D, z,
                    3, 0.12D, 0.02D, 0.12D, 0.01D);
        }
        this.m_5496_(SoundEvents.f_11862_, 1.0F, 1.0F);
        server.m_8767_(ParticleTypes.f_123771_, target.m_20185_(), target.m_20186_() + 0.25D, target.m_20189_(),
                12, 0.55D, 0.10D, 0.55D, 0.02D);
        emitParticleRing(server, ParticleTypes.f_123789_, target.m_20185_(), target.m_20186_() + 0.12D,
                target.m_20189_(), 1.65D, 28);
    }

    /**
     * Uses a 16×8×16 box centred at mid-body; only pillagers and vindicators not summoned by a
     * Magistr qualify.
     */
    private List<AbstractIllager> findBuffableAllies() {
        AABB area = AABB.m_165882_(
                this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D),
                16.0D, 8.0D, 16.0D);
        return this.m_9236_().m_6443_(AbstractIllager.class, area,
                ally -> !isMagistrSummonedRaider(ally)
                        && (ally instanceof Pillager || ally instanceof Vindicator));
    }

    /**
     * A vindicator qualifies with an axe lacking f_44977_; a pillager qualifies when
     * getPillagerBuffEnchantment finds something to add.
     */
    private boolean needsWeaponEnchantment(AbstractIllager ally) {
        ItemStack weapon = ally.m_6844_(EquipmentSlot.MAINHAND);
        if (ally instanceof Vindicator) {
            return weapon.m_41720_() instanceof AxeItem
                    && EnchantmentHelper.m_44843_(Enchantments.f_44977_, weapon) == 0;
        }
        if (ally instanceof Pillager) {
            return getPillagerBuffEnchantment(weapon) != null;
        }
        return false;
    }

    /**
     * Crossbows only. One already holding f_44959_ gets nothing, one with f_44961_ gets f_44960_
     * while that level is below 2, and any other gets f_44959_.
     */
    private Enchantment getPillagerBuffEnchantment(ItemStack weapon) {
        if (!(weapon.m_41720_() instanceof CrossbowItem)) return null;
        if (EnchantmentHelper.m_44843_(Enchantments.f_44959_, weapon) > 0) return null;
        if (EnchantmentHelper.m_44843_(Enchantments.f_44961_, weapon) > 0) {
            return EnchantmentHelper.m_44843_(Enchantments.f_44960_, weapon) < 2
                    ? Enchantments.f_44960_
                    : null;
        }
        return Enchantments.f_44959_;
    }

    /**
     * Rechecks each ally and skips summoned ones and those needing nothing, so only allies that
     * receive an enchantment get the effects: f_19619_ for 50 ticks and f_19600_ for 200 ticks,
     * with sound and particles. An ally without a target takes this entity's valid enemy target.
     */
    private void buffAllies(ServerLevel server, List<AbstractIllager> allies) {
        this.m_5496_(SoundEvents.f_11887_, 1.0F, 1.0F);
        for (AbstractIllager ally : allies) {
            if (isMagistrSummonedRaider(ally)) continue;
            if (!needsWeaponEnchantment(ally)) continue;
            ItemStack weapon = ally.m_6844_(EquipmentSlot.MAINHAND);
            if (ally instanceof Vindicator
                    && weapon.m_41720_() instanceof AxeItem
                    && EnchantmentHelper.m_44843_(Enchantments.f_44977_, weapon) == 0) {
                weapon.m_41663_(Enchantments.f_44977_, 1);
            } else if (ally instanceof Pillager && weapon.m_41720_() instanceof CrossbowItem) {
                Enchantment enchantment = getPillagerBuffEnchantment(weapon);
                if (enchantment != null) {
                    // f_44960_ is applied at level 2; anything else at level 1.
                    weapon.m_41663_(enchantment, enchantment == Enchantments.f_44960_ ? 2 : 1);
                }
            }
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 50, 0, true, true, true));
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 20 * 10, 0));
            ally.m_5496_(SoundEvents.f_11887_, 0.8F, 1.25F);
            server.m_8767_(ParticleTypes.f_123809_, ally.m_20185_(), ally.m_20186_() + 1.0D, ally.m_20189_(),
                    36, 0.5D, 0.8D, 0.5D, 0.20D);
            server.m_8767_(ParticleTypes.f_123771_, ally.m_20185_(), ally.m_20186_() + 1.0D, ally.m_20189_(),
                    8, 0.35D, 0.6D, 0.35D, 0.02D);
            emitParticleRing(server, dust(1.0F, 0.72F, 0.18F, 1.0F),
                    ally.m_20185_(), ally.m_20186_() + 0.12D, ally.m_20189_(), 0.72D, 18);
            emitParticleSpiral(server, ParticleTypes.f_123767_, ally.m_20185_(),
                    ally.m_20186_() + 0.15D, ally.m_20189_(), 0.62D, Math.max(ally.m_20206_(), 1.4D), 16);
            if (this.m_5448_() != null && isEnemy(this.m_5448_()) && ally.m_5448_() == null) {
                ally.m_6710_(this.m_5448_());
            }
        }
    }

    /**
     * Default 8-damage strike, used by single lightning.
     */
    private void strikeTarget(ServerLevel server, LivingEntity target) {
        strikeTarget(server, target, 8.0F);
    }

    /**
     * Rechecks liveness, enemy status, ally status and line of sight before any effect. It spawns
     * a bolt marked with m_20874_(true) at the target's feet, draws a spiral and a ring, then
     * applies the given damage using the source from m_269425_.
     */
    private void strikeTarget(ServerLevel server, LivingEntity target, float damage) {
        if (!target.m_6084_() || !isEnemy(target) || isAlly(target)) return;
        if (!hasLineOfSight(target)) return;

        LightningBolt bolt = EntityType.f_20465_.m_20615_(server);
        if (bolt != null) {
            bolt.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            bolt.m_20874_(true);
            server.m_7967_(bolt);
        }
        emitParticleSpiral(server, ParticleTypes.f_175830_, target.m_20185_(),
                target.m_20186_(), target.m_20189_(), 0.52D, target.m_20206_() + 0.35D, 20);
        emitParticleRing(server, dust(0.28F, 0.78F, 1.0F, 1.05F),
                target.m_20185_(), target.m_20186_() + 0.12D, target.m_20189_(), 0.72D, 16);
        target.m_6469_(server.m_269111_().m_269425_(), damage);
    }

    /**
     * Three layers: an outer ring of 22, an inner dust ring at 0.72 of the radius, and a
     * 14-particle spiral at 0.80 of the radius.
     */
    private void emitSummonCircle(ServerLevel server, double x, double y, double z, double radius) {
        emitParticleRing(server, ParticleTypes.f_123760_, x, y, z, radius, 22);
        emitParticleRing(server, dust(0.61F, 0.22F, 0.98F, 1.15F), x, y + 0.035D, z, radius * 0.72D, 18);
        emitParticleSpiral(server, ParticleTypes.f_123809_, x, y + 0.08D, z, radius * 0.80D, 1.35D, 14);
    }

    /**
     * Two nested shells, at half and full size, drawn on the same tick.
     */
    private void emitClapWave(ServerLevel server, double x, double y, double z,
            double scaleX, double scaleY, double scaleZ, boolean weak) {
        ParticleOptions waveSprite = WeldaRex.CLAP_WAVE_PARTICLE.get();
        emitClapWaveFrame(server, x, y, z, scaleX * 0.5D, scaleY * 0.5D, scaleZ * 0.5D,
                waveSprite, weak);
        emitClapWaveFrame(server, x, y, z, scaleX, scaleY, scaleZ, waveSprite, weak);
    }

    // Draws an ellipsoid shell of particles, latitude by latitude
    private void emitClapWaveFrame(ServerLevel server, double x, double y, double z,
            double scaleX, double scaleY, double scaleZ, ParticleOptions particle, boolean weak) {
        // A full clap draws 13 latitudes × 14 points = 182 particles per shell, a weak clap 7 × 7
        // = 49; the pole latitudes put all their points at one spot.
        int around = weak ? 7 : 14;
        int latitudeSteps = weak ? 6 : 12;
        for (int latitudeStep = 0; latitudeStep <= latitudeSteps; latitudeStep++) {
            double latitude = -Math.PI * 0.5D
                    + Math.PI * latitudeStep / latitudeSteps;
            double horizontal = Math.cos(latitude);
            for (int angleStep = 0; angleStep < around; angleStep++) {
                double longitude = Math.PI * 2.0D * angleStep / around;
                double particleX = x + Math.cos(longitude) * horizontal
                        * CLAP_RADIUS_X * scaleX;
                double particleY = y + Math.sin(latitude) * CLAP_RADIUS_Y * scaleY;
                double particleZ = z + Math.sin(longitude) * horizontal
                        * CLAP_RADIUS_Z * scaleZ;
                server.m_8767_(particle, particleX, particleY, particleZ,
                        1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    /**
     * Places count particles evenly spaced on a horizontal circle at height y.
     */
    private void emitParticleRing(ServerLevel server, ParticleOptions particle,
            double x, double y, double z, double radius, int count) {
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2.0D * i / count;
            server.m_8767_(particle, x + Math.cos(angle) * radius, y,
                    z + Math.sin(angle) * radius, 1, 0.015D, 0.015D, 0.015D, 0.005D);
        }
    }

    /**
     * Two full turns (4π) from y to y+height, with the radius shrinking linearly to 72% at the
     * top; with a count of 1 the single particle sits at the base.
     */
    private void emitParticleSpiral(ServerLevel server, ParticleOptions particle,
            double x, double y, double z, double radius, double height, int count) {
        for (int i = 0; i < count; i++) {
            double progress = count <= 1 ? 0.0D : i / (double) (count - 1);
            double angle = progress * Math.PI * 4.0D;
            double currentRadius = radius * (1.0D - progress * 0.28D);
            server.m_8767_(particle,
                    x + Math.cos(angle) * currentRadius,
                    y + progress * height,
                    z + Math.sin(angle) * currentRadius,
                    1, 0.01D, 0.01D, 0.01D, 0.01D);
        }
    }

    private static DustParticleOptions dust(float red, float green, float blue, float scale) {
        return new DustParticleOptions(new Vector3f(red, green, blue), scale);
    }

    /**
     * An intersection test, so a target counts when any part of its box reaches the cube; side 8
     * spans 4 blocks each way from mid-body.
     */
    private boolean isInsideCenteredCube(Entity entity, double side) {
        AABB cube = AABB.m_165882_(
                this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D),
                side, side, side);
        return cube.m_82381_(entity.m_20191_());
    }

    // Tests the point of the entity's box closest to the centre against the clap ellipsoid
    private boolean isInsideClapEllipsoid(Entity entity, double centerY,
            double scaleX, double scaleY, double scaleZ) {
        // Clamping this entity's x and z and the given centre y into the box gives its nearest
        // point. Each offset is divided by the scaled radius, and a sum of squares of at most 1
        // lies inside.
        AABB target = entity.m_20191_();
        double closestX = Mth.m_14008_(this.m_20185_(), target.f_82288_, target.f_82291_);
        double closestY = Mth.m_14008_(centerY, target.f_82289_, target.f_82292_);
        double closestZ = Mth.m_14008_(this.m_20189_(), target.f_82290_, target.f_82293_);
        double nx = (closestX - this.m_20185_()) / (CLAP_RADIUS_X * scaleX);
        double ny = (closestY - centerY) / (CLAP_RADIUS_Y * scaleY);
        double nz = (closestZ - this.m_20189_()) / (CLAP_RADIUS_Z * scaleZ);
        return nx * nx + ny * ny + nz * nz <= 1.0D;
    }

    // Samples the ray densely and checks each sample against the block's collision boxes
    private boolean hasClapLineOfSight(LivingEntity target) {
        Vec3 from = this.m_146892_();
        Vec3 to = target.m_146892_();
        Vec3 ray = to.m_82546_(from);
        // About 32 samples per block: a 3-block ray gives 96 steps, sampled at i = 1..95, so the
        // two eye points themselves are skipped. Blocks accepted by letsWaterPassThrough, and
        // blocks with an empty collision shape, never block.
        int steps = Math.max(1, Mth.m_14165_(ray.m_82553_() * 32.0D));
        for (int i = 1; i < steps; i++) {
            Vec3 point = from.m_82549_(ray.m_82490_(i / (double) steps));
            BlockPos pos = BlockPos.m_274446_(point);
            BlockState state = this.m_9236_().m_8055_(pos);
            if (letsWaterPassThrough(state)) continue;
            VoxelShape collision = state.m_60812_(this.m_9236_(), pos);
            if (collision.m_83281_()) continue;
            double localX = point.f_82479_ - pos.m_123341_();
            double localY = point.f_82480_ - pos.m_123342_();
            double localZ = point.f_82481_ - pos.m_123343_();
            for (AABB shape : collision.m_83299_()) {
                // The shapes are in block-local coordinates, which is why the block origin was
                // subtracted above.
                if (shape.m_82393_(localX, localY, localZ)) return false;
            }
        }
        return true;
    }

    /**
     * True for states with m_60795_ true, water states, LiquidBlockContainer blocks and any state
     * holding a fluid, so the clap passes through fluid-filled cells.
     */
    private boolean letsWaterPassThrough(BlockState state) {
        return state.m_60795_()
                || state.m_60722_(Fluids.f_76193_)
                || state.m_60734_() instanceof LiquidBlockContainer
                || !state.m_60819_().m_76178_();
    }

    /**
     * Clips against block collider shapes with fluids ignored; any block hit between the two eye
     * points fails the test.
     */
    private boolean hasLineOfSight(LivingEntity target) {
        Vec3 from = this.m_146892_();
        Vec3 to = target.m_146892_();
        BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this));
        return hit.m_6662_() != HitResult.Type.BLOCK;
    }

    /**
     * 900 is the square of COMBAT_SIGHT_RANGE, matching the search box used by the target goal and
     * rotateCombatTarget.
     */
    boolean canSeeCombatTarget(LivingEntity target) {
        return target != null
                && isEnemy(target)
                && this.m_20280_(target) <= 900.0D
                && hasLineOfSight(target);
    }

    /**
     * An allowed type or the current retaliation target, and never this entity.
     */
    private boolean isEnemy(LivingEntity entity) {
        return entity != this && (isAllowedTarget(entity) || isRetaliationTarget(entity));
    }

    /**
     * Raiders are excluded even after hurting this entity; the damage override refuses their
     * damage in any case.
     */
    private boolean isRetaliationTarget(LivingEntity entity) {
        return entity != null
                && entity.m_6084_()
                && retaliationTarget != null
                && entity.m_20148_().equals(retaliationTarget)
                && !(entity instanceof Raider);
    }

    /**
     * Accepts living players unless m_7500_ or m_5833_ is true, villagers unless m_6162_ is true,
     * both golem types, withers and wardens.
     */
    static boolean isAllowedTarget(LivingEntity entity) {
        return entity != null
                && entity.m_6084_()
                && ((entity instanceof Player player && !player.m_7500_() && !player.m_5833_())
                || (entity instanceof Villager villager && !villager.m_6162_())
                || entity instanceof IronGolem
                || entity instanceof SnowGolem
                || entity instanceof WitherBoss
                || entity instanceof Warden);
    }

    /**
     * All nine abilities are marked available, for a total weight of 1100, so rolls must lie in
     * 0..1099.
     */
    static int abilityForRoll(int roll) {
        if (roll < 0 || roll >= 1100) {
            throw new IllegalArgumentException("roll must be 0..1099");
        }
        return abilityForAvailableRoll(roll, new boolean[]{
                true, true, true, true, true,
                true, true, true, true
        });
    }

    /**
     * 134 plus a draw below 121, giving 134 to 254 ticks.
     */
    private int nextAbilityDelay() {
        return 134 + this.m_217043_().m_188503_(121);
    }

    static boolean withinFullClapTargetRange(double distanceSqr) {
        return distanceSqr <= FULL_CLAP_TARGET_RADIUS * FULL_CLAP_TARGET_RADIUS;
    }

    static boolean withinWeakClapTargetRange(double distanceSqr) {
        return distanceSqr <= WEAK_CLAP_TARGET_RADIUS * WEAK_CLAP_TARGET_RADIUS;
    }

    /**
     * The weights sum to 1100; with all abilities available, FANGS at 200 is the most likely and
     * MIRROR at 60 the least.
     */
    private static int abilityWeight(int action) {
        return switch (action) {
            case ACTION_SUMMON -> 65;
            case ACTION_LIGHTNING -> 140;
            case ACTION_CHAIN_LIGHTNING -> 75;
            case ACTION_GRAVITY -> 160;
            case ACTION_MIRROR -> 60;
            case ACTION_FANGS -> 200;
            case ACTION_CLAP -> 120;
            case ACTION_WEAK_CLAP -> 180;
            case ACTION_DRIPSTONE -> 100;
            default -> 0;
        };
    }

    // Weighted pick among the available abilities; roll must lie below the summed weight
    static int abilityForAvailableRoll(int roll, boolean[] available) {
        // The index order here gives each availability flag its meaning; MagistrCombatGoal builds
        // its flags in the same order.
        int[] actions = {
            ACTION_SUMMON, ACTION_FANGS, ACTION_LIGHTNING,
            ACTION_CLAP, ACTION_WEAK_CLAP, ACTION_CHAIN_LIGHTNING,
            ACTION_GRAVITY, ACTION_MIRROR, ACTION_DRIPSTONE
        };
        if (available == null || available.length != actions.length) {
            throw new IllegalArgumentException("Exactly nine attack availability flags are required");
        }
        // Only available weights are summed; with all nine available the total is 1100.
        int totalWeight = 0;
        for (int i = 0; i < actions.length; i++) {
            if (available[i]) totalWeight += abilityWeight(actions[i]);
        }
        if (totalWeight == 0 || roll < 0 || roll >= totalWeight) {
            throw new IllegalArgumentException("roll must be within the available-weight total");
        }
        // Subtracts weights in array order until the roll drops below zero. With all available and
        // roll 300: 300−65 = 235, −200 = 35, −140 = −105, giving LIGHTNING. With only FANGS and
        // DRIPSTONE (total 300) and roll 250: 50 after FANGS, then −50 at DRIPSTONE.
        for (int i = 0; i < actions.length; i++) {
            if (!available[i]) continue;
            roll -= abilityWeight(actions[i]);
            if (roll < 0) return actions[i];
        }
        // Cannot be reached once the range check passed, because subtracting every available
        // weight takes the roll below zero.
        throw new IllegalStateException("Available ability roll did not resolve");
    }

    /**
     * Every MagistrEntity counts, including copies and other owners, but summoned illagers count
     * only for their own owner; anything else defers to m_7307_.
     */
    private boolean isAlly(Entity entity) {
        if (entity == this || entity instanceof MagistrEntity) return true;
        if (entity instanceof AbstractIllager illager) {
            return illager.getPersistentData().m_128471_(SUMMONED_ALLY)
                && illager.getPersistentData().m_128403_(ALLY_OWNER)
                && this.m_20148_().equals(illager.getPersistentData().m_128342_(ALLY_OWNER));
        }
        return this.m_7307_(entity);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        Entity attacker = source.m_7639_();
        // Raiders cannot hurt the Magistr and drop it as a target
        if (attacker instanceof Raider && attacker != this) {
            if (attacker instanceof Mob mob && mob.m_5448_() == this) {
                mob.m_6710_(null);
            }
            return false;
        }
        if (attacker instanceof Mob mob && attacker != this
                && mob.m_6084_() && !isAlly(attacker)) {
            retaliationTarget = mob.m_20148_();
            m_6710_(mob);
            nextAbilityAt = Math.min(nextAbilityAt, this.f_19797_ + 1);
        }
        return super.m_6469_(source, amount);
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_11861_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11866_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11864_;
    }

    @Override
    public void m_6667_(DamageSource source) {
        ItemStack heldPotion = this.m_21205_();
        dropHealingPotionOnDeath = healState == 2 && this.m_6117_()
                && heldPotion.m_150930_(Items.f_42589_)
                && PotionUtils.m_43579_(heldPotion) == Potions.f_43581_;
        cancelHealing();
        cancelFireResistance();
        clearGravityPhase();
        this.f_19804_.m_135381_(DATA_ACTION, ACTION_NONE);
        super.m_6667_(source);
    }

    @Override
    protected void m_6668_(DamageSource source) {
        if (this.isMirrorCopy()) {
            this.m_217045_();
            return;
        }
        super.m_6668_(source);
        if (dropHealingPotionOnDeath
                && this.m_9236_().m_46469_().m_46207_(GameRules.f_46135_)) {
            ItemStack potion = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43581_);
            this.m_19983_(potion);
        }
        dropHealingPotionOnDeath = false;
    }

    @Override
    protected void m_6153_() {
        this.f_20919_++;
        if (this.f_20919_ >= 30 && !this.m_9236_().f_46443_ && !this.m_213877_()) {
            this.m_9236_().m_7605_(this, (byte) 60);
            this.m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public boolean m_7301_(MobEffectInstance effect) {
        return super.m_7301_(effect);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(SAVED_HEALS, healUses);
        tag.m_128405_(SAVED_FIRE_RESIST_USES, fireResistanceUses);
        // Saved as ticks still to wait; the load adds them to the loading entity's own f_19797_.
        tag.m_128405_(SAVED_NEXT_ABILITY, nextAbilityAt - this.f_19797_);
        tag.m_128405_(SAVED_NEXT_BUFF_CHECK, nextBuffCheckAt - this.f_19797_);
        tag.m_128379_("MagistrMirrorCopy", this.isMirrorCopy());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        healUses = tag.m_128451_(SAVED_HEALS);
        fireResistanceUses = tag.m_128451_(SAVED_FIRE_RESIST_USES);
        nextAbilityAt = this.f_19797_ + tag.m_128451_(SAVED_NEXT_ABILITY);
        nextBuffCheckAt = this.f_19797_ + (tag.m_128441_(SAVED_NEXT_BUFF_CHECK)
                ? tag.m_128451_(SAVED_NEXT_BUFF_CHECK)
                : 100);
        setMirrorCopy(tag.m_128471_("MagistrMirrorCopy")
                || this.getPersistentData().m_128471_(MIRROR_COPY));
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions size) {
        return 1.72F;
    }

    /**
     * Uses only the TARGET flag. It starts when the current target can no longer be seen, clears
     * that target, then keeps the nearest enemy within 30 blocks that canSeeCombatTarget accepts
     * until the start method applies it. It continues while the current target stays visible.
     */
    private static final class MagistrTargetGoal extends TargetGoal {

        private final MagistrEntity boss;
        private LivingEntity candidate;

        private MagistrTargetGoal(MagistrEntity boss) {
            super(boss, false);
            this.boss = boss;
            this.m_7021_(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity current = boss.m_5448_();
            // A still-visible target keeps this goal from starting, so a visible target changes
            // only through rotation or retaliation.
            if (boss.canSeeCombatTarget(current)) return false;
            if (current != null) boss.m_6710_(null);
            AABB searchArea = boss.m_20191_().m_82400_(COMBAT_SIGHT_RANGE);
            candidate = boss.m_9236_().m_6443_(LivingEntity.class, searchArea, boss::isEnemy)
                    .stream()
                    .filter(boss::canSeeCombatTarget)
                    .min(Comparator.comparingDouble(boss::m_20280_))
                    .orElse(null);
            return candidate != null;
        }

        @Override
        public boolean m_8045_() {
            return boss.canSeeCombatTarget(boss.m_5448_());
        }

        @Override
        public void m_8056_() {
            boss.m_6710_(candidate);
            candidate = null;
        }
    }

    /**
     * Claims only LOOK. Each tick it drops an unseen target and stops navigation, or looks at a
     * visible one and stops navigation during an action or drink. Once nextAbilityAt has passed,
     * it rotates targets, builds nine availability flags from squared distance and sight, and
     * starts a weighted pick; with nothing available it retries 20 ticks later.
     */
    private static final class MagistrCombatGoal extends Goal {

        private final MagistrEntity boss;

        private MagistrCombatGoal(MagistrEntity boss) {
            this.boss = boss;
            this.m_7021_(EnumSet.of(Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return boss.canSeeCombatTarget(boss.m_5448_());
        }

        @Override
        public boolean m_8045_() {
            return this.m_8036_();
        }

        @Override
        public void m_8037_() {
            LivingEntity target = boss.m_5448_();
            if (!boss.canSeeCombatTarget(target)) {
                boss.m_6710_(null);
                boss.m_21573_().m_26573_();
                return;
            }
            boss.m_21563_().m_24960_(target, 30.0F, 30.0F);

            if (boss.hasActiveAction() || boss.isHealing()) {
                boss.m_21573_().m_26573_();
                return;
            }
            double distance = boss.m_20280_(target);

            // The distance is recomputed below because rotation may switch the target.
            if (boss.f_19797_ < boss.nextAbilityAt) return;
            boss.rotateCombatTarget();
            target = boss.m_5448_();
            if (!boss.canSeeCombatTarget(target)) return;
            distance = boss.m_20280_(target);

            // The order must match the actions array in abilityForAvailableRoll, since flags are
            // matched to abilities by index.
            int[] actions = {
                ACTION_SUMMON, ACTION_FANGS, ACTION_LIGHTNING,
                ACTION_CLAP, ACTION_WEAK_CLAP, ACTION_CHAIN_LIGHTNING,
                ACTION_GRAVITY, ACTION_MIRROR, ACTION_DRIPSTONE
            };
            // Squared limits: 400 is 20 blocks for fangs and dripstone, 196 is 14 for chain
            // lightning and 144 is 12 for gravity. Lightning uses the 8-block cube instead, and
            // SUMMON and MIRROR ignore distance.
            boolean[] available = {
                !boss.isMirrorCopy() && boss.countSummonedAllies() < 4,
                distance <= 400.0D && boss.hasLineOfSight(target),
                boss.isInsideCenteredCube(target, 8.0D) && boss.hasLineOfSight(target),
                withinFullClapTargetRange(distance),
                withinWeakClapTargetRange(distance),
                distance <= 196.0D && boss.hasLineOfSight(target),
                distance <= 144.0D && boss.hasLineOfSight(target),
                !boss.isMirrorCopy() && boss.countLivingMirrorCopies() == 0,
                distance <= 400.0D && boss.hasLineOfSight(target)
            };
            int availableWeight = 0;
            for (int i = 0; i < actions.length; i++) {
                if (available[i]) availableWeight += abilityWeight(actions[i]);
            }
            if (availableWeight > 0) {
                int selected = abilityForAvailableRoll(
                        boss.m_217043_().m_188503_(availableWeight), available);
                // No new nextAbilityAt is set here; the next one is set when the action ends or is
                // cancelled in tickAction.
                boss.beginAction(selected);
            } else {
                boss.nextAbilityAt = boss.f_19797_ + 20;
            }
        }

        @Override
        public void m_8041_() {
            LivingEntity target = boss.m_5448_();
            if (target != null && !boss.canSeeCombatTarget(target)) {
                boss.m_6710_(null);
            }
        }
    }

    // Switches to a random other visible enemy when more than one is around
    private void rotateCombatTarget() {
        List<LivingEntity> candidates = new ArrayList<>(
                this.m_9236_().m_6443_(LivingEntity.class,
                        this.m_20191_().m_82400_(COMBAT_SIGHT_RANGE),
                        this::canSeeCombatTarget));
        LivingEntity current = this.m_5448_();
        // With exactly two visible enemies, removing the current one leaves the other, so the
        // target swaps every time. If the current target is not in the list, nothing is removed
        // and any candidate may be picked.
        if (candidates.size() < 2) return;
        candidates.remove(current);
        if (!candidates.isEmpty()) {
            m_6710_(candidates.get(this.m_217043_().m_188503_(candidates.size())));
        }
    }

    /**
     * Registers the attribute set for MAGISTR on the mod event bus.
     */
    @Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Events {

        private Events() {
        }

        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            event.put(MAGISTR.get(), createAttributes().m_22265_());
        }
    }

    /**
     * Runs on the Forge bus for every target change, not just this mob's. It clears the new target
     * for players with m_7500_ or m_5833_ true, and for any Raider choosing a MagistrEntity.
     */
    @Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class HostilityEvents {

        private HostilityEvents() {
        }

        @SubscribeEvent
        public static void preventHostileTargeting(LivingChangeTargetEvent event) {
            if (event.getNewTarget() instanceof Player player
                    && (player.m_7500_() || player.m_5833_())) {
                event.setNewTarget(null);
                return;
            }
            if (event.getEntity() instanceof Raider
                    && event.getNewTarget() instanceof MagistrEntity) {
                event.setNewTarget(null);
            }
        }
    }
}
