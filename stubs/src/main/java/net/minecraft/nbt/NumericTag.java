// Stand-in of Minecraft 1.20.1 (not the game): NumericTag, the number tags (byte, short, int, long, float, double).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Unlike the game's NumericTag, there is no getAsByte, getAsShort, getAsInt or getAsLong; read
 * integers through getAsNumber.
 */
public abstract class NumericTag implements Tag {
    private final byte id;
    private final Number data;

    protected NumericTag(byte id, Number data) { this.id = id; this.data = data; }

    public byte getId() { return id; }
    public Tag m_6426_() { return this; }
    public Number getAsNumber() { return data; }
    public float getAsFloat() { return data.floatValue(); }
    public double getAsDouble() { return data.doubleValue(); }

    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(data.byteValue());
            case TAG_SHORT -> out.writeShort(data.shortValue());
            case TAG_INT -> out.writeInt(data.intValue());
            case TAG_LONG -> out.writeLong(data.longValue());
            case TAG_FLOAT -> out.writeFloat(data.floatValue());
            default -> out.writeDouble(data.doubleValue());
        }
    }

    @Override public String toString() { return data + " bs Lfd".substring(id, id + 1).trim(); }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
}
