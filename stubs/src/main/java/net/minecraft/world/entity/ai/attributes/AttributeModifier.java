// Stand-in of Minecraft 1.20.1 (not the game): AttributeModifier, an id'd change (add / multiply base / multiply total).
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;

public class AttributeModifier {
    private final double amount;
    private final Operation operation;
    private final Supplier<String> nameGetter;
    private final UUID id;

    /**
     * The game also has a constructor that takes no id and makes a random UUID; every modifier in
     * this stub needs an id.
     */
    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this(id, () -> name, amount, operation);
    }

    public AttributeModifier(UUID id, Supplier<String> nameGetter, double amount, Operation operation) {
        this.id = id;
        this.nameGetter = nameGetter;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getId() { return id; }

    public String getName() { return nameGetter.get(); }

    public Operation getOperation() { return operation; }

    public double getAmount() { return amount; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", getName());
        tag.m_128347_("Amount", amount);
        tag.m_128405_("Operation", operation.toValue());
        tag.m_128362_("UUID", id);
        return tag;
    }

    public static AttributeModifier load(CompoundTag tag) {
        try {
            return new AttributeModifier(tag.m_128342_("UUID"), tag.m_128461_("Name"), tag.m_128459_("Amount"),
                    Operation.fromValue(tag.m_128451_("Operation")));
        } catch (Exception e) {
            // A tag that fails to parse gives null silently here; the game also logs a warning
            // with the exception's message.
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof AttributeModifier other && id.equals(other.id);
    }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() {
        return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + getName() + "', id=" + id + "}";
    }

    public enum Operation {
        ADDITION(0), MULTIPLY_BASE(1), MULTIPLY_TOTAL(2);

        private final int value;

        Operation(int value) { this.value = value; }

        public int toValue() { return value; }

        public static Operation fromValue(int value) {
            for (Operation op : values()) if (op.value == value) return op;
            throw new IllegalArgumentException("No operation with value " + value);
        }
    }
}
