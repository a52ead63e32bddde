/*
 * Emits occasional glint particles beside a server player's hands when a held stack carries a true
 * SPHERE_ENCHANTED_ITEM_TAG flag. onPlayerTick acts only in the END phase, only for server
 * players, and only on every 20th tick of the level's m_46467_ counter. It then hands both held
 * stacks to emitFromHeldItem, first the one treated as main hand and then the other. That method
 * checks the tag, rolls EMIT_CHANCE_PER_SECOND, picks one of three glint sizes and places one
 * slowly rising particle in front of and beside the player, mirrored to the hand that holds the
 * item.
 */
package com.weldarex;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MagicianSphereParticleHandler {

    /**
     * Each stack gets one roll per 20-tick check, so a qualifying stack emits on about 19 of every
     * 100 checks.
     */
    private static final float EMIT_CHANCE_PER_SECOND = 0.19F;

    private MagicianSphereParticleHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        ServerLevel level = player.m_284548_();
        // Only counter values that are multiples of 20 go on: 40 passes, while 41 returns here.
        if (level.m_46467_() % 20L != 0L) {
            return;
        }

        emitFromHeldItem(player, level, player.m_21205_(), true);
        emitFromHeldItem(player, level, player.m_21206_(), false);
    }

    private static void emitFromHeldItem(ServerPlayer player, ServerLevel level, ItemStack stack, boolean mainHand) {
        // The checks run left to right, so the tag is read only after the stack is non-empty and
        // m_41782_ has passed.
        if (stack.m_41619_() || !stack.m_41782_() || !stack.m_41783_().m_128471_(MagicianSphereItem.SPHERE_ENCHANTED_ITEM_TAG)) {
            return;
        }

        RandomSource random = level.m_213780_();
        if (random.m_188501_() >= EMIT_CHANCE_PER_SECOND) {
            return;
        }

        // A roll of 0 picks large, 1 picks medium, and any other value picks small.
        ParticleOptions particle = switch (random.m_188503_(3)) {
            case 0 -> WeldaRex.MAGICIAN_SPHERE_GLINT_LARGE.get();
            case 1 -> WeldaRex.MAGICIAN_SPHERE_GLINT_MEDIUM.get();
            default -> WeldaRex.MAGICIAN_SPHERE_GLINT_SMALL.get();
        };

        // True for the main hand of a right-armed player or the off hand of a left-armed one,
        // since false == false also gives true.
        boolean heldInRightHand = mainHand == (player.m_5737_() == HumanoidArm.RIGHT);
        double yaw = Math.toRadians(player.m_146908_());
        // (cos, sin) of the yaw points to the player's left, so the right hand takes -0.22.
        double sideways = heldInRightHand ? -0.22D : 0.22D;
        // Offset 0.28 along the yaw direction plus 0.22 sideways. At yaw 0, a right-hand particle
        // sits at x-0.22, z+0.28.
        double x = player.m_20185_() - Math.sin(yaw) * 0.28D + Math.cos(yaw) * sideways;
        double y = player.m_20186_() + player.m_20206_() * 0.62D;
        double z = player.m_20189_() + Math.cos(yaw) * 0.28D + Math.sin(yaw) * sideways;

        // Spawns exactly one particle: its x and z deltas are small random values around zero
        // scaled by 0.008, its y delta is a fixed 0.008, and its speed is 0.
        level.m_8767_(particle, x, y, z, 1,
                (random.m_188500_() - 0.5D) * 0.008D,
                0.008D,
                (random.m_188500_() - 0.5D) * 0.008D,
                0.0D);
    }
}
