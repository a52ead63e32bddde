/*
 * Tags item entities that come from a player breaking a block, then pulls only those tagged items
 * toward players holding the Magnetism enchantment. A break tags young items already near the
 * block and records a pending entry in a shared list for two ticks, so items that join the level
 * later within 1.5 of that block are tagged by onItemSpawned. Each player tick reads the higher
 * Magnetism level of the two hands, picks a radius and a speed cap from it, and steers the tagged
 * items in range toward the player's mid-height.
 */
package com.weldarex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MagnetismHandler {
    private static final String BLOCK_DROP_TAG = "weldarex_magnetism_block_drop";
    /**
     * Only touched inside synchronized blocks on itself; every access first drops entries past
     * their expiry and entries from other levels, so it holds only entries for the level being
     * handled.
     */
    private static final List<PendingBlockBreak> PENDING_BLOCK_BREAKS = new ArrayList<>();

    private MagnetismHandler() {
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        ServerLevel level = player.m_284548_();
        synchronized (PENDING_BLOCK_BREAKS) {
            // An entry survives while the level time is at most expiresAt: a break at time 100
            // stores 102 and is removed at time 103.
            PENDING_BLOCK_BREAKS.removeIf(pending -> pending.level() != level
                    || pending.expiresAt() < level.m_46467_());
            // Drops spawning within the next two ticks near this position count as block drops.
            PENDING_BLOCK_BREAKS.add(new PendingBlockBreak(
                    level,
                    event.getPos().m_7949_(),
                    level.m_46467_() + 2L));
        }
        // Catches drops that already exist at this point; the pending entry above catches drops
        // that join the level afterwards.
        tagNearbyFreshBlockDrops(level, event.getPos());
    }

    private static void tagNearbyFreshBlockDrops(ServerLevel level, BlockPos pos) {
        Vec3 blockCenter = Vec3.m_82512_(pos);
        AABB area = new AABB(pos).m_82400_(1.5D);
        for (ItemEntity item : level.m_6443_(ItemEntity.class, area, entity -> entity.m_6084_()
                && entity.f_19797_ <= 2
                && entity.m_19749_() == null
                && !entity.getPersistentData().m_128471_(BLOCK_DROP_TAG))) {
            // 2.25 is 1.5 squared, so this trims the inflated box down to a sphere of radius 1.5
            // around the block center.
            if (item.m_20182_().m_82557_(blockCenter) <= 2.25D) {
                item.getPersistentData().m_128379_(BLOCK_DROP_TAG, true);
            }
        }
    }

    @SubscribeEvent
    public static void onItemSpawned(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof ItemEntity item) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Only new items with no m_19749_() value that are not yet tagged can be matched to a
        // pending break.
        if (event.loadedFromDisk()
                || item.m_19749_() != null
                || item.getPersistentData().m_128471_(BLOCK_DROP_TAG)) {
            return;
        }

        synchronized (PENDING_BLOCK_BREAKS) {
            long now = level.m_46467_();
            PENDING_BLOCK_BREAKS.removeIf(candidate -> candidate.level() != level || candidate.expiresAt() < now);
            for (PendingBlockBreak pending : PENDING_BLOCK_BREAKS) {
                // The first pending block within 1.5 of the item tags it; further matches would
                // change nothing.
                if (pending.level() == level
                        && item.m_20182_().m_82557_(Vec3.m_82512_(pending.pos())) <= 2.25D) {
                    item.getPersistentData().m_128379_(BLOCK_DROP_TAG, true);
                    return;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        if (event.phase != TickEvent.Phase.END || player.m_9236_().f_46443_ || player.m_5833_()) {
            return;
        }

        int level = Math.max(
                EnchantmentHelper.m_44843_(WeldaRex.MAGNETISM.get(), player.m_21205_()),
                EnchantmentHelper.m_44843_(WeldaRex.MAGNETISM.get(), player.m_21206_()));
        if (level <= 0) {
            return;
        }

        double radius = radiusForLevel(level);
        double maxSpeed = speedForLevel(level);
        AABB searchBox = player.m_20191_().m_82400_(radius);
        List<ItemEntity> items = player.m_9236_().m_6443_(
                ItemEntity.class,
                searchBox,
                item -> item.m_6084_()
                        && !item.m_32055_().m_41619_()
                        && item.getPersistentData().m_128471_(BLOCK_DROP_TAG));
        Vec3 center = new Vec3(player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.5D, player.m_20189_());

        for (ItemEntity item : items) {
            Vec3 toPlayer = center.m_82546_(item.m_20182_());
            double distanceSqr = toPlayer.m_82556_();
            // 0.04 is 0.2 squared: very close items are skipped, which keeps the division by
            // distance away from zero, and items in the box corners beyond the radius are skipped
            // too.
            if (distanceSqr < 0.04D || distanceSqr > radius * radius) {
                continue;
            }

            double distance = Math.sqrt(distanceSqr);
            // At level 2 an item 2 blocks away gets min(0.35, 0.5) = 0.35, while one 1 block away
            // gets 0.25.
            double speed = Math.min(maxSpeed, distance * 0.25D);
            Vec3 desiredMotion = toPlayer.m_82490_(speed / distance);
            // Blend the current motion with the pull so items curve smoothly toward the player.
            Vec3 nextMotion = item.m_20184_().m_82490_(0.8D).m_82549_(desiredMotion.m_82490_(0.2D));
            // An item at rest gains 0.2 of the pull per tick (0.07 in the 0.35 case), and repeated
            // ticks approach the full desired motion.
            item.m_20256_(nextMotion);
            item.f_19812_ = true;
        }
    }

    /**
     * Level 1 gives 3.0, level 2 gives 4.0, and 3 or more gives 5.0; callers pass only levels of 1
     * or more.
     */
    private static double radiusForLevel(int level) {
        return switch (Math.min(level, 3)) {
            case 1 -> 3.0D;
            case 2 -> 4.0D;
            default -> 5.0D;
        };
    }

    private static double speedForLevel(int level) {
        return switch (Math.min(level, 3)) {
            case 1 -> 0.15D;
            case 2 -> 0.35D;
            default -> 0.60D;
        };
    }

    private record PendingBlockBreak(ServerLevel level, BlockPos pos, long expiresAt) {
    }
}
