// Stand-in of Minecraft 1.20.1 (not the game): ListTag, an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.*;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public byte getId() { return TAG_LIST; }
    public int getElementType() { return type; }
    public int size() { return list.size(); }
    public Tag get(int i) { return list.get(i); }

    /**
     * Unlike the game's ListTag, which refuses an end tag (id 0), this accepts a tag of any id.
     */
    private void check(Tag tag) {
        if (list.isEmpty()) type = tag.getId();
        else if (tag.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
    }

    public Tag set(int i, Tag tag) {
        if (list.size() == 1) type = tag.getId(); else check(tag);
        return list.set(i, tag);
    }

    public void add(int i, Tag tag) { check(tag); list.add(i, tag); }
    public Tag remove(int i) { return list.remove(i); }
    public CompoundTag m_128728_(int i) { return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound
    public double getDouble(int i) { return i >= 0 && i < size() && list.get(i) instanceof NumericTag n && n.getId() == TAG_DOUBLE ? n.getAsDouble() : 0; }
    public float getFloat(int i) { return i >= 0 && i < size() && list.get(i) instanceof NumericTag n && n.getId() == TAG_FLOAT ? n.getAsFloat() : 0; }
    public String getString(int i) { return i < 0 || i >= size() ? "" : list.get(i) instanceof StringTag s ? s.getAsString() : list.get(i).toString(); }

    public ListTag m_6426_() { // copy
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.m_6426_());
        return copy;
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    @Override public String toString() { return list.toString().replace(", ", ","); }
}
