// Stand-in of Minecraft 1.20.1 (not the game): AdvancementProgress, a player's obtained criteria of one advancement; done when every requirement group has one.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, CriterionProgress> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    public void update(Map<String, Criterion> criteriaMap, String[][] requirements) {
        criteria.keySet().retainAll(criteriaMap.keySet());
        for (String name : criteriaMap.keySet()) criteria.computeIfAbsent(name, n -> new CriterionProgress());
        this.requirements = requirements;
    }

    public boolean m_8193_() { // isDone
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            if (!anyDone(group)) return false;
        }
        return true;
    }

    private boolean anyDone(String[] group) {
        for (String name : group) {
            CriterionProgress progress = criteria.get(name);
            if (progress != null && progress.isDone()) return true;
        }
        return false;
    }

    public boolean hasProgress() {
        for (CriterionProgress progress : criteria.values()) if (progress.isDone()) return true;
        return false;
    }

    /** True when the criterion exists and was not yet obtained. */
    public boolean grantProgress(String name) {
        CriterionProgress progress = criteria.get(name);
        if (progress == null || progress.isDone()) return false;
        progress.grant();
        return true;
    }
}
