/*
 * Shields iron golems carrying the caged-golem tag from being targeted or hit by entities until
 * the golem itself targets or attacks something. That first aggression sets a persistent flag that
 * ends the protection for good. Both handlers run at highest priority and return early when the
 * level's f_46443_ flag is set.
 */
package com.weldarex;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CagedGolemProtectionHandler {
    private static final String CAGED_GOLEM_TAG = "weldarex_magistrhouse_caged_golem";
    private static final String HAS_ATTACKED_TAG = "weldarex_magistrhouse_golem_has_attacked";

    private CagedGolemProtectionHandler() {
    }

    private static boolean isCagedGolem(IronGolem golem) {
        return golem.m_19880_().contains(CAGED_GOLEM_TAG);
    }

    private static boolean isStillProtected(IronGolem golem) {
        return isCagedGolem(golem)
                && !golem.getPersistentData().m_128471_(HAS_ATTACKED_TAG);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void preventHostileTargeting(LivingChangeTargetEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }

        // Any non-null target choice by a caged golem counts as aggression, even before it
        // strikes.
        if (event.getEntity() instanceof IronGolem golem && isCagedGolem(golem) && event.getNewTarget() != null) {
            golem.getPersistentData().m_128379_(HAS_ATTACKED_TAG, true);
        }

        if (event.getNewTarget() instanceof IronGolem golem && isStillProtected(golem)) {
            event.setNewTarget(null);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protectAndTrackAttacks(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }

        Entity attacker = event.getSource().m_7639_();
        // The attacker is flagged before the victim is checked, so when one caged golem hits
        // another, the attacker loses its protection in that event.
        if (attacker instanceof IronGolem golem && isCagedGolem(golem)) {
            golem.getPersistentData().m_128379_(HAS_ATTACKED_TAG, true);
        }

        if (event.getEntity() instanceof IronGolem golem && isStillProtected(golem)) {
            // Only damage with an attacking or a direct source entity is cancelled; damage that
            // names neither still reaches a protected golem.
            if (event.getSource().m_7639_() != null || event.getSource().m_7640_() != null) {
                event.setCanceled(true);
            }
        }
    }
}
