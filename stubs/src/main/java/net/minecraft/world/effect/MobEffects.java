// Stand-in of Minecraft 1.20.1 (not the game): MobEffects, the vanilla effects registered with their ids and numeric ids.
package net.minecraft.world.effect;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    private static final Map<Integer, MobEffect> BY_ID = new HashMap<>();
    private static final Map<MobEffect, Integer> IDS = new HashMap<>();

    public static final MobEffect f_19596_ = register(1, "speed", new MobEffect(MobEffectCategory.BENEFICIAL, 3402751)
            .addAttributeModifier(Attributes.f_22279_, "91AEAA56-376B-4498-935B-2F7F68070635", 0.2F, AttributeModifier.Operation.MULTIPLY_TOTAL)); // MOVEMENT_SPEED
    public static final MobEffect MOVEMENT_SLOWDOWN = register(2, "slowness", new MobEffect(MobEffectCategory.HARMFUL, 9154528)
            .addAttributeModifier(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15F, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19598_ = register(3, "haste", new MobEffect(MobEffectCategory.BENEFICIAL, 14270531)
            .addAttributeModifier(Attributes.ATTACK_SPEED, "AF8B6E3F-3328-4C0A-AA36-5BA2BB9DBEF3", 0.1F, AttributeModifier.Operation.MULTIPLY_TOTAL)); // DIG_SPEED
    public static final MobEffect DIG_SLOWDOWN = register(4, "mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 4866583)
            .addAttributeModifier(Attributes.ATTACK_SPEED, "55FCED67-E92A-486E-9800-B47F202C4386", -0.1F, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19600_ = register(5, "strength", new MobEffect(MobEffectCategory.BENEFICIAL, 16762624)
            .addAttributeModifier(Attributes.f_22281_, "648D7064-6A60-4F59-8ABE-C2C23A6DD7A9", 3.0D, AttributeModifier.Operation.ADDITION)); // DAMAGE_BOOST
    public static final MobEffect HEAL = register(6, "instant_health", new MobEffect(MobEffectCategory.BENEFICIAL, 16262179));
    public static final MobEffect HARM = register(7, "instant_damage", new MobEffect(MobEffectCategory.HARMFUL, 11101546));
    public static final MobEffect JUMP = register(8, "jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 16646020));
    public static final MobEffect CONFUSION = register(9, "nausea", new MobEffect(MobEffectCategory.HARMFUL, 5578058));
    public static final MobEffect f_19605_ = register(10, "regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 13458603)); // REGENERATION
    public static final MobEffect f_19606_ = register(11, "resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 9520880)); // DAMAGE_RESISTANCE
    public static final MobEffect f_19607_ = register(12, "fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 16750848)); // FIRE_RESISTANCE
    public static final MobEffect f_19608_ = register(13, "water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 10017472)); // WATER_BREATHING
    public static final MobEffect INVISIBILITY = register(14, "invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 16185078));
    public static final MobEffect BLINDNESS = register(15, "blindness", new MobEffect(MobEffectCategory.HARMFUL, 2039587));
    public static final MobEffect f_19611_ = register(16, "night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 12779366)); // NIGHT_VISION
    public static final MobEffect HUNGER = register(17, "hunger", new MobEffect(MobEffectCategory.HARMFUL, 5797459));
    public static final MobEffect WEAKNESS = register(18, "weakness", new MobEffect(MobEffectCategory.HARMFUL, 4738376)
            .addAttributeModifier(Attributes.f_22281_, "22653B89-116E-49DC-9B6B-9971489B5BE5", -4.0D, AttributeModifier.Operation.ADDITION));
    public static final MobEffect POISON = register(19, "poison", new MobEffect(MobEffectCategory.HARMFUL, 8889187));
    public static final MobEffect WITHER = register(20, "wither", new MobEffect(MobEffectCategory.HARMFUL, 7561558));
    /**
     * Health boost here only adds max health. The game's effect also lowers current health to the
     * new maximum when it ends.
     */
    public static final MobEffect HEALTH_BOOST = register(21, "health_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 16284963)
            .addAttributeModifier(Attributes.f_22276_, "5D6F0BA2-1186-46AC-B896-C61C5CEE99CC", 4.0D, AttributeModifier.Operation.ADDITION));
    /**
     * This is a plain effect here, so it gives no absorption hearts. In the game it adds 4 per
     * level when applied and takes them back when it ends.
     */
    public static final MobEffect ABSORPTION = register(22, "absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 2445989));
    public static final MobEffect SATURATION = register(23, "saturation", new MobEffect(MobEffectCategory.BENEFICIAL, 16262179));
    public static final MobEffect f_19619_ = register(24, "glowing", new MobEffect(MobEffectCategory.NEUTRAL, 9740385)); // GLOWING
    public static final MobEffect f_19620_ = register(25, "levitation", new MobEffect(MobEffectCategory.HARMFUL, 13565951)); // LEVITATION
    public static final MobEffect f_19621_ = register(26, "luck", new MobEffect(MobEffectCategory.BENEFICIAL, 3381504)
            .addAttributeModifier(Attributes.LUCK, "03C3C89D-7037-4B42-869F-B146BCB64D2E", 1.0D, AttributeModifier.Operation.ADDITION)); // LUCK
    public static final MobEffect UNLUCK = register(27, "unluck", new MobEffect(MobEffectCategory.HARMFUL, 12624973)
            .addAttributeModifier(Attributes.LUCK, "CC5AF142-2BD2-4215-B636-2605AED11727", -1.0D, AttributeModifier.Operation.ADDITION));
    public static final MobEffect SLOW_FALLING = register(28, "slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 16773073));
    public static final MobEffect f_19592_ = register(29, "conduit_power", new MobEffect(MobEffectCategory.BENEFICIAL, 1950417)); // CONDUIT_POWER
    public static final MobEffect f_19593_ = register(30, "dolphins_grace", new MobEffect(MobEffectCategory.BENEFICIAL, 8954814)); // DOLPHINS_GRACE
    /**
     * Bad omen has no action here. In the game it ticks on players and can start a raid in a
     * village.
     */
    public static final MobEffect f_19594_ = register(31, "bad_omen", new MobEffect(MobEffectCategory.NEUTRAL, 745784)); // BAD_OMEN
    public static final MobEffect f_19595_ = register(32, "hero_of_the_village", new MobEffect(MobEffectCategory.BENEFICIAL, 4521796)); // HERO_OF_THE_VILLAGE
    /**
     * No factor data is attached to darkness here, unlike in the game, so its strength never ramps
     * up or down.
     */
    public static final MobEffect DARKNESS = register(33, "darkness", new MobEffect(MobEffectCategory.HARMFUL, 2696993));

    private static MobEffect register(int id, String name, MobEffect effect) {
        BY_ID.put(id, effect);
        IDS.put(effect, id);
        return Registry.register(BuiltInRegistries.MOB_EFFECT, name, effect);
    }

    static MobEffect byId(int id) { return BY_ID.get(id); }

    static int getId(MobEffect effect) {
        Integer id = IDS.get(effect);
        return id == null ? -1 : id;
    }
}
