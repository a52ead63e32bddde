// Stand-in of Minecraft 1.20.1 (not the game): NonNullList, a list refusing nulls (fixed size with a default, or growable).
package net.minecraft.core;

import java.util.*;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) { this.list = list; }

    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) { return new NonNullList<>(Arrays.asList(Collections.nCopies(size, Objects.requireNonNull(defaultValue)).toArray((E[]) new Object[0]))); } // withSize

    public E get(int i) { return list.get(i); }
    public E set(int i, E value) { return list.set(i, Objects.requireNonNull(value)); }
    public void add(int i, E value) { list.add(i, Objects.requireNonNull(value)); }
    public E remove(int i) { return list.remove(i); }
    public int size() { return list.size(); }
}
