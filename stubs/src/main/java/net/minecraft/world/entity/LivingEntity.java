// Stand-in of Minecraft 1.20.1 (not the game): LivingEntity, health/attributes/effects, hurt/armour/shield, death and drops, item use, sleeping, walking physics.
package net.minecraft.world.entity;

import com.google.common.collect.Multimap;
import java.util.*;
import java.util.function.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    protected Brain<?> brain;
    private float health;
    private float absorptionAmount;
    protected boolean dead;
    public boolean f_20911_; // swinging
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public float attackAnim;
    public float oAttackAnim;
    public int f_20919_; // deathTime
    public int hurtTime;
    public int hurtDuration;
    protected float lastHurt;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private DamageSource lastDamageSource;
    private long lastDamageStamp;
    protected ItemStack useItem = ItemStack.f_41583_;
    protected int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    protected boolean jumping;
    private int noJumpDelay;
    public float xxa;
    public float yya;
    public float zza;
    private float speed;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    protected int noActionTime;
    private BlockPos sleepingPos;
    private boolean skipDropExperience;
    protected int deathScore;
    private boolean effectsDirty = true;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : createLivingAttributes().m_22265_());
        this.health = getMaxHealth();
        this.setMaxUpStep(0.6F);
        this.brain = makeBrain();
        this.yRotO = this.getYRot();
        this.yHeadRot = this.getYRot();
        this.yBodyRot = this.getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.f_22276_).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.f_22279_).add(Attributes.f_22284_).add(Attributes.ARMOR_TOUGHNESS);
    }

    protected Brain<?> makeBrain() { return new Brain<>(); }

    public Brain<?> m_6274_() { return brain; } // getBrain

    public MobType getMobType() { return MobType.UNDEFINED; }

    public boolean isInvertedHealAndHarm() { return getMobType() == MobType.UNDEAD; }

    public RandomSource m_217043_() { return random; } // getRandom

    @Override
    public RandomSource getRandom() { return random; }

    // ---- attributes and health ----

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.getInstance(attribute); } // getAttribute

    public double m_21133_(Attribute attribute) { return attributes.getValue(attribute); } // getAttributeValue

    public double getAttributeBaseValue(Attribute attribute) { return attributes.getBaseValue(attribute); }

    public float m_21223_() { return health; } // getHealth

    public void m_21153_(float value) { health = Mth.m_14036_(value, 0.0F, getMaxHealth()); } // setHealth

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); } // getMaxHealth

    public float getMaxHealth() { return m_21233_(); }

    /**
     * Forge posts a LivingHealEvent that can change or cancel the amount; this stub heals
     * directly.
     */
    public void m_5634_(float amount) { // heal
        float current = m_21223_();
        if (current > 0.0F) m_21153_(current + amount);
    }

    public boolean m_21224_() { return m_21223_() <= 0.0F; } // isDeadOrDying

    @Override
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; } // isAlive

    public float getAbsorptionAmount() { return absorptionAmount; }

    public void setAbsorptionAmount(float amount) { absorptionAmount = Math.max(0.0F, amount); }

    @Override
    public boolean isInvisible() { return m_21023_(MobEffects.INVISIBILITY); }

    public int getArmorValue() { return Mth.floor(m_21133_(Attributes.f_22284_)); }

    public boolean isBaby() { return m_6162_(); }

    public boolean m_6162_() { return false; } // isBaby

    public float getScale() { return isBaby() ? 0.5F : 1.0F; }

    @Override
    public boolean isPushable() { return m_6084_() && !isSpectator(); }

    // ---- effects ----

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); } // hasEffect

    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); } // getEffect

    public boolean m_7292_(MobEffectInstance instance) { return addEffect(instance, null); } // addEffect

    /** Adds or merges an effect as the game does (see MobEffectInstance.update); false when refused or unchanged. */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        // Forge posts MobEffectEvent.Added before storing the effect; this stub posts nothing.
        if (!m_7301_(instance)) return false;
        MobEffectInstance existing = activeEffects.get(instance.getEffect());
        if (existing == null) {
            activeEffects.put(instance.getEffect(), instance);
            onEffectAdded(instance, source);
            return true;
        }
        if (existing.update(instance)) {
            onEffectUpdated(existing, true, source);
            return true;
        }
        return false;
    }

    public boolean m_7301_(MobEffectInstance instance) { // canBeAffected
        if (getMobType() == MobType.UNDEAD) {
            MobEffect effect = instance.getEffect();
            if (effect == MobEffects.f_19605_ || effect == MobEffects.POISON) return false;
        }
        return true;
    }

    public boolean m_21195_(MobEffect effect) { // removeEffect
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            onEffectRemoved(removed);
            return true;
        }
        return false;
    }

    public boolean removeAllEffects() {
        if (level().f_46443_) return false;
        boolean any = false;
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) any |= m_21195_(effect);
        return any;
    }

    protected void onEffectAdded(MobEffectInstance instance, Entity source) {
        effectsDirty = true;
        if (!level().f_46443_) instance.getEffect().addAttributeModifiers(this, attributes, instance.m_19564_());
    }

    protected void onEffectUpdated(MobEffectInstance instance, boolean reapply, Entity source) {
        effectsDirty = true;
        if (reapply && !level().f_46443_) {
            MobEffect effect = instance.getEffect();
            effect.removeAttributeModifiers(this, attributes, instance.m_19564_());
            effect.addAttributeModifiers(this, attributes, instance.m_19564_());
        }
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        effectsDirty = true;
        if (!level().f_46443_) instance.getEffect().removeAttributeModifiers(this, attributes, instance.m_19564_());
        if (m_21223_() > m_21233_()) m_21153_(m_21233_());
    }

    protected void tickEffects() {
        // Unlike Forge, which posts MobEffectEvent.Expired and keeps a cancelled effect, an
        // expired effect is removed at once here, and no particles are shown either.
        Iterator<MobEffect> it = new ArrayList<>(activeEffects.keySet()).iterator();
        while (it.hasNext()) {
            MobEffect effect = it.next();
            MobEffectInstance instance = activeEffects.get(effect);
            if (instance == null) continue;
            if (!instance.tick(this, () -> onEffectUpdated(instance, true, null))) {
                if (!level().f_46443_ && activeEffects.get(effect) == instance) {
                    activeEffects.remove(effect);
                    onEffectRemoved(instance);
                }
            }
        }
        effectsDirty = false;
    }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); } // getItemBySlot

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { setItemSlot(slot, stack); } // setItemSlot

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_6844_(EquipmentSlot.MAINHAND) : m_6844_(EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { m_21008_(hand, stack); }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); } // getMainHandItem

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); } // getOffhandItem

    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; } // getMainArm

    public void m_21166_(EquipmentSlot slot) { // broadcastBreakEvent
        level().m_7605_(this, entityEventForSlot(slot));
    }

    public void broadcastBreakEvent(InteractionHand hand) {
        m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    private static byte entityEventForSlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> 47;
            case OFFHAND -> 48;
            case HEAD -> 49;
            case CHEST -> 50;
            case FEET -> 52;
            case LEGS -> 51;
        };
    }

    /** Swaps item attribute modifiers (armour, damage...) when worn or held stacks change, as the game does. */
    private void detectEquipmentUpdates() {
        // No LivingEquipmentChangeEvent is posted and nothing is sent to watching clients here,
        // unlike Forge and the game.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack now = m_6844_(slot);
            if (last == now || ItemStack.m_41728_(last, now)) continue;
            if (!last.m_41619_()) {
                Multimap<Attribute, AttributeModifier> old = last.getAttributeModifiers(slot);
                if (old != null) old.forEach((attr, mod) -> {
                    AttributeInstance inst = attributes.getInstance(attr);
                    if (inst != null) inst.removeModifier(mod.getId());
                });
            }
            if (!now.m_41619_()) {
                Multimap<Attribute, AttributeModifier> add = now.getAttributeModifiers(slot);
                if (add != null) add.forEach((attr, mod) -> {
                    AttributeInstance inst = attributes.getInstance(attr);
                    if (inst != null) {
                        inst.removeModifier(mod.getId());
                        inst.addTransientModifier(mod);
                    }
                });
            }
            lastEquipment.put(slot, now.m_41619_() ? ItemStack.f_41583_ : now.m_41777_());
        }
    }

    // ---- item use ----

    public void m_6672_(InteractionHand hand) { // startUsingItem
        // Forge passes the duration through LivingEntityUseItemEvent.Start, which can change or
        // cancel it; this stub uses getUseDuration as is.
        ItemStack stack = getItemInHand(hand);
        if (stack.m_41619_() || m_6117_()) return;
        int duration = stack.getUseDuration();
        if (duration <= 0) return;
        useItem = stack;
        useItemRemaining = duration;
        usedItemHand = hand;
    }

    public boolean m_6117_() { return !useItem.m_41619_(); } // isUsingItem

    public ItemStack m_21211_() { return useItem; } // getUseItem

    public void m_5810_() { // stopUsingItem
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    protected void updatingUsingItem() {
        if (!m_6117_()) return;
        ItemStack inHand = getItemInHand(usedItemHand);
        if (ItemStack.isSameItem(inHand, useItem)) {
            useItem = inHand;
            // The game also calls the item's onUseTick each tick and posts Forge's use-tick event,
            // and it never completes items that report useOnRelease; this stub does none of these.
            if (--useItemRemaining == 0 && !level().f_46443_) completeUsingItem();
        } else {
            m_5810_();
        }
    }

    protected void completeUsingItem() {
        if (useItem.m_41619_()) return;
        InteractionHand hand = usedItemHand;
        ItemStack used = useItem;
        // No Forge LivingEntityUseItemEvent.Finish is posted and no eating or drinking effects are
        // shown, unlike the game.
        ItemStack result = used.finishUsingItem(level(), this);
        if (result != used) setItemInHand(hand, result);
        m_5810_();
    }

    /** A raised shield counts as blocking after five ticks of use. */
    public boolean m_21254_() { // isBlocking
        if (!m_6117_() || useItem.m_41619_()) return false;
        // Forge decides blocking by the item's SHIELD_BLOCK tool action; this stub checks the
        // BLOCK use animation instead.
        if (useItem.getUseAnimation() != UseAnim.BLOCK) return false;
        return useItem.getUseDuration() - useItemRemaining >= 5;
    }

    public boolean isDamageSourceBlocked(DamageSource source) {
        // In the game a piercing arrow is never blocked; this stub makes no such exception.
        if (source.bypassesShield() || !m_21254_()) return false;
        Vec3 from = source.getSourcePosition();
        if (from == null) return false;
        Vec3 view = calculateViewVector(0.0F, yHeadRot);
        Vec3 toSelf = m_20182_().m_82546_(from);
        Vec3 flat = new Vec3(toSelf.f_82479_, 0.0D, toSelf.f_82481_).m_82541_();
        return flat.f_82479_ * view.f_82479_ + flat.f_82481_ * view.f_82481_ < 0.0D;
    }

    protected void hurtCurrentlyUsedShield(float damage) {
        // In the game this is empty on LivingEntity and only Player wears down its shield; here
        // every living entity does.
        if (damage >= 3.0F && !useItem.m_41619_() && useItem.getUseAnimation() == UseAnim.BLOCK) {
            int wear = 1 + Mth.floor(damage);
            InteractionHand hand = usedItemHand;
            useItem.m_41622_(wear, this, e -> e.broadcastBreakEvent(hand));
            if (useItem.m_41619_()) {
                setItemInHand(hand, ItemStack.f_41583_);
                m_5810_();
            }
        }
    }

    protected void blockUsingShield(LivingEntity attacker) {
        attacker.knockback(0.5D, attacker.getX() - getX(), attacker.getZ() - getZ());
    }

    // ---- swinging ----

    public void m_6674_(InteractionHand hand) { // swing
        // The game restarts a swing after half the swing duration, which Haste and Mining Fatigue
        // change, and tells clients; here the limits are fixed at three and six ticks.
        if (!f_20911_ || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            f_20911_ = true;
            swingingArm = hand;
        }
    }

    protected void updateSwingTime() {
        int duration = 6;
        if (f_20911_) {
            swingTime++;
            if (swingTime >= duration) {
                swingTime = 0;
                f_20911_ = false;
            }
        } else {
            swingTime = 0;
        }
        oAttackAnim = attackAnim;
        attackAnim = (float) swingTime / (float) duration;
    }

    public float m_21324_(float partialTick) { // getAttackAnim
        float diff = attackAnim - oAttackAnim;
        if (diff < 0.0F) diff++;
        return oAttackAnim + diff * partialTick;
    }

    // ---- hurt and death ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (!(this instanceof Player) && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (isInvulnerableTo(source)) return false;
        if (level().f_46443_) return false;
        if (m_21224_()) return false;
        if (source.isFire() && m_21023_(MobEffects.f_19607_)) return false;
        if (m_5803_()) m_5796_();
        noActionTime = 0;
        float original = amount;
        boolean blocked = false;
        // Forge posts a ShieldBlockEvent that can cancel the block, block only part of the damage
        // or spare the shield; here a block always takes all the damage and always wears the
        // shield.
        if (amount > 0.0F && isDamageSourceBlocked(source)) {
            hurtCurrentlyUsedShield(amount);
            amount = 0.0F;
            if (!source.isProjectile() && source.m_7640_() instanceof LivingEntity attacker) blockUsingShield(attacker);
            blocked = true;
        }
        boolean fresh = true;
        if ((float) invulnerableTime > 10.0F && !source.bypassesCooldown()) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living && !source.is(net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK_NO_AGGRO)) {
                setLastHurtByMob(living);
            }
            if (attacker instanceof Player player) {
                lastHurtByPlayerTime = 100;
                lastHurtByPlayer = player;
            }
        }
        if (fresh) {
            level().m_7605_(this, blocked ? (byte) 29 : (byte) 2);
            if (!blocked || amount > 0.0F) markHurt();
            if (attacker != null && !source.noKnockback() && !source.isExplosion()) {
                double dx = attacker.getX() - getX();
                double dz = attacker.getZ() - getZ();
                while (dx * dx + dz * dz < 1.0E-4D) {
                    dx = (Math.random() - Math.random()) * 0.01D;
                    dz = (Math.random() - Math.random()) * 0.01D;
                }
                if (!blocked) knockback(0.4D, dx, dz);
            }
        }
        // No hurt or death sound is played here, unlike the game.
        if (m_21224_()) {
            if (!checkTotemDeathProtection(source)) m_6667_(source);
        }
        boolean counted = !blocked || amount > 0.0F;
        if (counted) {
            lastDamageSource = source;
            lastDamageStamp = level().m_46467_();
        }
        return counted;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        // Forge posts LivingHurtEvent before armour and LivingDamageEvent before health is
        // lowered, and the game records the hit in its combat tracker; this stub does none of
        // these.
        if (isInvulnerableTo(source)) return;
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float afterAbsorption = Math.max(amount - getAbsorptionAmount(), 0.0F);
        setAbsorptionAmount(getAbsorptionAmount() - (amount - afterAbsorption));
        if (afterAbsorption != 0.0F) m_21153_(m_21223_() - afterAbsorption);
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.bypassesArmor()) return amount;
        hurtArmor(source, amount);
        float armor = (float) getArmorValue();
        float toughness = (float) m_21133_OrZero(Attributes.ARMOR_TOUGHNESS);
        float divider = 2.0F + toughness / 4.0F;
        float effective = Mth.m_14036_(armor - amount / divider, armor * 0.2F, 20.0F);
        return amount * (1.0F - effective / 25.0F);
    }

    private double m_21133_OrZero(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? 0.0D : instance.m_22135_();
    }

    protected void hurtArmor(DamageSource source, float damage) { }

    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        // Protection enchantments on armour are ignored here; the game lowers the damage by them
        // after Resistance.
        if (source.bypassesEffects()) return amount;
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD)) {
            int reduction = (resistance.m_19564_() + 1) * 5;
            amount = Math.max(amount * (float) (25 - reduction) / 25.0F, 0.0F);
        }
        return amount;
    }

    private boolean checkTotemDeathProtection(DamageSource source) {
        if (source.bypassesInvul()) return false;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = getItemInHand(hand);
            if (stack.m_150930_(Items.f_42747_)) {
                stack.m_41774_(1);
                m_21153_(1.0F);
                removeAllEffects();
                m_7292_(new MobEffectInstance(MobEffects.f_19605_, 900, 1));
                m_7292_(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1));
                m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0));
                level().m_7605_(this, (byte) 35);
                return true;
            }
        }
        return false;
    }

    public void knockback(double strength, double x, double z) {
        // Forge posts a LivingKnockBackEvent that can change the strength or cancel the knockback;
        // this stub skips it.
        strength *= 1.0D - m_21133_OrZero(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0D) return;
        f_19812_ = true;
        Vec3 v = m_20184_();
        Vec3 dir = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2.0D - dir.f_82479_, onGround() ? Math.min(0.4D, v.f_82480_ / 2.0D + strength) : v.f_82480_,
                v.f_82481_ / 2.0D - dir.f_82481_);
    }

    public DamageSource getLastDamageSource() {
        if (lastDamageSource != null && level().m_46467_() - lastDamageStamp > 40L) lastDamageSource = null;
        return lastDamageSource;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = f_19797_;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            lastHurtMob = living;
            lastHurtMobTimestamp = f_19797_;
        }
    }

    public LivingEntity m_21232_() { // getKillCredit
        if (lastHurtByPlayer != null) return lastHurtByPlayer;
        return lastHurtByMob;
    }

    public void m_6667_(DamageSource source) { // die
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || dead) return;
        Entity killer = source.m_7639_();
        LivingEntity credit = m_21232_();
        if (deathScore >= 0 && credit != null) credit.awardKillScore(this, deathScore, source);
        if (m_5803_()) m_5796_();
        dead = true;
        if (level() instanceof ServerLevel server) {
            // The game also drops a wither rose when a wither kills the entity; this stub does
            // not.
            if (killer == null || killer.killedEntity(server, this)) m_6668_(source);
        }
        level().m_7605_(this, (byte) 3);
        setPose(Pose.DYING);
    }

    protected void m_6668_(DamageSource source) { // dropAllDeathLoot
        Entity killer = source.m_7639_();
        // Forge computes looting through LootingLevelEvent, which can change it; this stub reads
        // the killer's enchantment directly.
        int looting = killer instanceof LivingEntity living ? net.minecraft.world.item.enchantment.EnchantmentHelper.getMobLooting(living) : 0;
        captureDrops(new ArrayList<>());
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        if (shouldDropLoot() && level().m_46469_().m_46207_(GameRules.f_46135_)) {
            dropFromLootTable(source, recentlyHit);
            dropCustomDeathLoot(source, looting, recentlyHit);
        }
        dropEquipment();
        dropExperience();
        Collection<ItemEntity> drops = captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, looting, recentlyHit))) {
            for (ItemEntity item : drops) level().m_7967_(item);
        }
    }

    protected boolean shouldDropLoot() { return !isBaby(); }

    protected void dropEquipment() { }

    protected void dropCustomDeathLoot(DamageSource source, int looting, boolean recentlyHit) { }

    public ResourceLocation getLootTable() { return m_6095_().getDefaultLootTable(); }

    protected void dropFromLootTable(DamageSource source, boolean recentlyHit) {
        if (!(level() instanceof ServerLevel server)) return;
        MinecraftServer minecraft = server.m_7654_();
        if (minecraft == null) return;
        LootTable table = minecraft.getLootData().getLootTable(getLootTable());
        if (table == null) return;
        Player player = recentlyHit ? lastHurtByPlayer : null;
        LootParams params = new LootParams(server, m_20182_(), this, source, source.m_7639_(), player);
        List<ItemStack> items = table.getRandomItems(params);
        if (items == null) return;
        for (ItemStack stack : items) m_19983_(stack);
    }

    public int getExperienceReward() { return 0; }

    protected boolean isAlwaysExperienceDropper() { return false; }

    protected boolean shouldDropExperience() { return !isBaby(); }

    public void m_217045_() { skipDropExperience = true; } // skipDropExperience

    public boolean wasExperienceConsumed() { return skipDropExperience; }

    protected void dropExperience() {
        if (!(level() instanceof ServerLevel server) || wasExperienceConsumed()) return;
        if (isAlwaysExperienceDropper() || lastHurtByPlayerTime > 0 && shouldDropExperience()
                && level().m_46469_().m_46207_(GameRules.f_46135_)) {
            LivingExperienceDropEvent event = new LivingExperienceDropEvent(this, lastHurtByPlayer, getExperienceReward());
            int reward = MinecraftForge.EVENT_BUS.post(event) ? 0 : event.getDroppedExperience();
            ExperienceOrb.award(server, m_20182_(), reward);
        }
    }

    protected void m_6153_() { // tickDeath
        f_20919_++;
        if (f_20919_ >= 20 && !level().f_46443_ && !m_213877_()) {
            level().m_7605_(this, (byte) 60);
            m_142687_(RemovalReason.KILLED);
        }
    }

    protected SoundEvent m_5592_() { return null; } // getDeathSound

    protected SoundEvent m_7975_(DamageSource source) { return null; } // getHurtSound

    // ---- falling ----

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { // causeFallDamage
        // Forge posts a LivingFallEvent that can change or cancel the fall, and the game plays
        // fall sounds; this stub does neither.
        int damage = calculateFallDamage(fallDistance, multiplier);
        if (damage > 0) {
            m_6469_(source, (float) damage);
            return true;
        }
        return false;
    }

    protected int calculateFallDamage(float fallDistance, float multiplier) {
        MobEffectInstance jump = m_21124_(MobEffects.JUMP);
        float reduction = jump == null ? 0.0F : (float) (jump.m_19564_() + 1);
        return Mth.m_14167_((fallDistance - 3.0F - reduction) * multiplier);
    }

    // ---- sight ----

    public boolean m_142582_(Entity other) { // hasLineOfSight
        if (other.level() != level()) return false;
        Vec3 from = new Vec3(getX(), m_20188_(), getZ());
        Vec3 to = new Vec3(other.getX(), other.m_20188_(), other.getZ());
        if (to.m_82557_(from) > 128.0D * 128.0D) return false;
        return level().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_()
                == HitResult.Type.MISS;
    }

    public boolean canAttack(LivingEntity target) {
        if (target instanceof Player player && level().m_46791_() == net.minecraft.world.Difficulty.PEACEFUL) return false;
        return target.canBeSeenAsEnemy();
    }

    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && canBeSeenByAnyone(); }

    public boolean canBeSeenByAnyone() { return !isSpectator() && m_6084_(); }

    // ---- sleeping ----

    public void setSleepingPos(BlockPos pos) { sleepingPos = pos; }

    public void clearSleepingPos() { sleepingPos = null; }

    public boolean m_5803_() { return sleepingPos != null; } // isSleeping

    public void m_5802_(BlockPos pos) { // startSleeping
        // The game first dismounts the entity and uses Forge's isBed check rather than only
        // BedBlock; this stub does neither.
        BlockState state = level().m_8055_(pos);
        if (state.m_60734_() instanceof BedBlock) {
            level().m_7731_(pos, state.m_61124_(BedBlock.f_49441_, true), 3);
        }
        setPose(Pose.SLEEPING);
        setPos(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.6875D, pos.m_123343_() + 0.5D);
        setSleepingPos(pos);
        m_20334_(0.0D, 0.0D, 0.0D);
    }

    public void m_5796_() { // stopSleeping
        BlockPos pos = sleepingPos;
        if (pos != null) {
            BlockState state = level().m_8055_(pos);
            if (state.m_60734_() instanceof BedBlock) {
                level().m_7731_(pos, state.m_61124_(BedBlock.f_49441_, false), 3);
                setPos(standUpPosition(pos));
            }
        }
        setPose(Pose.STANDING);
        clearSleepingPos();
    }

    private Vec3 standUpPosition(BlockPos bed) {
        // Takes the first open spot beside the bed in fixed order, else the bed centre; the game
        // searches by the bed's facing, falls back to above the bed and turns the entity to face
        // the bed.
        for (net.minecraft.core.Direction dir : net.minecraft.core.Direction.Plane.HORIZONTAL) {
            BlockPos side = bed.m_121945_(dir);
            if (level().m_8055_(side).m_60812_(level(), side).m_83281_()
                    && level().m_8055_(side.m_7494_()).m_60812_(level(), side.m_7494_()).m_83281_()
                    && !level().m_8055_(side.m_7495_()).m_60812_(level(), side.m_7495_()).m_83281_()) {
                return new Vec3(side.m_123341_() + 0.5D, side.m_123342_(), side.m_123343_() + 0.5D);
            }
        }
        return new Vec3(bed.m_123341_() + 0.5D, bed.m_123342_() + 0.5625D, bed.m_123343_() + 0.5D);
    }

    @Override
    protected float getEyeHeight(Pose pose, EntityDimensions dims) {
        return pose == Pose.SLEEPING ? 0.2F : m_6431_(pose, dims);
    }

    protected float m_6431_(Pose pose, EntityDimensions dims) { return dims.height * 0.85F; } // getStandingEyeHeight

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return pose == Pose.SLEEPING ? EntityDimensions.fixed(0.2F, 0.2F) : m_6095_().getDimensions().scale(getScale());
    }

    // ---- pickup ----

    public void m_7938_(Entity entity, int amount) { } // take

    public void m_21053_(ItemEntity item) { } // onItemPickup

    // ---- rotation ----

    @Override
    public void setYHeadRot(float rot) { yHeadRot = rot; }

    @Override
    public void setYBodyRot(float rot) { yBodyRot = rot; }

    @Override
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        super.m_7678_(x, y, z, yRot, xRot);
        yHeadRot = yRot;
        yBodyRot = yRot;
        yHeadRotO = yRot;
        yBodyRotO = yRot;
    }

    // ---- ticking ----

    @Override
    public void m_8119_() { // tick
        raiseTickCount();
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            endTickCount();
            return;
        }
        super.m_8119_();
        updatingUsingItem();
        updateSwingTime();
        if (!level().f_46443_) detectEquipmentUpdates();
        // The game skips aiStep once the entity is removed; this stub always runs it.
        aiStep();
        double moved = Math.sqrt((getX() - xo) * (getX() - xo) + (getZ() - zo) * (getZ() - zo));
        walkAnimation.update(Math.min((float) moved * 4.0F, 1.0F), 0.4F);
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        tickHeadTurn();
        if (m_5803_() && !(level().m_8055_(sleepingPos).m_60734_() instanceof BedBlock)) m_5796_();
    }

    protected void tickHeadTurn() {
        Vec3 v = m_20184_();
        // The body snaps to the facing while moving; the game turns it gradually toward the
        // facing.
        if (v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_ > 0.0025000002D && !(this instanceof Player)) {
            yBodyRot = getYRot();
        }
    }

    @Override
    public void baseTick() {
        oAttackAnim = attackAnim;
        super.baseTick();
        // The game also handles air and drowning and world-border damage here; this stub only
        // applies suffocation.
        if (m_6084_() && isInWall()) m_6469_(damageSources().inWall(), 1.0F);
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (m_21224_() && !m_213877_()) m_6153_();
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        else lastHurtByPlayer = null;
        if (lastHurtMob != null && !lastHurtMob.m_6084_()) lastHurtMob = null;
        if (lastHurtByMob != null) {
            if (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100) setLastHurtByMob(null);
        }
        tickEffects();
    }

    protected boolean isImmobile() { return m_21224_(); }

    public int getNoActionTime() { return noActionTime; }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    public float getSpeed() { return speed; }

    public void setSpeed(float speed) { this.speed = speed; }

    public void setZza(float zza) { this.zza = zza; }

    /**
     * Fixed here; the game scales it by the block's jump factor, such as honey.
     */
    protected float getJumpPower() { return 0.42F; }

    public double getJumpBoostPower() {
        MobEffectInstance jump = m_21124_(MobEffects.JUMP);
        return jump == null ? 0.0D : 0.1F * (float) (jump.m_19564_() + 1);
    }

    protected void jumpFromGround() {
        // The game adds a forward boost when sprinting and Forge posts LivingJumpEvent; this stub
        // does neither.
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_, getJumpPower() + getJumpBoostPower(), v.f_82481_);
        f_19812_ = true;
    }

    protected void serverAiStep() { }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        Vec3 v = m_20184_();
        double vx = Math.abs(v.f_82479_) < 0.003D ? 0.0D : v.f_82479_;
        double vy = Math.abs(v.f_82480_) < 0.003D ? 0.0D : v.f_82480_;
        double vz = Math.abs(v.f_82481_) < 0.003D ? 0.0D : v.f_82481_;
        m_20334_(vx, vy, vz);
        if (isImmobile()) {
            jumping = false;
            xxa = 0.0F;
            zza = 0.0F;
        } else if (!level().f_46443_) {
            serverAiStep();
        }
        if (jumping) {
            if (m_20069_() || m_20077_()) {
                m_20256_(m_20184_().m_82520_(0.0D, 0.04D, 0.0D));
            } else if (onGround() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        travel(new Vec3(xxa, yya, zza));
        pushEntities();
    }

    /** Walking/swimming/falling physics: gravity 0.08, ground friction 0.546, drag 0.98, fluids slow down. */
    public void travel(Vec3 input) {
        double gravity = 0.08D;
        boolean falling = m_20184_().f_82480_ <= 0.0D;
        if (falling && m_21023_(MobEffects.SLOW_FALLING)) {
            gravity = 0.01D;
            resetFallDistance();
        }
        if (m_20069_()) {
            moveRelative(0.02F, input);
            move(MoverType.SELF, m_20184_());
            Vec3 v = m_20184_().m_82542_(0.8D, 0.8D, 0.8D);
            if (!isNoGravity()) v = v.m_82520_(0.0D, -gravity / 16.0D, 0.0D);
            if (horizontalCollision && isFree(v.f_82479_, v.f_82480_ + 0.6D - getY() + yo, v.f_82481_)) v = new Vec3(v.f_82479_, 0.3D, v.f_82481_);
            m_20256_(v);
        } else if (m_20077_()) {
            moveRelative(0.02F, input);
            move(MoverType.SELF, m_20184_());
            Vec3 v = m_20184_().m_82490_(0.5D);
            if (!isNoGravity()) v = v.m_82520_(0.0D, -gravity / 4.0D, 0.0D);
            m_20256_(v);
        } else {
            // Ground friction is fixed at 0.6, where the game uses the block below, so ice or
            // slime behave like stone here.
            float blockFriction = onGround() ? 0.6F : 1.0F;
            float friction = blockFriction * 0.91F;
            float amount = onGround() ? getSpeed() * (0.21600002F / (blockFriction * blockFriction * blockFriction)) : getFlyingSpeed();
            moveRelative(amount, input);
            move(MoverType.SELF, m_20184_());
            Vec3 v = m_20184_();
            double dy = v.f_82480_;
            MobEffectInstance levitation = m_21124_(MobEffects.f_19620_);
            if (levitation != null) {
                dy += (0.05D * (double) (levitation.m_19564_() + 1) - dy) * 0.2D;
                resetFallDistance();
            } else if (!isNoGravity()) {
                dy -= gravity;
            }
            m_20334_(v.f_82479_ * friction, dy * 0.98D, v.f_82481_ * friction);
        }
    }

    protected float getFlyingSpeed() { return 0.02F; }

    protected void pushEntities() {
        if (level().f_46443_) return;
        // The game also deals cramming damage when too many entities overlap, by the
        // maxEntityCramming rule; this stub only pushes.
        List<Entity> others = level().m_6443_(Entity.class, m_20191_(), e -> e != this && e.isPushable() && !e.isSpectator());
        for (Entity other : others) push(other);
    }

    // ---- save / load ----

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        // The game also saves the hurt-by timestamp, the fall flying flag and the brain, and
        // writes HurtTime and DeathTime as shorts.
        tag.m_128350_("Health", m_21223_());
        tag.m_128350_("AbsorptionAmount", getAbsorptionAmount());
        tag.m_128405_("HurtTime", hurtTime);
        tag.m_128405_("DeathTime", f_20919_);
        tag.m_128365_("Attributes", attributes.save());
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance e : activeEffects.values()) list.add(e.save(new CompoundTag()));
            tag.m_128365_("ActiveEffects", list);
        }
        if (sleepingPos != null) {
            tag.m_128405_("SleepingX", sleepingPos.m_123341_());
            tag.m_128405_("SleepingY", sleepingPos.m_123342_());
            tag.m_128405_("SleepingZ", sleepingPos.m_123343_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        setAbsorptionAmount(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128441_("Attributes") && level() != null && !level().f_46443_) attributes.load(tag.m_128437_("Attributes", 10));
        if (tag.m_128441_("ActiveEffects")) {
            ListTag list = tag.m_128437_("ActiveEffects", 10);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance e = MobEffectInstance.load(list.m_128728_(i));
                if (e != null) activeEffects.put(e.getEffect(), e);
            }
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        // The game also restores team, brain and hurt-by timestamp, and reads HurtTime and
        // DeathTime as shorts.
        hurtTime = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
        if (tag.m_128441_("SleepingX")) {
            BlockPos pos = new BlockPos(tag.m_128451_("SleepingX"), tag.m_128451_("SleepingY"), tag.m_128451_("SleepingZ"));
            setSleepingPos(pos);
            setPose(Pose.SLEEPING);
        }
    }
}
