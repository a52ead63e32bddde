// Stand-in of Minecraft 1.20.1 (not the game): Potions, vanilla potions with their ids, effects and durations.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Only part of the game's potion list is registered here; ids such as poison or invisibility are
 * not, so Potion.byName turns them into EMPTY.
 */
public class Potions {
    public static final Potion EMPTY = register("empty", new Potion());
    public static final Potion WATER = register("water", new Potion());
    public static final Potion AWKWARD = register("awkward", new Potion());
    public static final Potion NIGHT_VISION = register("night_vision", new Potion(new MobEffectInstance(MobEffects.f_19611_, 3600, 0)));
    public static final Potion f_43610_ = register("fire_resistance", new Potion(new MobEffectInstance(MobEffects.f_19607_, 3600, 0))); // FIRE_RESISTANCE
    public static final Potion LONG_FIRE_RESISTANCE = register("long_fire_resistance", new Potion("fire_resistance", new MobEffectInstance(MobEffects.f_19607_, 9600, 0)));
    public static final Potion SWIFTNESS = register("swiftness", new Potion(new MobEffectInstance(MobEffects.f_19596_, 3600, 0)));
    public static final Potion WATER_BREATHING = register("water_breathing", new Potion(new MobEffectInstance(MobEffects.f_19608_, 3600, 0)));
    public static final Potion HEALING = register("healing", new Potion(new MobEffectInstance(MobEffects.HEAL, 1, 0)));
    public static final Potion f_43581_ = register("strong_healing", new Potion("healing", new MobEffectInstance(MobEffects.HEAL, 1, 1))); // STRONG_HEALING
    public static final Potion HARMING = register("harming", new Potion(new MobEffectInstance(MobEffects.HARM, 1, 0)));
    public static final Potion REGENERATION = register("regeneration", new Potion(new MobEffectInstance(MobEffects.f_19605_, 900, 0)));
    public static final Potion STRENGTH = register("strength", new Potion(new MobEffectInstance(MobEffects.f_19600_, 3600, 0)));
    public static final Potion STRONG_STRENGTH = register("strong_strength", new Potion("strength", new MobEffectInstance(MobEffects.f_19600_, 1800, 1)));
    public static final Potion LUCK = register("luck", new Potion("luck", new MobEffectInstance(MobEffects.f_19621_, 6000, 0)));

    private static Potion register(String id, Potion potion) {
        return Registry.register(BuiltInRegistries.POTION, new ResourceLocation(id), potion);
    }
}
