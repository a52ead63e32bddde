// Stand-in of Minecraft 1.20.1 (not the game): BooleanProperty, a true/false state property.
package net.minecraft.world.level.block.state.properties;

import java.util.*;

public class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);

    protected BooleanProperty(String name) { super(name, Boolean.class); }

    public static BooleanProperty create(String name) { return new BooleanProperty(name); }

    public Collection<Boolean> getPossibleValues() { return VALUES; }
    public String getName(Boolean value) { return value.toString(); }
}
