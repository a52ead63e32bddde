// Stand-in of Minecraft 1.20.1 (not the game): AdvancementWidget, one advancement in a tab; draws itself, then its children.
package net.minecraft.client.gui.screens.advancements;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class AdvancementWidget {
    static final ResourceLocation WIDGETS_LOCATION =
            new ResourceLocation("minecraft", "textures/gui/advancements/widgets.png");
    private final AdvancementTab tab;
    private final Advancement f_97242_; // advancement
    private final String title;
    private final int x;
    private final int y;
    private AdvancementWidget parent;
    private final List<AdvancementWidget> f_97249_ = new ArrayList<>(); // children
    private AdvancementProgress progress;

    public AdvancementWidget(AdvancementTab tab, Minecraft minecraft, Advancement advancement) {
        this.tab = tab;
        this.f_97242_ = advancement;
        this.title = advancement.m_138327_().toString();
        // No display positions in the stand-in: one column per depth, one row per widget of the tab.
        int depth = 0;
        for (Advancement a = advancement.getParent(); a != null; a = a.getParent()) {
            depth++;
        }
        this.x = depth * 28;
        this.y = tab.widgetCount() * 27;
    }

    public void attachToParent() {
        if (parent == null && f_97242_.getParent() != null) {
            parent = tab.getWidget(f_97242_.getParent());
            if (parent != null) {
                parent.addChild(this);
            }
        }
    }

    public void addChild(AdvancementWidget widget) {
        f_97249_.add(widget);
    }

    public void setProgress(AdvancementProgress progress) {
        this.progress = progress;
    }

    public void m_280229_(GuiGraphics guiGraphics, int x, int y) { // draw
        draw(guiGraphics, x, y);
    }

    /** The frame (obtained or not) with the advancement's title, then every child widget. */
    public void draw(GuiGraphics guiGraphics, int x, int y) {
        boolean done = progress != null && progress.m_8193_();
        guiGraphics.blit(WIDGETS_LOCATION, x + this.x + 3, y + this.y, 0, done ? 128 : 154, 26, 26);
        guiGraphics.drawString(title, x + this.x + 8, y + this.y + 5, done ? 0xFFFF00 : 0xFFFFFF);
        for (AdvancementWidget child : f_97249_) {
            child.draw(guiGraphics, x, y);
        }
    }
}
