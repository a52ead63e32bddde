// Stand-in of Minecraft 1.20.1 (not the game): CreativeModeTab, a titled tab whose contents come from its generator plus Forge's BuildCreativeModeTabContentsEvent.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.ModLoader;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final CreativeModeTab.DisplayItemsGenerator displayItemsGenerator;
    private ItemStack iconItemStack;
    private List<ItemStack> displayItems = List.of();

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, CreativeModeTab.DisplayItemsGenerator generator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = generator;
    }

    /** Forge's builder entry point. */
    public static CreativeModeTab.Builder builder() { return new CreativeModeTab.Builder(); }

    public Component getDisplayName() { return displayName; }

    public ItemStack getIconItem() {
        if (iconItemStack == null) iconItemStack = iconGenerator.get();
        return iconItemStack;
    }

    /** Runs the generator, then lets mods add entries through the event posted on the MOD buses. */
    public void buildContents(CreativeModeTab.ItemDisplayParameters parameters) {
        ResourceKey<CreativeModeTab> key = BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(this)
                .orElseThrow(() -> new IllegalStateException("Unregistered creative mode tab: " + this));
        List<ItemStack> entries = new ArrayList<>();
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(this, key, parameters, entries);
        displayItemsGenerator.accept(parameters, event);
        ModLoader.get().postEvent(event);
        // Keeps a single list; the game keeps a separate search-tab list, filled by each entry's
        // visibility.
        this.displayItems = Collections.unmodifiableList(new ArrayList<>(entries));
    }

    public Collection<ItemStack> getDisplayItems() { return displayItems; }

    public static class Builder {
        private Component displayName = Component.m_237113_("");
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private CreativeModeTab.DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        public CreativeModeTab.Builder m_257941_(Component title) { // title
            this.displayName = title;
            return this;
        }

        public CreativeModeTab.Builder m_257737_(Supplier<ItemStack> icon) { // icon
            this.iconGenerator = icon;
            return this;
        }

        public CreativeModeTab.Builder m_257501_(CreativeModeTab.DisplayItemsGenerator generator) { // displayItems
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() { return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator); } // build
    }

    public interface Output {
        void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility);

        default void m_246342_(ItemStack stack) { accept(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS); } // accept

        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); } // accept
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(CreativeModeTab.ItemDisplayParameters parameters, CreativeModeTab.Output output);
    }

    /**
     * Holds only the permission flag; the game's record also carries the enabled feature flags and
     * a registry lookup provider.
     */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY;
    }
}
