/*
 * Adds extra loot pools to vanilla chest loot tables as they load, each giving one sphere item at
 * a fixed chance. The static block fills RULES, keyed by full table id, when the class
 * initializes, before its handler runs. onLootTableLoad finds the rules for the loading table and
 * appends one pool per rule through the mixin accessor interface. Tables without rules are left
 * unchanged.
 */
package com.weldarex;

import com.weldarex.mixin.LootTableAccessMixin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SphereStructureLootHandler {
    /**
     * Table id to its rules; one table can carry several, as the shipwreck tables hold both water
     * and fisher rules.
     */
    private static final Map<ResourceLocation, List<LootRule>> RULES = new HashMap<>();

    static {
        // Chances are per pool roll: 0.03f gives a 3% chance of that sphere.
        addRule("village/village_armorer", WeldaRex.SPHERA_VILLIGER, 0.03f, "villager");
        addRule("village/village_toolsmith", WeldaRex.SPHERA_VILLIGER, 0.03f, "villager");
        addRule("village/village_weaponsmith", WeldaRex.SPHERA_VILLIGER, 0.03f, "villager");

        addRule("abandoned_mineshaft", WeldaRex.SPHERA_MINER, 0.04f, "miner");
        addRule("simple_dungeon", WeldaRex.SPHERA_MINER, 0.04f, "miner");
        addRule("ancient_city", WeldaRex.SPHERA_MINER, 0.04f, "miner");
        addRule("ancient_city_ice_box", WeldaRex.SPHERA_MINER, 0.04f, "miner");

        addRule("nether_bridge", WeldaRex.SPHERA_FIRE, 0.04f, "fire");
        addRule("ruined_portal", WeldaRex.SPHERA_FIRE, 0.04f, "fire");
        addRule("bastion_bridge", WeldaRex.SPHERA_FIRE, 0.04f, "fire");
        addRule("bastion_hoglin_stable", WeldaRex.SPHERA_FIRE, 0.04f, "fire");
        addRule("bastion_other", WeldaRex.SPHERA_FIRE, 0.04f, "fire");
        addRule("bastion_treasure", WeldaRex.SPHERA_FIRE, 0.04f, "fire");

        addRule("buried_treasure", WeldaRex.SPHERA_WATER, 0.04f, "water");
        addRule("shipwreck_map", WeldaRex.SPHERA_WATER, 0.04f, "water");
        addRule("shipwreck_supply", WeldaRex.SPHERA_WATER, 0.04f, "water");
        addRule("shipwreck_treasure", WeldaRex.SPHERA_WATER, 0.04f, "water");

        addRule("shipwreck_map", WeldaRex.SPHERA_FISHMAN, 0.04f, "fisher");
        addRule("shipwreck_supply", WeldaRex.SPHERA_FISHMAN, 0.04f, "fisher");
        addRule("shipwreck_treasure", WeldaRex.SPHERA_FISHMAN, 0.04f, "fisher");
        addRule("igloo_chest", WeldaRex.SPHERA_FISHMAN, 0.04f, "fisher");
        addRule("village/village_snowy_house", WeldaRex.SPHERA_FISHMAN, 0.04f, "fisher");
    }

    private SphereStructureLootHandler() {
    }

    /**
     * Prepends "minecraft" and "chests/", so "village/village_armorer" becomes
     * minecraft:chests/village/village_armorer; the RegistryObject is resolved only when a pool is
     * built.
     */
    private static void addRule(String tablePath, RegistryObject<Item> sphere, float chance, String sphereKey) {
        ResourceLocation tableId = new ResourceLocation("minecraft", "chests/" + tablePath);
        RULES.computeIfAbsent(tableId, ignored -> new ArrayList<>())
                .add(new LootRule(sphere, chance, sphereKey));
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        List<LootRule> rules = RULES.get(event.getName());
        if (rules == null) return;

        LootTableAccessMixin table = (LootTableAccessMixin) event.getTable();
        // Copies the existing pools into a new list, appends to it, then writes the whole list
        // back through the accessor.
        List<LootPool> pools = new ArrayList<>(table.weldarex$getPools());
        for (LootRule rule : rules) {
            // Each pool has a constant count of 1.0, a random-chance condition using the rule's
            // chance, the sphere as its only entry, and a name carrying the sphereKey, e.g.
            // weldarex_fisher.
            pools.add(LootPool.m_79043_()
                    .name("weldarex_" + rule.sphereKey())
                    .m_165133_(ConstantValue.m_165692_(1.0f))
                    .m_79080_(LootItemRandomChanceCondition.m_81927_(rule.chance()))
                    .m_79076_(LootItem.m_79579_(rule.sphere().get()))
                    .m_79082_());
        }
        table.weldarex$setPools(pools);
    }

    /**
     * Sphere reference, its chance and the key used in the pool name.
     */
    private record LootRule(RegistryObject<Item> sphere, float chance, String sphereKey) {
    }
}
