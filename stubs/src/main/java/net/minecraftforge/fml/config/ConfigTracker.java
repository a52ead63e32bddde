// Stand-in of Forge 47 (not Forge): ConfigTracker, opens, corrects and saves the registered config files.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigTracker.class);

    private final List<ModConfig> configs = new ArrayList<>();

    private ConfigTracker() {
    }

    void track(ModConfig config) {
        for (ModConfig other : configs) {
            if (other.getFileName().equals(config.getFileName()) && other.getType() == config.getType()) {
                throw new IllegalStateException("Config file " + config.getFileName() + " is registered twice");
            }
        }
        configs.add(config);
    }

    public List<ModConfig> configs() {
        return List.copyOf(configs);
    }

    /**
     * Loads every config of the type from the directory. A missing file is created empty and then filled with
     * the defaults and comments; entries that are missing, invalid or unknown are corrected and the file saved.
     */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : configs) {
            if (config.getType() == type && config.getConfigData() == null) openConfig(config, dir);
        }
    }

    private void openConfig(ModConfig config, Path dir) {
        Path file = dir.resolve(config.getFileName()).toAbsolutePath().normalize();
        LOGGER.debug("Loading config file type {} at {} for {}", config.getType(), config.getFileName(), config.getModId());
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create the config directory " + file.getParent(), e);
        }
        CommentedFileConfig data = CommentedFileConfig.builder(file)
                .sync()
                .preserveInsertionOrder()
                .onFileNotFound(FileNotFoundAction.CREATE_EMPTY)
                .writingMode(WritingMode.REPLACE)
                .build();
        data.load();
        IConfigSpec<?> spec = config.getSpec();
        if (!spec.isCorrect(data)) {
            LOGGER.warn("Configuration file {} is not correct. Correcting", file);
            spec.correct(data);
            data.save();
        }
        config.setConfigData(data, file);
        config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
    }

    /** Closes every loaded config of the type (its values read as defaults again until reloaded). */
    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs) {
            if (config.getType() == type && config.getConfigData() instanceof CommentedFileConfig file) {
                file.close();
                config.setConfigData(null, null);
            }
        }
    }
}
