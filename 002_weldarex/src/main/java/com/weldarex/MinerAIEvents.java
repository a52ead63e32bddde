/*
 * Gives each miner villager one MinerWorkGoal, checking both when a Villager joins a level and on
 * every living tick, each time only while the level's f_46443_ flag is false. The tick check lets
 * a villager that becomes a miner after joining still get the goal, and a weakly keyed set keeps
 * repeat checks from adding it twice.
 */
package com.weldarex;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MinerAIEvents {
    /**
     * Weak keys let discarded villagers drop out of the set without explicit removal.
     */
    private static final Set<Villager> INSTALLED = Collections.newSetFromMap(new WeakHashMap<>());

    private MinerAIEvents() {
    }

    @SubscribeEvent
    public static void onVillagerJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().f_46443_ && event.getEntity() instanceof Villager villager) {
            installIfMiner(villager);
        }
    }

    @SubscribeEvent
    public static void onVillagerTick(LivingEvent.LivingTickEvent event) {
        if (!event.getEntity().m_9236_().f_46443_ && event.getEntity() instanceof Villager villager) {
            installIfMiner(villager);
        }
    }

    private static void installIfMiner(Villager villager) {
        // Short-circuiting means non-miners never enter the set, and add returning false marks a
        // villager that already has the goal.
        if (!MinerBehavior.isMiner(villager) || !INSTALLED.add(villager)) return;
        villager.f_21345_.m_25352_(2, new MinerWorkGoal(villager));
    }
}
