// Stand-in of Minecraft 1.20.1 (not the game): RegistryAccess, finds a registry by key (built-in ones plus the server's data registries).
package net.minecraft.core;

import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryAccess {
    private final Map<ResourceLocation, Registry<?>> registries = new LinkedHashMap<>();

    private RegistryAccess() { }

    /** The built-in registries plus the given ones (an extra registry hides a built-in one with the same key). */
    public static RegistryAccess of(Collection<? extends Registry<?>> extra) {
        RegistryAccess access = new RegistryAccess();
        BuiltInRegistries.REGISTRY.forEach(r -> access.registries.put(r.key().location(), r));
        extra.forEach(r -> access.registries.put(r.key().location(), r));
        return access;
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) { return Optional.ofNullable((Registry<E>) registries.get(key.location())); }

    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) { // registryOrThrow
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
