// Stand-in of Minecraft 1.20.1 (not the game): AttributeSupplier, the attribute set (and base values) an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import java.util.function.Consumer;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
        this.instances = Collections.unmodifiableMap(new LinkedHashMap<>(instances));
    }

    private AttributeInstance getAttributeInstance(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        // The message shows the description id here, through Attribute.toString; the game's
        // message shows the registry key.
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance;
    }

    public double getValue(Attribute attribute) { return getAttributeInstance(attribute).m_22135_(); }

    public double getBaseValue(Attribute attribute) { return getAttributeInstance(attribute).m_22115_(); }

    public AttributeInstance createInstance(Consumer<AttributeInstance> onDirty, Attribute attribute) {
        AttributeInstance template = instances.get(attribute);
        if (template == null) return null;
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.replaceFrom(template);
        return instance;
    }

    public Set<Attribute> attributes() { return instances.keySet(); }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new LinkedHashMap<>();
        private boolean instanceFrozen;

        public Builder() {
        }

        private AttributeInstance create(Attribute attribute) {
            AttributeInstance instance = new AttributeInstance(attribute, changed -> {
                // As at getAttributeInstance, the game's message names the registry key, not the
                // description id.
                if (instanceFrozen) throw new UnsupportedOperationException("Tried to change value for default attribute instance: " + attribute);
            });
            builder.put(attribute, instance);
            return instance;
        }

        public Builder add(Attribute attribute) {
            create(attribute);
            return this;
        }

        public AttributeSupplier.Builder m_22268_(Attribute attribute, double value) { // add
            create(attribute).m_22100_(value);
            return this;
        }

        public AttributeSupplier m_22265_() { // build
            instanceFrozen = true;
            return new AttributeSupplier(builder);
        }

    }
}
