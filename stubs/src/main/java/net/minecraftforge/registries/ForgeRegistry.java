// Stand-in of Forge 47 (not Forge): ForgeRegistry, an IForgeRegistry backed by the game's built-in registry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;

    ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    /** The game registry with this key (looked up in BuiltInRegistries.REGISTRY). */
    @SuppressWarnings("unchecked")
    public Registry<V> vanilla() {
        // The registry is looked up again on every call. It throws if the key has no built-in
        // registry. Forge's ForgeRegistry keeps its own maps of ids, names and keys.
        Registry<V> registry = (Registry<V>) BuiltInRegistries.REGISTRY.m_7745_(key.location());
        if (registry == null) throw new IllegalStateException("No built-in registry " + key.location());
        return registry;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getKey(V value) {
        return vanilla().m_7981_(value); // an unknown value: the default key of a defaulted registry, else null
    }

    @Override
    public Collection<V> getValues() {
        // The result is a new list copied on each call, so changing it does not touch the
        // registry. Forge hands back a read-only view instead.
        Collection<V> values = new ArrayList<>();
        for (V value : vanilla()) values.add(value);
        return values;
    }

    @Override
    public Optional<Holder<V>> getHolder(ResourceKey<V> resourceKey) {
        return vanilla().getHolder(resourceKey).map(h -> (Holder<V>) h);
    }

    @Override
    public Optional<Holder<V>> getHolder(V value) {
        return vanilla().getResourceKey(value).flatMap(this::getHolder);
    }

    @Override
    public Iterator<V> iterator() {
        return vanilla().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + key.location() + "]";
    }
}
