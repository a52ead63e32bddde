// Stand-in of Forge 47 (not Forge): ForgeConfigSpec, a typed config layout over night-config data, with correction.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import net.minecraftforge.fml.config.IConfigSpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);

    private final Map<List<String>, String> levelComments;
    private final List<ValueSpec> values;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Map<List<String>, String> levelComments, List<ValueSpec> values) {
        this.levelComments = levelComments;
        this.values = values;
    }

    /**
     * Only stores the data and clears the value caches, unlike Forge, whose acceptConfig also runs
     * isCorrect on the new data and corrects an incorrect config before resetting caches.
     */
    @Override
    public void acceptConfig(CommentedConfig data) {
        this.childConfig = data;
        for (ValueSpec v : values) v.value.clearCache();
    }

    @Override
    public boolean isCorrect(CommentedConfig data) {
        return correct(data, true) == 0;
    }

    @Override
    public int correct(CommentedConfig data) {
        return correct(data, false);
    }

    /** The values in declaration order, with their paths (for the start printout). */
    public List<ConfigValue<?>> getValues() {
        // Returns a flat list in declaration order, unlike Forge's getValues, which returns an
        // UnmodifiableConfig keyed by value path.
        List<ConfigValue<?>> out = new ArrayList<>();
        for (ValueSpec v : values) out.add(v.value);
        return out;
    }

    /**
     * Removes entries the spec does not know, adds missing values with their defaults, replaces invalid values
     * by their corrected form (ranges clamp, lists drop bad elements, anything else takes the default) and
     * refreshes the comments. A dry run only counts (a stale comment counts there too, so the file is rewritten).
     */
    private int correct(CommentedConfig data, boolean dryRun) {
        int count = removeUnknown(data, new ArrayList<>(), dryRun);
        if (dryRun && count > 0) return count;
        for (ValueSpec spec : values) {
            List<String> path = spec.value.path;
            if (!data.contains(path)) {
                if (dryRun) return 1;
                LOGGER.warn("Config value {} was missing; set to its default {}", String.join(".", path), spec.defaultValue());
                data.set(path, spec.defaultValue());
                count++;
            } else {
                Object raw = data.get(path);
                if (!spec.test(raw)) {
                    if (dryRun) return 1;
                    Object fixed = spec.correct(raw);
                    LOGGER.warn("Config value {} was {}; corrected to {}", String.join(".", path), raw, fixed);
                    data.set(path, fixed);
                    count++;
                }
            }
            if (spec.comment != null && !sameComment(data.getComment(path), spec.comment)) {
                if (dryRun) return 1;
                data.setComment(path, spec.comment);
            }
        }
        for (Map.Entry<List<String>, String> e : levelComments.entrySet()) {
            if (data.contains(e.getKey()) && !sameComment(data.getComment(e.getKey()), e.getValue())) {
                if (dryRun) return 1;
                data.setComment(e.getKey(), e.getValue());
            }
        }
        return count;
    }

    private int removeUnknown(Config data, List<String> prefix, boolean dryRun) {
        int count = 0;
        for (String key : new ArrayList<>(data.valueMap().keySet())) {
            List<String> path = new ArrayList<>(prefix);
            path.add(key);
            Object value = data.get(Collections.singletonList(key));
            if (isValuePath(path)) continue;
            if (isSectionPath(path) && value instanceof Config sub) {
                count += removeUnknown(sub, path, dryRun);
                continue;
            }
            if (dryRun) return count + 1;
            LOGGER.warn("Config entry {} is not in the spec; removed", String.join(".", path));
            data.remove(Collections.singletonList(key));
            count++;
        }
        return count;
    }

    private boolean isValuePath(List<String> path) {
        for (ValueSpec v : values) if (v.value.path.equals(path)) return true;
        return false;
    }

    private boolean isSectionPath(List<String> path) {
        for (ValueSpec v : values) {
            if (v.value.path.size() > path.size() && v.value.path.subList(0, path.size()).equals(path)) return true;
        }
        return false;
    }

    private static boolean sameComment(String a, String b) {
        return normalize(a).equals(normalize(b));
    }

    private static String normalize(String s) {
        if (s == null) return "";
        StringBuilder out = new StringBuilder();
        for (String line : s.split("\r?\n")) out.append(line.trim()).append('\n');
        return out.toString().trim();
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    /** How one value is checked and corrected. */
    private static final class ValueSpec {
        final ConfigValue<?> value;
        final String comment;
        final Predicate<Object> validator;
        final Function<Object, Object> corrector;

        ValueSpec(ConfigValue<?> value, String comment, Predicate<Object> validator, Function<Object, Object> corrector) {
            this.value = value;
            this.comment = comment;
            this.validator = validator;
            this.corrector = corrector;
        }

        Object defaultValue() {
            Object d = value.getDefault();
            return d instanceof List<?> list ? new ArrayList<>(list) : d;
        }

        boolean test(Object raw) {
            return raw != null && validator.test(raw);
        }

        Object correct(Object raw) {
            Object fixed = corrector == null || raw == null ? null : corrector.apply(raw);
            return fixed != null ? fixed : defaultValue();
        }
    }

    public static class Builder {
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<ValueSpec> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        /** Enters a section; a pending comment becomes the section's comment. */
        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (comment.length > 0) levelComments.put(List.copyOf(currentPath), String.join("\n", comment));
            comment = new String[0];
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop 1 elements when we only had: []");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(V value, String extraComment, Predicate<Object> validator,
                Function<Object, Object> corrector) {
            String text = comment.length == 0 ? null : String.join("\n", comment);
            if (extraComment != null) text = text == null ? extraComment : text + "\n" + extraComment;
            values.add(new ValueSpec(value, text, validator, corrector));
            comment = new String[0];
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, true);
        }

        /** A list with invalid elements keeps its valid ones; a non-list (or a forbidden empty list) takes the default. */
        private <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator, boolean allowEmpty) {
            Predicate<Object> valid = o -> o instanceof List<?> list && (allowEmpty || !list.isEmpty())
                    && list.stream().allMatch(elementValidator);
            Function<Object, Object> fix = o -> {
                if (!(o instanceof List<?> list)) return null;
                List<Object> kept = new ArrayList<>(list);
                kept.removeIf(elementValidator.negate());
                return kept.isEmpty() && !allowEmpty ? null : kept;
            };
            return add(new ConfigValue<>(fullPath(path), () -> defaultValue), null, valid, fix);
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new LinkedHashMap<>(levelComments), new ArrayList<>(values));
            for (ValueSpec v : values) v.value.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private ForgeConfigSpec spec;
        private T cachedValue;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        /** The loaded value; the default while the config is not loaded (as in production Forge). */
        @Override
        public T get() {
            Objects.requireNonNull(spec, "Cannot get config value before spec is built");
            if (spec.childConfig == null) return defaultSupplier.get();
            if (cachedValue == null) {
                Object raw = spec.childConfig.get(path);
                cachedValue = raw == null ? defaultSupplier.get() : convert(raw);
            }
            return cachedValue;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        public void set(T value) {
            Objects.requireNonNull(spec, "Cannot set config value before spec is built");
            if (spec.childConfig == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.childConfig.set(path, value);
            cachedValue = null;
        }

        public void clearCache() {
            cachedValue = null;
        }

        @Override
        public String toString() {
            return String.join(".", path) + " = " + get();
        }
    }
}
