// Stand-in of Minecraft 1.20.1 (not the game): AttributeInstance, an entity's base value plus modifiers, computed as the game does.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<AttributeModifier.Operation, Set<AttributeModifier>> modifiersByOperation = new EnumMap<>(AttributeModifier.Operation.class);
    private final Map<UUID, AttributeModifier> modifierById = new LinkedHashMap<>();
    private final Set<AttributeModifier> permanentModifiers = new LinkedHashSet<>();
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;
    private final Consumer<AttributeInstance> onDirty;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.getDefaultValue();
        for (AttributeModifier.Operation op : AttributeModifier.Operation.values()) modifiersByOperation.put(op, new LinkedHashSet<>());
    }

    public Attribute getAttribute() { return attribute; }

    public double m_22115_() { return baseValue; } // getBaseValue

    public void m_22100_(double value) { // setBaseValue
        if (value != baseValue) {
            baseValue = value;
            setDirty();
        }
    }

    public AttributeModifier getModifier(UUID id) { return modifierById.get(id); }

    private void addModifier(AttributeModifier modifier) {
        if (modifierById.putIfAbsent(modifier.getId(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiersByOperation.get(modifier.getOperation()).add(modifier);
        setDirty();
    }

    public void addTransientModifier(AttributeModifier modifier) { addModifier(modifier); }

    public void m_22118_(AttributeModifier modifier) { // addPermanentModifier
        addModifier(modifier);
        permanentModifiers.add(modifier);
    }

    protected void setDirty() {
        dirty = true;
        if (onDirty != null) onDirty.accept(this);
    }

    public void removeModifier(AttributeModifier modifier) {
        modifiersByOperation.get(modifier.getOperation()).remove(modifier);
        modifierById.remove(modifier.getId());
        permanentModifiers.remove(modifier);
        setDirty();
    }

    public void m_22120_(UUID id) { // removeModifier
        AttributeModifier modifier = getModifier(id);
        if (modifier != null) removeModifier(modifier);
    }

    public void removeModifier(UUID id) { m_22120_(id); }

    public void m_22132_() { // removeModifiers
        for (AttributeModifier modifier : new ArrayList<>(modifierById.values())) removeModifier(modifier);
    }

    public double m_22135_() { // getValue
        if (dirty) {
            cachedValue = calculateValue();
            dirty = false;
        }
        return cachedValue;
    }

    private double calculateValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiersByOperation.get(AttributeModifier.Operation.ADDITION)) base += m.getAmount();
        double value = base;
        for (AttributeModifier m : modifiersByOperation.get(AttributeModifier.Operation.MULTIPLY_BASE)) value += base * m.getAmount();
        for (AttributeModifier m : modifiersByOperation.get(AttributeModifier.Operation.MULTIPLY_TOTAL)) value *= 1.0D + m.getAmount();
        return attribute.sanitizeValue(value);
    }

    public void replaceFrom(AttributeInstance other) {
        baseValue = other.baseValue;
        modifierById.clear();
        permanentModifiers.clear();
        for (Set<AttributeModifier> set : modifiersByOperation.values()) set.clear();
        // This goes through addModifier, so onDirty runs once per copied modifier and once more
        // below; the game's replaceFrom copies the collections directly and notifies once.
        for (AttributeModifier m : other.modifierById.values()) addModifier(m);
        permanentModifiers.addAll(other.permanentModifiers);
        setDirty();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // An attribute with no registry key is saved under the name "null" here, where the game
        // calls toString on the null key and throws.
        tag.m_128359_("Name", String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ATTRIBUTE.m_7981_(attribute)));
        tag.m_128347_("Base", baseValue);
        if (!permanentModifiers.isEmpty()) {
            ListTag list = new ListTag();
            for (AttributeModifier m : permanentModifiers) list.add(m.save());
            tag.m_128365_("Modifiers", list);
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        if (tag.m_128441_("Modifiers")) {
            ListTag list = tag.m_128437_("Modifiers", 10);
            for (int i = 0; i < list.size(); i++) {
                AttributeModifier m = AttributeModifier.load(list.m_128728_(i));
                if (m != null) {
                    AttributeModifier old = modifierById.get(m.getId());
                    if (old != null) removeModifier(old);
                    m_22118_(m);
                }
            }
        }
        setDirty();
    }
}
