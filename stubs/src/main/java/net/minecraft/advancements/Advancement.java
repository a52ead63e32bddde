// Stand-in of Minecraft 1.20.1 (not the game): Advancement, an id in a parent/children tree with named criteria, requirements (AND of ORs) and rewards.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final Advancement parent;
    private final AdvancementRewards rewards;
    private final Map<String, Criterion> criteria;
    private final String[][] requirements;
    private final List<Advancement> children = new ArrayList<>();

    /**
     * Unlike the game's constructor, takes no display info or telemetry flag.
     */
    public Advancement(ResourceLocation id, Advancement parent, AdvancementRewards rewards,
                       Map<String, Criterion> criteria, String[][] requirements) {
        this.id = id;
        this.parent = parent;
        this.rewards = rewards;
        this.criteria = Map.copyOf(criteria);
        this.requirements = requirements;
        if (parent != null) parent.children.add(this);
    }

    public ResourceLocation m_138327_() { return id; } // getId
    public Advancement getParent() { return parent; }
    public AdvancementRewards getRewards() { return rewards; }
    public Map<String, Criterion> getCriteria() { return criteria; }
    public String[][] getRequirements() { return requirements; }

    /**
     * The game's version also lists display, rewards, criteria and requirements.
     */
    @Override
    public String toString() { return "SimpleAdvancement{id=" + id + ", parent=" + (parent == null ? "null" : parent.id) + "}"; }
}
