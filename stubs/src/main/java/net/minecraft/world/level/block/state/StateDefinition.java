// Stand-in of Minecraft 1.20.1 (not the game): StateDefinition, every combination of an owner's property values.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableList;
import java.util.*;

/**
 * States are enumerated in the order properties were added, with the last property varying
 * fastest; the game's StateDefinition sorts its properties by name first, so the state order, and
 * with it any(), can differ.
 */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final List<net.minecraft.world.level.block.state.properties.Property<?>> properties;
    private final ImmutableList<S> states;

    private StateDefinition(O owner, List<net.minecraft.world.level.block.state.properties.Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        List<Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (net.minecraft.world.level.block.state.properties.Property<?> p : properties) {
            List<Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>>, S> table = new HashMap<>();
        ImmutableList.Builder<S> all = ImmutableList.builder();
        for (Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> c : combos) {
            S state = factory.create(owner, c);
            table.put(c, state);
            all.add(state);
        }
        this.states = all.build();
        for (S s : states) s.setSiblings(table);
    }

    public ImmutableList<S> m_61056_() { return states; } // getPossibleStates
    public S any() { return states.get(0); }

    public interface Factory<O, S> {
        S create(O owner, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final List<net.minecraft.world.level.block.state.properties.Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * Rejects only duplicate names; the game's builder also rejects names outside lowercase
         * letters, digits and underscore, and properties with fewer than two values.
         */
        public Builder<O, S> add(net.minecraft.world.level.block.state.properties.Property<?>... props) {
            for (net.minecraft.world.level.block.state.properties.Property<?> p : props) {
                for (net.minecraft.world.level.block.state.properties.Property<?> q : properties) {
                    if (q.getName().equals(p.getName())) throw new IllegalArgumentException(owner + " has duplicate property " + p.getName());
                }
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) { return new StateDefinition<>(owner, properties, factory); }
    }
}
