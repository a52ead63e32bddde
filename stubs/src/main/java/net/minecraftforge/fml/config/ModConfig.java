// Stand-in of Forge 47 (not Forge): ModConfig, one config file a mod registered (type, spec, file name, data).
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.CommentedConfig;
import net.minecraftforge.fml.ModContainer;

public class ModConfig {
    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;
    private final ModContainer container;
    private CommentedConfig configData;
    private Path fullPath;

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
        this.container = container;
        ConfigTracker.INSTANCE.track(this);
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    @SuppressWarnings("unchecked")
    public <T extends IConfigSpec<T>> IConfigSpec<T> getSpec() {
        return (IConfigSpec<T>) spec;
    }

    public String getModId() {
        return container.getModId();
    }

    public ModContainer getContainer() {
        return container;
    }

    public CommentedConfig getConfigData() {
        return configData;
    }

    /** The file the data was loaded from (null before loading). */
    public Path getFullPath() {
        return fullPath;
    }

    void setConfigData(CommentedConfig data, Path path) {
        this.configData = data;
        this.fullPath = path;
        spec.acceptConfig(data);
    }

    public enum Type {
        /** Loaded from <gameDir>/config when mods load; both sides. */
        COMMON,
        /** Loaded from <gameDir>/config on the client only. */
        CLIENT,
        /** Loaded per world from <world>/serverconfig when the server starts. */
        SERVER;
    }
}
