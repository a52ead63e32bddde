// Stand-in of Minecraft 1.20.1 (not the game): SoundEvents, the vanilla sounds the stand-in uses, registered with their ids.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11678_ = register("item.armor.equip_leather"); // ARMOR_EQUIP_LEATHER
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport"); // ENDERMAN_TELEPORT
    public static final SoundEvent f_11861_ = register("entity.evoker.ambient"); // EVOKER_AMBIENT
    public static final SoundEvent f_11862_ = register("entity.evoker.cast_spell"); // EVOKER_CAST_SPELL
    public static final SoundEvent f_11864_ = register("entity.evoker.death"); // EVOKER_DEATH
    public static final SoundEvent f_11866_ = register("entity.evoker.hurt"); // EVOKER_HURT
    public static final SoundEvent f_11867_ = register("entity.evoker.prepare_attack"); // EVOKER_PREPARE_ATTACK
    public static final SoundEvent f_11868_ = register("entity.evoker.prepare_summon"); // EVOKER_PREPARE_SUMMON
    public static final SoundEvent f_11887_ = register("block.enchantment_table.use"); // ENCHANTMENT_TABLE_USE
    public static final SoundEvent f_11911_ = register("entity.generic.drink"); // GENERIC_DRINK
    public static final SoundEvent f_12090_ = register("entity.lightning_bolt.thunder"); // LIGHTNING_BOLT_THUNDER
    public static final SoundEvent f_12321_ = register("entity.player.burp"); // PLAYER_BURP
    public static final SoundEvent f_12574_ = register("entity.villager.work_toolsmith"); // VILLAGER_WORK_TOOLSMITH
    public static final SoundEvent f_144125_ = register("block.pointed_dripstone.fall"); // POINTED_DRIPSTONE_FALL

    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation(id);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, location, SoundEvent.m_262824_(location));
    }
}
