// Stand-in of Minecraft 1.20.1 (not the game): MappedRegistry, the registry implementation (all of it lives in Registry).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> extends DefaultedRegistry<T> {
    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, String defaultKey) { super(key, defaultKey); }
}
