// Stand-in of Minecraft 1.20.1 (not the game): SavedData, world data written to <name>.dat when dirty.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import com.mojang.logging.LogUtils;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag); // save

    public void m_77762_() { dirty = true; } // setDirty

    /** When dirty: writes {data: save(...), DataVersion: 3465} and clears the flag. */
    public void save(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            LogUtils.getLogger().error("Could not save data {}", this, e);
        }
        dirty = false;
    }
}
