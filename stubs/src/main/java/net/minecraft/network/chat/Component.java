// Stand-in of Minecraft 1.20.1 (not the game): Component, a chat text (literal text or a translation key, plus appended parts).
package net.minecraft.network.chat;

public interface Component {
    /** The plain text: the literal, or the translation key (the stand-in has no language files), then the appended parts. */
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, false); } // literal
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, true); } // translatable
}
