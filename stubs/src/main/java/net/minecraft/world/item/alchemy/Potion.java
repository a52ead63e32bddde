// Stand-in of Minecraft 1.20.1 (not the game): Potion, a named set of effects (registered in BuiltInRegistries.POTION).
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(MobEffectInstance... effects) { this(null, effects); }

    public Potion(String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    /** The potion with this registry id, or EMPTY. */
    public static Potion byName(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return key != null && BuiltInRegistries.POTION.containsKey(key) ? BuiltInRegistries.POTION.m_7745_(key) : Potions.EMPTY;
    }

    public String getName(String prefix) {
        return prefix + (name != null ? name : BuiltInRegistries.POTION.m_7981_(this).m_135815_());
    }

    public List<MobEffectInstance> getEffects() { return effects; }
}
