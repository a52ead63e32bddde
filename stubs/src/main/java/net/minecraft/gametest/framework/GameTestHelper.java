// Stand-in of Minecraft 1.20.1 (not the game): GameTestHelper, a game test's view of its level around a test origin.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/** Positions are relative to the origin (no rotation). Delayed tasks run at the end of the level's tick. */
public class GameTestHelper {
    private static final List<Scheduled> SCHEDULED = new ArrayList<>();
    private static boolean listening;

    private final ServerLevel level;
    private final BlockPos origin;
    private boolean succeeded;

    /**
     * Built here from a level and an origin alone; the real helper is built from the GameTestInfo
     * of a running test, which also supplies its rotation.
     */
    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel m_177100_() { // getLevel
        return level;
    }

    public BlockPos m_177449_(BlockPos relative) { // absolutePos
        return relative.m_121955_(origin);
    }

    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos pos) { // spawn
        E entity = type.m_20615_(level);
        // The real spawn throws NullPointerException carrying the entity type's id in this case;
        // this stub throws IllegalStateException with the type's string form.
        if (entity == null) throw new IllegalStateException("Failed to create entity " + type);
        BlockPos at = m_177449_(pos);
        entity.m_7678_(at.m_123341_() + 0.5D, at.m_123342_(), at.m_123343_() + 0.5D, entity.m_146908_(), entity.getXRot());
        if (entity instanceof Mob mob) mob.m_21530_();
        level.m_7967_(entity);
        return entity;
    }

    /** Alive entities of the type within the radius of the block's box. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> m_238399_(EntityType<T> type, BlockPos pos, double radius) { // getEntities
        AABB box = new AABB(m_177449_(pos)).m_82400_(radius);
        List<T> out = new ArrayList<>();
        for (Entity e : level.m_6443_(Entity.class, box, e -> e.m_6095_() == type && e.m_6084_())) out.add((T) e);
        return out;
    }

    /** The block's use first; when it does not consume the action, the main-hand item is used on the block. */
    public void m_246440_(BlockPos pos, Player player) { // useBlock
        BlockPos at = m_177449_(pos);
        BlockState state = level.m_8055_(at);
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(at), Direction.NORTH, at, true);
        InteractionResult result = state.use(level, player, InteractionHand.MAIN_HAND, hit);
        if (!result.consumesAction()) {
            player.getItemInHand(InteractionHand.MAIN_HAND).useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        }
    }

    /** A player that is neither creative nor spectator; not added to the level. */
    public Player m_246554_() { // makeMockSurvivalPlayer
        return new Player(level, BlockPos.ZERO, 0.0F, new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public boolean m_5833_() { // isSpectator
                return false;
            }

            @Override
            public boolean m_7500_() { // isCreative
                return false;
            }
        };
    }

    public void m_177306_(long delay, Runnable task) { // runAfterDelay
        synchronized (SCHEDULED) {
            if (!listening) {
                listening = true;
                MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.LevelTickEvent.class,
                        GameTestHelper::onLevelTick);
            }
            SCHEDULED.add(new Scheduled(level, level.m_46467_() + delay, task));
        }
    }

    /**
     * This stub only sets a flag that nothing in the class reads, while the real succeed marks the
     * running test as passed.
     */
    public void m_177412_() { // succeed
        succeeded = true;
    }

    private static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        List<Runnable> due = new ArrayList<>();
        synchronized (SCHEDULED) {
            for (Iterator<Scheduled> it = SCHEDULED.iterator(); it.hasNext(); ) {
                Scheduled s = it.next();
                if (s.level == event.level && s.level.m_46467_() >= s.tick) {
                    due.add(s.task);
                    it.remove();
                }
            }
        }
        due.forEach(Runnable::run);
    }

    private record Scheduled(ServerLevel level, long tick, Runnable task) {
    }
}
