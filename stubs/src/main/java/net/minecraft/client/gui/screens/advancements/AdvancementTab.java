// Stand-in of Minecraft 1.20.1 (not the game): AdvancementTab, the widget tree of one advancement root.
package net.minecraft.client.gui.screens.advancements;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class AdvancementTab {
    static final ResourceLocation TABS_LOCATION = new ResourceLocation("minecraft", "textures/gui/advancements/tabs.png");
    private final Minecraft minecraft;
    private final AdvancementsScreen screen;
    private final int index;
    private final Advancement advancement;
    private final AdvancementWidget root;
    private final Map<Advancement, AdvancementWidget> widgets = new LinkedHashMap<>();

    public AdvancementTab(Minecraft minecraft, AdvancementsScreen screen, int index, Advancement advancement) {
        this.minecraft = minecraft;
        this.screen = screen;
        this.index = index;
        this.advancement = advancement;
        this.root = new AdvancementWidget(this, minecraft, advancement);
        addWidget(root, advancement);
    }

    public Advancement m_97182_() { // getAdvancement
        return advancement;
    }

    public void addAdvancement(Advancement advancement) {
        addWidget(new AdvancementWidget(this, minecraft, advancement), advancement);
    }

    private void addWidget(AdvancementWidget widget, Advancement advancement) {
        widgets.put(advancement, widget);
        for (AdvancementWidget each : widgets.values()) {
            each.attachToParent();
        }
    }

    public AdvancementWidget getWidget(Advancement advancement) {
        return widgets.get(advancement);
    }

    int widgetCount() {
        return widgets.size();
    }

    /** The tree, from the root widget down. */
    public void drawContents(GuiGraphics guiGraphics, int x, int y) {
        root.draw(guiGraphics, x, y);
    }

    public void drawTab(GuiGraphics guiGraphics, int left, int top, boolean selected) {
        // The texture column moves 28 per tab index here; the game's tab type picks one of only
        // three images, for its first, a middle or its last tab.
        guiGraphics.blit(TABS_LOCATION, left + 32 * index, top - 28, 28 * index, selected ? 32 : 0, 28, 32);
    }

    public boolean isMouseOver(int left, int top, double mouseX, double mouseY) {
        int x = left + 32 * index;
        int y = top - 28;
        return mouseX > x && mouseX < x + 28 && mouseY > y && mouseY < y + 32;
    }
}
