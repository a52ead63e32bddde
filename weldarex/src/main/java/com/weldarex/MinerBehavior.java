/*
 * Treats a villager as a miner when m_7141_().m_35571_() equals the registered MINER profession.
 */
package com.weldarex;

import net.minecraft.world.entity.npc.Villager;

public final class MinerBehavior {
    private MinerBehavior() {
    }

    public static boolean isMiner(Villager villager) {
        return villager.m_7141_().m_35571_() == MinerProfession.MINER.get();
    }
}
