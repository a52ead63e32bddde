// Stand-in of Minecraft 1.20.1 (not the game): LongArrayTag, an NBT long array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * The game's LongArrayTag is a List of LongTag; this stub is no List.
 */
public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    public byte getId() { return TAG_LONG_ARRAY; }
    public long[] getAsArray() { return data; }
    public Tag m_6426_() { return new LongArrayTag(data.clone()); }
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }
    @Override public String toString() { return Arrays.toString(data).replace("[", "[L;").replace(" ", ""); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
