// Stand-in of Minecraft 1.20.1 (not the game): DimensionDataStorage, the SavedData of a level (cached; loaded from <folder>/<name>.dat).
package net.minecraft.world.level.storage;

import java.io.File;
import java.util.*;
import java.util.function.Function;
import java.util.function.Supplier;
import com.mojang.logging.LogUtils;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { // computeIfAbsent
        return (T) cache.computeIfAbsent(name, n -> {
            File file = new File(dataFolder, n + ".dat");
            if (file.exists()) {
                try {
                    // Passes the data tag on unchanged, while the game first upgrades older saves
                    // with its data fixer.
                    return load.apply(NbtIo.readCompressed(file).m_128469_("data"));
                } catch (Exception e) {
                    LogUtils.getLogger().error("Error loading saved data: {}", n, e);
                }
            }
            return create.get();
        });
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    /** Writes every dirty SavedData. */
    public void save() { cache.forEach((name, data) -> data.save(new File(dataFolder, name + ".dat"))); }
}
