// Stand-in of Minecraft 1.20.1 (not the game): MobEffect, a status effect: its periodic/instant action and attribute modifiers.
package net.minecraft.world.effect;

import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public static MobEffect byId(int id) { return MobEffects.byId(id); }

    public static int getId(MobEffect effect) { return MobEffects.getId(effect); }

    /** Runs the effect's action on a tick where isDurationEffectTick said so. */
    public void applyEffectTick(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19605_) { // REGENERATION
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.POISON) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.damageSources().m_269425_(), 1.0F);
        } else if (this == MobEffects.WITHER) {
            entity.m_6469_(entity.damageSources().wither(), 1.0F);
        } else if (this == MobEffects.HUNGER && entity instanceof Player player) {
            player.causeFoodExhaustion(0.005F * (float) (amplifier + 1));
        } else if (this == MobEffects.SATURATION && entity instanceof Player player) {
            if (!entity.m_9236_().f_46443_) player.m_36324_().eat(amplifier + 1, 1.0F);
        } else if (this == MobEffects.HEAL || this == MobEffects.HARM) {
            applyInstantenousEffect(null, null, entity, amplifier, 1.0D);
        }
    }

    public void applyInstantenousEffect(Entity source, Entity indirectSource, LivingEntity entity, int amplifier, double health) {
        boolean undead = entity.isInvertedHealAndHarm();
        if (this == MobEffects.HEAL && !undead || this == MobEffects.HARM && undead) {
            entity.m_5634_((float) Math.max(4 << amplifier, 0) * (float) health);
        } else if (this == MobEffects.HARM && !undead || this == MobEffects.HEAL && undead) {
            int damage = (int) (health * (double) (6 << amplifier) + 0.5D);
            if (source == null) entity.m_6469_(entity.damageSources().m_269425_(), (float) damage);
            else entity.m_6469_(entity.damageSources().indirectMagic(source, indirectSource), (float) damage);
        } else {
            applyEffectTick(entity, amplifier);
        }
    }

    /** How often the periodic effects act, as the game's intervals (50/25/40 ticks halved per level). */
    public boolean isDurationEffectTick(int duration, int amplifier) {
        // Saturation acts here on every call, even at duration 0. In the game it is an instant
        // effect, like instant health and damage, and acts only while the duration is at least 1.
        int interval;
        if (this == MobEffects.f_19605_) interval = 50 >> amplifier;
        else if (this == MobEffects.POISON) interval = 25 >> amplifier;
        else if (this == MobEffects.WITHER) interval = 40 >> amplifier;
        else return this == MobEffects.HUNGER || this == MobEffects.SATURATION || isInstantenous() && duration >= 1;
        return interval <= 0 || duration % interval == 0;
    }

    public boolean isInstantenous() {
        return this == MobEffects.HEAL || this == MobEffects.HARM || this == MobEffects.SATURATION;
    }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.MOB_EFFECT.m_7981_(this);
            // An unregistered effect gets "effect.unregistered" here, where the game's id helper
            // gives "effect.unregistered_sadface". Slashes in the path are also kept here, while
            // the game turns them into dots.
            descriptionId = key == null ? "effect.unregistered" : "effect." + key.m_135827_() + "." + key.m_135815_();
        }
        return descriptionId;
    }

    public String m_19481_() { return getOrCreateDescriptionId(); } // getDescriptionId

    public int getColor() { return color; }

    public MobEffect addAttributeModifier(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), this::m_19481_, amount, operation));
        return this;
    }

    public void removeAttributeModifiers(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = map.getInstance(entry.getKey());
            if (instance != null) instance.removeModifier(entry.getValue().getId());
        }
    }

    public void addAttributeModifiers(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = map.getInstance(entry.getKey());
            if (instance != null) {
                AttributeModifier modifier = entry.getValue();
                instance.removeModifier(modifier.getId());
                instance.m_22118_(new AttributeModifier(modifier.getId(), m_19481_() + " " + amplifier,
                        getAttributeModifierValue(amplifier, modifier), modifier.getOperation()));
            }
        }
    }

    public double getAttributeModifierValue(int amplifier, AttributeModifier modifier) {
        return modifier.getAmount() * (double) (amplifier + 1);
    }

    @Override
    public String toString() {
        return m_19481_();
    }
}
