// Stand-in of Minecraft 1.20.1 (not the game): ByteTag, an NBT byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte v) { super(TAG_BYTE, v); }

    public static ByteTag valueOf(byte v) { return new ByteTag(v); }
    public static ByteTag valueOf(boolean b) { return valueOf((byte) (b ? 1 : 0)); }
}
