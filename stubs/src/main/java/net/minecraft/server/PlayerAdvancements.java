// Stand-in of Minecraft 1.20.1 (not the game): PlayerAdvancements, one player's progress on every advancement; completing one grants its rewards.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerAdvancementManager manager;
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerAdvancementManager manager, ServerPlayer player) {
        this.manager = manager;
        this.player = player;
    }

    /** Grants the criterion; true when it was newly granted. Completing the advancement runs its rewards once. */
    public boolean m_135988_(Advancement advancement, String criterion) { // award
        AdvancementProgress state = m_135996_(advancement);
        boolean wasDone = state.m_8193_();
        if (!state.grantProgress(criterion)) return false;
        if (!wasDone && state.m_8193_()) advancement.getRewards().grant(player);
        return true;
    }

    public AdvancementProgress m_135996_(Advancement advancement) { // getOrStartProgress
        return progress.computeIfAbsent(advancement, a -> {
            AdvancementProgress fresh = new AdvancementProgress();
            fresh.update(a.getCriteria(), a.getRequirements());
            return fresh;
        });
    }
}
