// Stand-in of Minecraft 1.20.1 (not the game): CriterionProgress, whether and when a criterion was obtained.
package net.minecraft.advancements;

import java.util.Date;

public class CriterionProgress {
    private Date obtained;

    public boolean isDone() { return obtained != null; }
    public void grant() { obtained = new Date(); }
}
