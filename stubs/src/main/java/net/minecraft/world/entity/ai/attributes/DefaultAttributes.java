// Stand-in of Minecraft 1.20.1 (not the game): DefaultAttributes, the attribute supplier of each living entity type (vanilla + Forge's put hook).
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    /**
     * The game maps far more living entity types, such as skeletons and cows; this stub has only
     * the fourteen below, so any other type gives null from getSupplier and false from
     * hasSupplier.
     */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new LinkedHashMap<>();

    static {
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_20492_, Villager.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_20501_, Zombie.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_20460_, IronGolem.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_20528_, SnowGolem.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_20513_, Pillager.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_20493_, Vindicator.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.EVOKER, Evoker.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_20495_, Witch.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_20496_, WitherBoss.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_217015_, Warden.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.ENDER_DRAGON, EnderDragon.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.GUARDIAN, Guardian.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.ELDER_GUARDIAN, ElderGuardian.createAttributes().m_22265_());
    }

    private DefaultAttributes() {
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) { return SUPPLIERS.get(type); }

    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }

    /** Forge's loader hands the EntityAttributeCreationEvent results here (a later put replaces the earlier one). */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

}
