// Stand-in of Minecraft 1.20.1 (not the game): IntArrayTag, an NBT int array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * The game's IntArrayTag is a List of IntTag; this stub is no List.
 */
public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public byte getId() { return TAG_INT_ARRAY; }
    public int[] getAsArray() { return data; }
    public Tag m_6426_() { return new IntArrayTag(data.clone()); }
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }
    @Override public String toString() { return Arrays.toString(data).replace("[", "[I;").replace(" ", ""); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
