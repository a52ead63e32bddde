/*
 * Unless the level flag f_46443_ is set, every join and living-tick event sends each Villager down
 * one of two paths. Villagers flagged CAVEMINER_SPAWNED get a one-time legacy migration, a
 * one-time record of their floor box, then the miner-goal install. Other villagers first get a
 * locked miner career restored, then the same install. Each step is guarded by a persistent-data
 * flag or a goal check, so repeating the sequence on every tick redoes no finished work.
 */
package com.weldarex;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MinerAIEvents {

    /**
     * Persistent-data keys: CAVEMINER_SPAWNED picks the structure path, and the other three mark
     * one-time state.
     */
    private static final String CAVEMINER_SPAWNED = "weldarex:caveminer_spawned";
    private static final String CAVEMINER_VANILLAIZED = "weldarex:caveminer_vanillaized";
    private static final String MINER_CAREER_LOCKED = "weldarex:miner_career_locked";
    private static final String MINER_INVENTORY_CLEARED = "weldarex:miner_inventory_cleared";

    private MinerAIEvents() {}

    @SubscribeEvent
    public static void onVillagerJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        if (event.getEntity() instanceof Villager villager) {
            // Structure villagers never reach restoreLockedMinerProfession. Migration runs first,
            // so the floor record and the install see the villager after its legacy keys and
            // profession have been handled.
            if (isStructureVillager(villager)) {
                migrateLegacyStructureVillager(villager);
                rememberCaveMinerFloor(villager);
                installIfMiner(villager);
                return;
            }
            restoreLockedMinerProfession(villager);
            installIfMiner(villager);
        }
    }

    /**
     * Same sequence as the join handler, repeated every tick, so a villager that becomes a miner
     * after joining still gets its goal.
     */
    @SubscribeEvent
    public static void onVillagerTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (event.getEntity() instanceof Villager villager) {
            if (isStructureVillager(villager)) {
                migrateLegacyStructureVillager(villager);
                rememberCaveMinerFloor(villager);
                installIfMiner(villager);
                return;
            }
            restoreLockedMinerProfession(villager);
            installIfMiner(villager);
        }
    }

    private static boolean isStructureVillager(Villager villager) {
        return villager.getPersistentData().m_128471_(CAVEMINER_SPAWNED);
    }

    /**
     * Runs at most once per villager, because the CAVEMINER_VANILLAIZED flag written at the end
     * blocks every later call, and villagers without CAVEMINER_SPAWNED are refused. It returns
     * true only on the call that did the work, and both handlers ignore the result.
     */
    static boolean migrateLegacyStructureVillager(Villager villager) {
        net.minecraft.nbt.CompoundTag data = villager.getPersistentData();
        if (!isStructureVillager(villager) || data.m_128471_(CAVEMINER_VANILLAIZED)) {
            return false;
        }

        // Legacy keys: the career lock, the inventory-cleared mark, and the old home coordinates
        // with their next-check time.
        data.m_128473_(MINER_CAREER_LOCKED);
        data.m_128473_(MINER_INVENTORY_CLEARED);
        data.m_128473_("weldarex:caveminer_home_x");
        data.m_128473_("weldarex:caveminer_home_y");
        data.m_128473_("weldarex:caveminer_home_z");
        data.m_128473_("weldarex:caveminer_home_next_check");
        // Drop the old miner setup (its job site) and return the villager to having no profession.
        villager.m_6274_().m_21936_(MemoryModuleType.f_26360_);
        if (villager.m_7141_().m_35571_() != VillagerProfession.f_35585_) {
            villager.m_34375_(villager.m_7141_().m_35565_(VillagerProfession.f_35585_));
        }
        data.m_128379_(CAVEMINER_VANILLAIZED, true);
        return true;
    }

    /**
     * Non-miners are skipped entirely. The goal check is what keeps this call from stacking
     * duplicate goals across the repeated events.
     */
    static void installIfMiner(Villager villager) {
        if (!MinerBehavior.isMiner(villager)) return;
        boolean installed = villager.f_21345_.m_148105_().stream()
                .anyMatch(g -> g.m_26015_() instanceof MinerWorkGoal);
        if (!installed) {
            // The trade set is initialized only on the call that installs the goal, just before
            // MinerWorkGoal is added at priority 2.
            MinerTrades.initializeLoadedMinerTradeSet(villager);
            villager.f_21345_.m_25352_(2, new MinerWorkGoal(villager));
        }
        // When m_25386_ yields no MinerWorkGoal, excavation is stepped directly through
        // MinerExcavationAI.tick. This happens on every event that finds the goal not running.
        boolean running = villager.f_21345_.m_25386_().anyMatch(g -> g.m_26015_() instanceof MinerWorkGoal);
        if (!running) {
            MinerExcavationAI.tick(villager);
        }
    }

    /**
     * Only a villager that carries MINER_CAREER_LOCKED and is no longer a miner gets
     * MinerProfession.MINER back. Villagers that are already miners keep their current data
     * untouched.
     */
    private static void restoreLockedMinerProfession(Villager villager) {
        if (villager.getPersistentData().m_128471_(MINER_CAREER_LOCKED)
                && !MinerBehavior.isMiner(villager)) {
            villager.m_34375_(villager.m_7141_().m_35565_(MinerProfession.MINER.get()));
        }
    }

    /**
     * Recorded once per villager as an 8-wide box around its position. For example, (10, 64, 20)
     * gives x 7..14, z 15..22 and floor y 63. The box is offset toward negative z, since z spans
     * from 5 below to 2 above the villager.
     */
    private static void rememberCaveMinerFloor(Villager villager) {
        net.minecraft.nbt.CompoundTag data = villager.getPersistentData();
        if (data.m_128471_("weldarex:caveminer_floor_known")) return;
        BlockPos resident = villager.m_20183_();
        int minX = resident.m_123341_() - 3;
        int minZ = resident.m_123343_() - 5;
        data.m_128405_("weldarex:caveminer_floor_min_x", minX);
        data.m_128405_("weldarex:caveminer_floor_max_x", minX + 7);
        data.m_128405_("weldarex:caveminer_floor_min_z", minZ);
        data.m_128405_("weldarex:caveminer_floor_max_z", minZ + 7);
        data.m_128405_("weldarex:caveminer_floor_y", resident.m_123342_() - 1);
        data.m_128379_("weldarex:caveminer_floor_known", true);
    }

}
