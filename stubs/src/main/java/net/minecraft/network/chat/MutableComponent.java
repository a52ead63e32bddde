// Stand-in of Minecraft 1.20.1 (not the game): MutableComponent, a component other components can be appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    /**
     * No append exists here, so siblings stays empty, unlike the game's MutableComponent.
     */
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, boolean translatable) { this.text = text; this.translatable = translatable; }

    public String getString() {
        StringBuilder b = new StringBuilder(text);
        siblings.forEach(c -> b.append(c.getString()));
        return b.toString();
    }

    @Override public String toString() { return (translatable ? "translation{key='" + text + "'}" : "literal{" + text + "}") + (siblings.isEmpty() ? "" : siblings); }
}
