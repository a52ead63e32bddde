// Stand-in of Forge 47 (not Forge): BuildCreativeModeTabContentsEvent, lets mods add entries to any creative tab.
package net.minecraftforge.event;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the mod buses (ModLoader.postEvent) while a tab builds its contents, after its own generator ran.
 * The entries list is the tab's: what listeners accept is appended in order.
 */
public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;
    private final CreativeModeTab.ItemDisplayParameters parameters;
    private final List<ItemStack> entries;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey,
            CreativeModeTab.ItemDisplayParameters parameters, List<ItemStack> entries) {
        this.tab = tab;
        this.tabKey = tabKey;
        this.parameters = parameters;
        this.entries = entries;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public boolean hasPermissions() {
        return parameters.hasPermissions();
    }

    /** A stack must have count 1; an entry equal in item and tags to an earlier one keeps the earlier place. */
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (stack.m_41613_() != 1) throw new IllegalArgumentException("The stack count must be 1");
        for (ItemStack existing : entries) {
            if (ItemStack.isSameItemSameTags(existing, stack)) return;
        }
        entries.add(stack);
    }

    @Override
    public void m_246342_(ItemStack stack) { // accept
        accept(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
    }

    @Override
    public void m_246326_(ItemLike item) { // accept
        m_246342_(new ItemStack(item));
    }
}
