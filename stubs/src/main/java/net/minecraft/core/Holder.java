// Stand-in of Minecraft 1.20.1 (not the game): Holder, a value held directly or as a registry entry (Reference: key and bound tags).
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;
    private Set<TagKey<T>> tags = Set.of();

    private Holder(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

    public static <T> Holder<T> direct(T value) { return new Holder<>(null, value); }

    public T m_203334_() { return value; } // value
    public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); } // unwrapKey
    public boolean m_203565_(ResourceKey<T> k) { return key != null && key == k; } // is
    public Optional<ResourceKey<T>> unwrapKey() { return m_203543_(); }
    public boolean is(TagKey<T> tag) { return tags.contains(tag); }

    @Override public String toString() { return key == null ? "Direct{" + value + "}" : "Reference{" + key + "=" + value + "}"; }

    public static class Reference<T> extends Holder<T> {
        Reference(ResourceKey<T> key, T value) { super(key, value); }

        public ResourceKey<T> key() { return m_203543_().get(); }
        public void bindTags(Collection<TagKey<T>> tags) { ((Holder<T>) this).tags = Set.copyOf(tags); }
    }
}
