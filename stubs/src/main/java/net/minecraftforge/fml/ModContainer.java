// Stand-in of Forge 47 (not Forge): ModContainer, one loaded mod: id, mod bus, instance, configs.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Unlike Forge, where ModContainer is abstract and built from the mod's IModInfo, this class is
 * concrete, built from id, version and root, and owns a plain EventBus.
 */
public class ModContainer {
    private final String modId;
    private final String version;
    private final Path root;
    private final EventBus eventBus;
    private final Map<ModConfig.Type, ModConfig> configs = new EnumMap<>(ModConfig.Type.class);
    private final List<String> subscribers = new ArrayList<>();
    private Object mod;

    public ModContainer(String modId, String version, Path root) {
        this.modId = modId;
        this.version = version;
        this.root = root;
        this.eventBus = new EventBus(modId);
    }

    public String getModId() {
        return modId;
    }

    public String getVersion() {
        return version;
    }

    /** The class-path root holding the mod's META-INF/mods.toml and classes. */
    public Path getRoot() {
        return root;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public Object getMod() {
        return mod;
    }

    void setMod(Object mod) {
        this.mod = mod;
    }

    public void addConfig(ModConfig config) {
        configs.put(config.getType(), config);
    }

    /** Classes registered through @Mod.EventBusSubscriber, as "bus: class". */
    public List<String> getSubscribers() {
        return subscribers;
    }

    @Override
    public String toString() {
        return "ModContainer[" + modId + " " + version + "]";
    }
}
