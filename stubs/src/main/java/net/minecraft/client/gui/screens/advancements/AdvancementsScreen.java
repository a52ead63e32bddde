// Stand-in of Minecraft 1.20.1 (not the game): AdvancementsScreen, one tab per advancement root; the selected tab is drawn.
package net.minecraft.client.gui.screens.advancements;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;

public class AdvancementsScreen extends Screen implements ClientAdvancements.Listener {
    static final int WINDOW_WIDTH = 252;
    static final int WINDOW_HEIGHT = 140;
    private final ClientAdvancements advancements;
    private final Map<Advancement, AdvancementTab> tabs = new LinkedHashMap<>();
    private AdvancementTab f_97336_; // selectedTab

    public AdvancementsScreen(ClientAdvancements advancements) {
        super(Component.m_237115_("gui.advancements"));
        this.advancements = advancements;
    }

    /** Rebuilds the tabs from the client's tree and selects the remembered tab, else the first. */
    @Override
    protected void init() {
        tabs.clear();
        f_97336_ = null;
        advancements.setListener(this);
        if (f_97336_ == null && !tabs.isEmpty()) {
            advancements.setSelectedTab(tabs.values().iterator().next().m_97182_(), true);
        } else {
            advancements.setSelectedTab(f_97336_ == null ? null : f_97336_.m_97182_(), true);
        }
    }

    @Override
    public void removed() {
        // The game also tells the server here that the screen was closed.
        advancements.setListener(null);
    }

    /** A left click on a tab header selects that tab. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int left = (width - WINDOW_WIDTH) / 2;
            int top = (height - WINDOW_HEIGHT) / 2;
            for (AdvancementTab tab : tabs.values()) {
                if (tab.isMouseOver(left, top, mouseX, mouseY)) {
                    advancements.setSelectedTab(tab.m_97182_(), true);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int left = (width - WINDOW_WIDTH) / 2;
        int top = (height - WINDOW_HEIGHT) / 2;
        if (f_97336_ == null) {
            // The game fills the inside black and centres the translated message, with a second
            // line below it.
            guiGraphics.drawString("advancements.empty", left + 9 + 117 - 30, top + 18 + 56, -1);
        } else {
            f_97336_.drawContents(guiGraphics, left + 9, top + 18);
        }
        // The game draws the tabs only when there is more than one.
        for (AdvancementTab tab : tabs.values()) {
            tab.drawTab(guiGraphics, left, top, tab == f_97336_);
        }
    }

    @Override
    public void onAddAdvancementRoot(Advancement advancement) {
        // The game skips roots without display info and makes no tab once every tab position is
        // taken.
        tabs.put(advancement, new AdvancementTab(minecraft, this, tabs.size(), advancement));
    }

    @Override
    public void onAddAdvancementTask(Advancement advancement) {
        AdvancementTab tab = getTab(advancement);
        if (tab != null) {
            tab.addAdvancement(advancement);
        }
    }

    @Override
    public void onUpdateAdvancementProgress(Advancement advancement, AdvancementProgress progress) {
        AdvancementWidget widget = getAdvancementWidget(advancement);
        if (widget != null) {
            widget.setProgress(progress);
        }
    }

    @Override
    public void onSelectedTabChanged(Advancement advancement) {
        f_97336_ = tabs.get(advancement);
    }

    public AdvancementWidget getAdvancementWidget(Advancement advancement) {
        AdvancementTab tab = getTab(advancement);
        return tab == null ? null : tab.getWidget(advancement);
    }

    private AdvancementTab getTab(Advancement advancement) {
        while (advancement.getParent() != null) {
            advancement = advancement.getParent();
        }
        return tabs.get(advancement);
    }
}
