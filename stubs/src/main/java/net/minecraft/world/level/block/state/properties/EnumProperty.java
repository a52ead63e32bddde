// Stand-in of Minecraft 1.20.1 (not the game): EnumProperty, an enum-valued state property.
package net.minecraft.world.level.block.state.properties;

import java.util.*;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    public Collection<T> getPossibleValues() { return values; }
    /**
     * Lower-cases the constant name, where the game's EnumProperty returns the value's serialized
     * name.
     */
    public String getName(T value) { return value.name().toLowerCase(Locale.ROOT); }
}
