// Stand-in of Minecraft 1.20.1 (not the game): LongTag, an NBT long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long v) { super(TAG_LONG, v); }

    public static LongTag valueOf(long v) { return new LongTag(v); }
}
