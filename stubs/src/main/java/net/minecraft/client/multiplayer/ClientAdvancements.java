// Stand-in of Minecraft 1.20.1 (not the game): ClientAdvancements, the advancement tree and progress the client knows.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

public class ClientAdvancements {
    private final Set<Advancement> roots = new LinkedHashSet<>();
    private final Set<Advancement> tasks = new LinkedHashSet<>();
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();
    private Listener listener;
    private Advancement selectedTab;

    /** Adds advancements as the server sends them: parents before their children. */
    public void add(Collection<Advancement> advancements) {
        List<Advancement> pending = new ArrayList<>(advancements);
        boolean added = true;
        while (!pending.isEmpty() && added) {
            added = false;
            for (java.util.Iterator<Advancement> it = pending.iterator(); it.hasNext();) {
                Advancement advancement = it.next();
                Advancement parent = advancement.getParent();
                if (parent == null) {
                    roots.add(advancement);
                    if (listener != null) {
                        listener.onAddAdvancementRoot(advancement);
                    }
                } else if (roots.contains(parent) || tasks.contains(parent)) {
                    tasks.add(advancement);
                    if (listener != null) {
                        listener.onAddAdvancementTask(advancement);
                    }
                } else {
                    continue;
                }
                it.remove();
                added = true;
            }
        }
    }

    /** Selecting a tab (clicking it): the listener hears of it only when the selection changes. */
    public void setSelectedTab(Advancement advancement, boolean tellServer) {
        // tellServer is ignored here; the game's ClientAdvancements sends the opened tab to the
        // server when it is true and a connection exists.
        if (selectedTab != advancement) {
            selectedTab = advancement;
            if (listener != null) {
                listener.onSelectedTabChanged(advancement);
            }
        }
    }

    /** A new listener is told the whole tree, the progress and the current tab. */
    public void setListener(Listener listener) {
        this.listener = listener;
        if (listener != null) {
            roots.forEach(listener::onAddAdvancementRoot);
            tasks.forEach(listener::onAddAdvancementTask);
            // Nothing in this stub ever fills progress, so this replays nothing; in the game,
            // update packets from the server fill it.
            progress.forEach(listener::onUpdateAdvancementProgress);
            listener.onSelectedTabChanged(selectedTab);
        }
    }

    public interface Listener {
        void onAddAdvancementRoot(Advancement advancement);

        void onAddAdvancementTask(Advancement advancement);

        void onUpdateAdvancementProgress(Advancement advancement, AdvancementProgress progress);

        void onSelectedTabChanged(Advancement advancement);
    }
}
