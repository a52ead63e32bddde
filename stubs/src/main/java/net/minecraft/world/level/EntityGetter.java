// Stand-in of Minecraft 1.20.1 (not the game): EntityGetter, entity queries by box, class and distance.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter); // getEntitiesOfClass
    List<? extends Player> m_6907_(); // players

    /**
     * Spectators are kept here; the game's two-argument form filters them out.
     */
    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { // getEntitiesOfClass
        return m_6443_(type, box, e -> true);
    }

    /** Nearest non-spectator player within distance (negative distance: any distance). */
    default Player getNearestPlayer(double x, double y, double z, double distance, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = -1.0;
        for (Player p : m_6907_()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.m_20275_(x, y, z);
            if ((distance < 0.0 || d < distance * distance) && (bestSq == -1.0 || d < bestSq)) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    default Player getNearestPlayer(double x, double y, double z, double distance, boolean creativeOrSpectatorExcluded) {
        // The creative-excluding filter also requires m_6084_, which the game's filter does not
        // check.
        Predicate<Entity> f = creativeOrSpectatorExcluded
            ? e -> e.m_6084_() && !e.m_5833_() && !(e instanceof Player p && p.m_7500_())
            : e -> !e.m_5833_();
        return getNearestPlayer(x, y, z, distance, f);
    }

    default Player m_45930_(Entity entity, double distance) { // getNearestPlayer
        return getNearestPlayer(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance, false);
    }
}
