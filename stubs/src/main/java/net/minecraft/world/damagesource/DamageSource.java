// Stand-in of Minecraft 1.20.1 (not the game): DamageSource, a damage type with its causing/direct entity and position.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> key;
    private final DamageType type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.key = key;
        // The type is looked up in the static DamageTypes table, not a registry holder, so an
        // unknown key gives null; the message id then falls back to the key's path, exhaustion to
        // 0 and scaling to off.
        this.type = DamageTypes.get(key);
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        this(key, directEntity, causingEntity, null);
    }

    public DamageSource(ResourceKey<DamageType> key, Entity entity) {
        this(key, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> key) {
        this(key, null, null, null);
    }

    public Entity m_7639_() { return causingEntity; } // getEntity

    public Entity m_7640_() { return directEntity; } // getDirectEntity

    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    public String getMsgId() { return type == null ? key.m_135782_().m_135815_() : type.msgId(); }

    public float getFoodExhaustion() { return type == null ? 0.0F : type.exhaustion(); }

    public boolean is(ResourceKey<DamageType> other) { return key == other || key.equals(other); }

    /**
     * Traits are read from fixed sets in DamageTypes, not from damage type tags a data pack could
     * change.
     */
    public boolean bypassesArmor() { return DamageTypes.BYPASSES_ARMOR.contains(key); }
    public boolean bypassesShield() { return DamageTypes.BYPASSES_SHIELD.contains(key); }
    public boolean bypassesInvul() { return DamageTypes.BYPASSES_INVULNERABILITY.contains(key); }
    public boolean bypassesEffects() { return DamageTypes.BYPASSES_EFFECTS.contains(key); }
    public boolean bypassesCooldown() { return DamageTypes.BYPASSES_COOLDOWN.contains(key); }
    public boolean isFire() { return DamageTypes.IS_FIRE.contains(key); }
    public boolean isExplosion() { return DamageTypes.IS_EXPLOSION.contains(key); }
    public boolean isProjectile() { return DamageTypes.IS_PROJECTILE.contains(key); }
    public boolean isFall() { return DamageTypes.IS_FALL.contains(key); }
    public boolean noKnockback() { return DamageTypes.NO_KNOCKBACK.contains(key); }

    public boolean isCreativePlayer() {
        return causingEntity instanceof Player player && player.m_150110_().f_35937_;
    }

    /** Mob (non-player) damage scales with difficulty, as the game does for WHEN_CAUSED_BY_LIVING_NON_PLAYER. */
    public boolean scalesWithDifficulty() {
        if (type == null) return false;
        return switch (type.scaling()) {
            case NEVER -> false;
            case WHEN_CAUSED_BY_LIVING_NON_PLAYER -> causingEntity instanceof LivingEntity && !(causingEntity instanceof Player);
            case ALWAYS -> true;
        };
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
