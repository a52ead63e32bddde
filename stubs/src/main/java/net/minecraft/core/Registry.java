// Stand-in of Minecraft 1.20.1 (not the game): Registry, an id <-> value map (registration order kept) with holders and bound tags.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public abstract class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private Map<TagKey<T>, List<Holder<T>>> tags = Map.of();

    /** defaultKey: the entry a miss falls back to (a DefaultedRegistry, e.g. minecraft:air for blocks), or null. */
    protected Registry(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey == null ? null : new ResourceLocation(defaultKey);
    }

    public static <T> T register(Registry<? super T> registry, String id, T value) { return register(registry, new ResourceLocation(id), value); }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(ResourceKey.m_135785_(registry.key, id), value);
        return value;
    }

    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // This stub has no frozen state, so registering works at any time; the game's registry
        // rejects writes once it is frozen.
        if (byLocation.containsKey(entryKey.m_135782_())) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        if (byValue.containsKey(Objects.requireNonNull(value))) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value);
        byLocation.put(entryKey.m_135782_(), holder);
        byValue.put(value, holder);
        return holder;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public T m_7745_(ResourceLocation id) { // get
        Holder.Reference<T> h = id == null ? null : byLocation.get(id);
        if (h == null && defaultKey != null) h = byLocation.get(defaultKey);
        return h == null ? null : h.m_203334_();
    }

    /**
     * In this stub, a miss on a defaulted registry falls back to the default entry, because the
     * lookup goes through the location; the game's key lookup returns null.
     */
    public T get(ResourceKey<T> k) { return m_7745_(k.m_135782_()); }
    public ResourceLocation m_7981_(T value) { return getResourceKey(value).map(ResourceKey::m_135782_).orElse(defaultKey); } // getKey
    public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }
    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byLocation.keySet()); }
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return Optional.ofNullable(byLocation.get(k.m_135782_())); }
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> k) { return getHolder(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + k)); }
    public Holder<T> wrapAsHolder(T value) { Holder<T> h = byValue.get(value); return h != null ? h : Holder.direct(value); }
    public Stream<Holder.Reference<T>> holders() { return List.copyOf(byLocation.values()).stream(); }
    public Stream<T> stream() { return holders().map(Holder::m_203334_); }
    public Iterator<T> iterator() { return stream().iterator(); }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> set = new LinkedHashSet<>();
        byLocation.values().forEach(h -> set.add(Map.entry(h.key(), h.m_203334_())));
        return set;
    }

    /** Replaces every tag of this registry and binds them on the holders (the tag loader's last step). */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<Holder<T>, List<TagKey<T>>> perHolder = new IdentityHashMap<>();
        byLocation.values().forEach(h -> perHolder.put(h, new ArrayList<>()));
        // This stub silently skips a member that is not a holder of this registry, while the game
        // throws IllegalStateException for it.
        newTags.forEach((tag, members) -> members.forEach(m -> { if (perHolder.containsKey(m)) perHolder.get(m).add(tag); }));
        perHolder.forEach((h, t) -> ((Holder.Reference<T>) h).bindTags(t));
        tags = new LinkedHashMap<>(newTags);
    }

    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
