// Stand-in of Minecraft 1.20.1 (not the game): Player, inventory-backed equipment, food, experience, stats, item pickup, PlayerTickEvent.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    protected FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    private final Map<ResourceLocation, Integer> stats = new LinkedHashMap<>();
    public int f_36078_; // experienceLevel
    public int totalExperience;
    public float f_36080_; // experienceProgress
    protected int enchantmentSeed;
    public int takeXpDelay;
    public net.minecraft.world.entity.projectile.FishingHook fishing;
    private int sleepCounter;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        // With no profile id the random UUID stays; the game instead derives an offline UUID from
        // the profile name.
        if (profile != null && profile.getId() != null) setUUID(profile.getId());
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1, pos.m_123343_() + 0.5D, yRot, 0.0F);
        this.enchantmentSeed = random.nextInt();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1F)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK);
    }

    @Override
    public abstract boolean m_5833_(); // isSpectator

    public abstract boolean m_7500_(); // isCreative

    public GameProfile m_36316_() { return gameProfile; } // getGameProfile

    public Inventory m_150109_() { return inventory; } // getInventory

    public Inventory getInventory() { return inventory; }

    public Abilities m_150110_() { return abilities; } // getAbilities

    public FoodData m_36324_() { return foodData; } // getFoodData

    @Override
    public HumanoidArm m_5737_() { return mainArm; } // getMainArm

    public void setMainArm(HumanoidArm arm) { mainArm = arm; }

    // ---- equipment from the inventory ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack value = stack == null ? ItemStack.f_41583_ : stack;
        switch (slot) {
            // Sets the slot without the game's onEquipItem call, so no equip sound plays.
            case MAINHAND -> inventory.items.set(inventory.selected, value);
            case OFFHAND -> inventory.offhand.set(0, value);
            default -> inventory.armor.set(slot.getIndex(), value);
        }
    }

    public float getLuck() { return (float) m_21133_(Attributes.LUCK); }

    // ---- experience ----

    public int m_36323_() { // getXpNeededForNextLevel
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    public void giveExperiencePoints(int points) {
        // Unlike the game, no Forge PlayerXpEvent.XpChange is posted and no score is added.
        f_36080_ += (float) points / (float) m_36323_();
        totalExperience = Math.max(0, Math.min(totalExperience + points, Integer.MAX_VALUE));
        while (f_36080_ < 0.0F) {
            float lost = f_36080_ * (float) m_36323_();
            if (f_36078_ > 0) {
                m_6749_(-1);
                f_36080_ = 1.0F + lost / (float) m_36323_();
            } else {
                m_6749_(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * (float) m_36323_();
            m_6749_(1);
            f_36080_ /= (float) m_36323_();
        }
    }

    public void m_6749_(int levels) { // giveExperienceLevels
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            totalExperience = 0;
        }
    }

    /** Takes the enchantment's level cost and rerolls the enchantment seed, as the game does. */
    public void m_7408_(ItemStack stack, int levels) { // onEnchantmentPerformed
        f_36078_ -= levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            totalExperience = 0;
        }
        enchantmentSeed = random.nextInt();
    }

    public int m_36322_() { return enchantmentSeed; } // getEnchantmentSeed

    @Override
    public int getExperienceReward() {
        // Ignores the keepInventory game rule, which in the game makes the reward zero.
        return !m_5833_() ? Math.min(f_36078_ * 7, 100) : 0;
    }

    @Override
    protected boolean isAlwaysExperienceDropper() { return true; }

    // ---- stats ----

    public void m_36220_(ResourceLocation stat) { awardStat(stat, 1); } // awardStat

    public void awardStat(ResourceLocation stat) { m_36220_(stat); }

    /**
     * Counts live in this map; in the game, Player's own awardStat(Stat, int) does nothing and
     * ServerPlayer keeps the stats.
     */
    public void awardStat(ResourceLocation stat, int amount) { stats.merge(stat, amount, Integer::sum); }

    public int getStat(ResourceLocation stat) { return stats.getOrDefault(stat, 0); }

    // ---- food ----

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().f_46443_) foodData.addExhaustion(exhaustion);
    }

    public boolean isHurt() { return m_21223_() > 0.0F && m_21223_() < m_21233_(); }

    // ---- mining ----

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || inventory.getSelected().m_41735_(state);
    }

    // ---- dropping and picking up ----

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), m_20188_() - 0.3D, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(m_20148_());
        if (throwRandomly) {
            float power = random.m_188501_() * 0.5F;
            float angle = random.m_188501_() * ((float) Math.PI * 2F);
            item.m_20334_(-Math.sin(angle) * power, 0.2F, Math.cos(angle) * power);
        } else {
            float pitch = getXRot() * ((float) Math.PI / 180F);
            float yaw = getYRot() * ((float) Math.PI / 180F);
            // Aimed throws get no random spread here; the game adds a small random offset to all
            // three velocity parts.
            item.m_20334_(-Math.sin(yaw) * Math.cos(pitch) * 0.3F, -Math.sin(pitch) * 0.3F + 0.1F, Math.cos(yaw) * Math.cos(pitch) * 0.3F);
        }
        if (captureDrops() != null) captureDrops().add(item);
        else level().m_7967_(item);
        return item;
    }

    private void touch(Entity entity) { entity.m_6123_(this); }

    // ---- damage ----

    /** A melee hit: attack damage (with the held weapon's modifiers) as player damage, knockback, tool wear. */
    public void attack(Entity target) {
        if (!target.isAttackable()) return;
        // Far simpler than the game: no attack-cooldown scaling, critical hits, sweeps,
        // enchantment bonus or AttackEntityEvent.
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (damage <= 0.0F) return;
        ItemStack weapon = m_21205_();
        if (target.m_6469_(damageSources().playerAttack(this), damage)) {
            if (target instanceof LivingEntity living) {
                living.knockback(0.4D, Math.sin(getYRot() * ((float) Math.PI / 180F)), -Math.cos(getYRot() * ((float) Math.PI / 180F)));
                if (!weapon.m_41619_()) weapon.hurtEnemy(living, this);
            }
            setLastHurtMob(target);
            causeFoodExhaustion(0.1F);
        }
        m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // The game's version also grants immunity through the drowning, fall, fire and freeze game
        // rules; this one checks abilities.invulnerable instead.
        if (super.isInvulnerableTo(source)) return true;
        return abilities.invulnerable && !source.bypassesInvul();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingAttackEvent(this, source, amount))) return false;
        if (isInvulnerableTo(source)) return false;
        if (abilities.invulnerable && !source.bypassesInvul()) return false;
        noActionTime = 0;
        if (m_21224_()) return false;
        if (source.scalesWithDifficulty()) {
            Difficulty difficulty = level().m_46791_();
            if (difficulty == Difficulty.PEACEFUL) amount = 0.0F;
            else if (difficulty == Difficulty.EASY) amount = Math.min(amount / 2.0F + 1.0F, amount);
            else if (difficulty == Difficulty.HARD) amount = amount * 3.0F / 2.0F;
        }
        return amount != 0.0F && super.m_6469_(source, amount);
    }

    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        float before = m_21223_();
        super.actuallyHurt(source, amount);
        if (m_21223_() != before) causeFoodExhaustion(source.getFoodExhaustion());
    }

    @Override
    public boolean canBeSeenAsEnemy() { return !abilities.invulnerable && super.canBeSeenAsEnemy(); }

    @Override
    protected void dropEquipment() {
        super.dropEquipment();
        // Drops everything regardless of keepInventory and without first destroying Curse of
        // Vanishing items, both of which the game does.
        inventory.dropAll();
    }

    @Override
    public boolean isPushable() { return !abilities.flying && super.isPushable(); }

    // ---- ticking ----

    /** Posts PlayerTickEvent START, runs the living tick and the food tick, then posts END. */
    @Override
    public void m_8119_() { // tick
        raiseTickCount();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        if (takeXpDelay > 0) takeXpDelay--;
        if (m_5803_()) {
            // Never wakes the player on its own; the game's tick also ends sleep when the bed or
            // the time no longer allows it.
            if (sleepCounter < 100) sleepCounter++;
        } else if (sleepCounter > 0) {
            sleepCounter++;
            if (sleepCounter >= 110) sleepCounter = 0;
        }
        super.m_8119_();
        if (!level().f_46443_) foodData.tick(this);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void aiStep() {
        inventory.tick();
        yHeadRot = getYRot();
        setSpeed((float) m_21133_(Attributes.f_22279_));
        super.aiStep();
        if (m_6084_() && !m_5833_()) {
            AABB bb = m_20191_();
            // Always inflates the player's own box by (1, 0.5, 1); while riding, the game instead
            // inflates the box spanning player and vehicle by (1, 0, 1).
            AABB area = new AABB(bb.f_82288_ - 1.0D, bb.f_82289_ - 0.5D, bb.f_82290_ - 1.0D, bb.f_82291_ + 1.0D, bb.f_82292_ + 0.5D, bb.f_82293_ + 1.0D);
            for (Entity entity : level().m_6443_(Entity.class, area, e -> e != this && !e.m_213877_())) touch(entity);
        }
    }

    @Override
    protected boolean isImmobile() { return super.isImmobile() || m_5803_(); }

    @Override
    public void m_5796_() { // stopSleeping
        super.m_5796_();
        sleepCounter = 0;
    }

    @Override
    public float m_6431_(Pose pose, EntityDimensions dims) { // getStandingEyeHeight
        return switch (pose) {
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            case CROUCHING -> 1.27F;
            default -> 1.62F;
        };
    }

    // ---- save / load ----

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.save(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.selected);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", totalExperience);
        tag.m_128405_("XpSeed", enchantmentSeed);
        foodData.addAdditionalSaveData(tag);
        tag.m_128365_("abilities", abilities.save(new CompoundTag()));
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        inventory.load(tag.m_128437_("Inventory", 10));
        inventory.selected = tag.m_128451_("SelectedItemSlot");
        f_36080_ = tag.m_128457_("XpP");
        f_36078_ = tag.m_128451_("XpLevel");
        totalExperience = tag.m_128451_("XpTotal");
        enchantmentSeed = tag.m_128451_("XpSeed");
        foodData.readAdditionalSaveData(tag);
        if (tag.m_128441_("abilities")) abilities.load(tag.m_128469_("abilities"));
    }

    @Override
    public String toString() { return "Player[" + (gameProfile == null ? "?" : gameProfile.getName()) + "]" + super.toString(); }
}
