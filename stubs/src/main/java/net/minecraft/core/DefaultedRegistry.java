// Stand-in of Minecraft 1.20.1 (not the game): DefaultedRegistry, a registry whose misses fall back to a default entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public abstract class DefaultedRegistry<T> extends Registry<T> {
    protected DefaultedRegistry(ResourceKey<? extends Registry<T>> key, String defaultKey) { super(key, defaultKey); }
}
