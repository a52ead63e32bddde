// Stand-in of Minecraft 1.20.1 (not the game): CompoundTag, a named map of NBT tags (missing or mistyped keys read as 0/""/empty).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.*;

public class CompoundTag implements Tag {
    /**
     * Entries keep insertion order here, so getAllKeys, write and toString follow the order of the
     * puts; the real class keeps a HashMap, whose order follows the key hashes.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return TAG_COMPOUND; }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean m_128456_() { return tags.isEmpty(); } // isEmpty
    public Tag m_128423_(String k) { return tags.get(k); } // get
    public boolean m_128441_(String k) { return tags.containsKey(k); } // contains
    public byte getTagType(String k) { Tag t = tags.get(k); return t == null ? TAG_END : t.getId(); }
    public void m_128473_(String k) { tags.remove(k); } // remove

    public boolean contains(String k, int type) {
        int id = getTagType(k);
        return id == type || type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    /**
     * A null value throws NullPointerException here, while the real put throws
     * IllegalArgumentException naming the key.
     */
    public Tag m_128365_(String k, Tag v) { return tags.put(k, Objects.requireNonNull(v, "Invalid null NBT value")); } // put
    public void putByte(String k, byte v) { tags.put(k, ByteTag.valueOf(v)); }
    public void m_128405_(String k, int v) { tags.put(k, IntTag.valueOf(v)); } // putInt
    public void m_128356_(String k, long v) { tags.put(k, LongTag.valueOf(v)); } // putLong
    public void m_128350_(String k, float v) { tags.put(k, FloatTag.valueOf(v)); } // putFloat
    public void m_128347_(String k, double v) { tags.put(k, DoubleTag.valueOf(v)); } // putDouble
    public void m_128359_(String k, String v) { tags.put(k, StringTag.valueOf(v)); } // putString
    public void m_128379_(String k, boolean v) { tags.put(k, ByteTag.valueOf(v)); } // putBoolean
    public void putIntArray(String k, int[] v) { tags.put(k, new IntArrayTag(v)); }
    public void m_128388_(String k, long[] v) { tags.put(k, new LongArrayTag(v)); } // putLongArray

    public void m_128362_(String k, UUID id) { // putUUID
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        putIntArray(k, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public UUID m_128342_(String k) { // getUUID
        // A missing or non-int-array entry reads as an empty array and fails with a found length
        // of 0; the real getUUID fails on the wrong tag type before any length check.
        int[] a = getIntArray(k);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public boolean m_128403_(String k) { return getIntArray(k).length == 4; } // hasUUID

    private Number number(String k) { return tags.get(k) instanceof NumericTag n ? n.getAsNumber() : 0; }
    public byte getByte(String k) { return number(k).byteValue(); }
    public int m_128451_(String k) { return number(k).intValue(); } // getInt
    public long m_128454_(String k) { return number(k).longValue(); } // getLong
    public float m_128457_(String k) { return number(k).floatValue(); } // getFloat
    public double m_128459_(String k) { return number(k).doubleValue(); } // getDouble
    public boolean m_128471_(String k) { return getByte(k) != 0; } // getBoolean
    public String m_128461_(String k) { return tags.get(k) instanceof StringTag s ? s.getAsString() : ""; } // getString
    public int[] getIntArray(String k) { return tags.get(k) instanceof IntArrayTag t ? t.getAsArray() : new int[0]; }
    public long[] m_128467_(String k) { return tags.get(k) instanceof LongArrayTag t ? t.getAsArray() : new long[0]; } // getLongArray
    public CompoundTag m_128469_(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound

    public ListTag m_128437_(String k, int type) { // getList
        return tags.get(k) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    public CompoundTag m_6426_() { // copy
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        tags.forEach((k, v) -> j.add((k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)) + ":" + v));
        return j.toString();
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
