// Stand-in of Forge 47 (not Forge): RegistryObject, a reference to a registry entry filled once it is registered.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<T> key;
    private T value;
    private Holder<T> holder;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey) {
        this.name = name;
        this.key = ResourceKey.m_135785_(registryKey, name);
        // In this stub the entry is looked up only here and in updateReference. So an object made
        // through create whose entry is registered outside a DeferredRegister stays not present,
        // whereas Forge registers every RegistryObject for a later refresh.
        updateReference();
    }

    @SuppressWarnings("unchecked")
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey) {
        return new RegistryObject<>(name, (ResourceKey<? extends Registry<U>>) (ResourceKey<?>) registryKey);
    }

    /** Looks the entry up again (DeferredRegister calls it after registering). */
    @SuppressWarnings("unchecked")
    void updateReference() {
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.m_7745_(key.registry());
        if (registry == null || !registry.containsKey(name)) return;
        value = registry.m_7745_(name);
        holder = registry.getHolder(key).map(h -> (Holder<T>) h).orElse(null);
    }

    @Override
    public T get() {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }

    public ResourceLocation getId() {
        return name;
    }

    public ResourceKey<T> getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RegistryObject<?> other && other.key == key;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + (value == null ? ", not present]" : "]");
    }
}
