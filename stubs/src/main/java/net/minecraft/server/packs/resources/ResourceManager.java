// Stand-in of Minecraft 1.20.1 (not the game): ResourceManager, reads data/ and assets/ of every class-path root (directories and jars).
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

/**
 * This stub is a class that scans class-path roots, while in the game ResourceManager is an
 * interface backed by the enabled packs.
 */
public class ResourceManager {
    /** Resource path ("data/ns/...") -> the file in each root holding it, in class-path order. */
    private final Map<String, List<Path>> files = new TreeMap<>();

    public ResourceManager(Collection<Path> roots) {
        for (Path root : roots) {
            try {
                Path base = Files.isDirectory(root) ? root : root.toString().endsWith(".jar") ? FileSystems.newFileSystem(root).getPath("/") : null;
                for (String top : List.of("data", "assets")) {
                    if (base == null || !Files.isDirectory(base.resolve(top))) continue;
                    try (Stream<Path> walk = Files.walk(base.resolve(top))) {
                        walk.filter(Files::isRegularFile).forEach(p -> files.computeIfAbsent(base.relativize(p).toString().replace('\\', '/'), k -> new ArrayList<>()).add(p));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot scan " + root, e);
            }
        }
    }

    /** Every root of the class path: where the loaders find data/, assets/ or META-INF/mods.toml, plus java.class.path. */
    public static ResourceManager fromClassPath() {
        Set<Path> roots = new LinkedHashSet<>();
        for (ClassLoader loader : new LinkedHashSet<>(Arrays.asList(Thread.currentThread().getContextClassLoader(), ResourceManager.class.getClassLoader()))) {
            for (String marker : List.of("data", "assets", "META-INF/mods.toml")) {
                try {
                    for (URL url : Collections.list(loader.getResources(marker))) {
                        String s = url.toString();
                        if (s.startsWith("jar:file:")) roots.add(Paths.get(new URL(s.substring(4, s.indexOf("!/"))).toURI()));
                        else if (s.startsWith("file:")) roots.add(Paths.get(url.toURI()).getParent().resolve(marker.contains("/") ? ".." : ".").normalize());
                    }
                } catch (Exception ignored) {
                }
            }
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) if (!entry.isEmpty()) roots.add(Paths.get(entry));
        Set<Path> unique = new LinkedHashSet<>();
        roots.forEach(r -> unique.add(r.toAbsolutePath().normalize()));
        return new ResourceManager(unique);
    }

    /** Every data/<ns>/<folder>/**.json keyed ns:path-without-.json; the first root holding an id wins. */
    public Map<ResourceLocation, JsonElement> listJson(String folder) {
        Map<ResourceLocation, JsonElement> result = new LinkedHashMap<>();
        listJsonStack(folder).forEach((id, stack) -> result.put(id, stack.get(0)));
        return result;
    }

    /** Like listJson, with every file of an id in class-path order (tags merge them). */
    public Map<ResourceLocation, List<JsonElement>> listJsonStack(String folder) {
        Map<ResourceLocation, List<JsonElement>> result = new LinkedHashMap<>();
        files.forEach((path, found) -> {
            String[] p = path.split("/", 3);
            if (!p[0].equals("data") || p.length < 3 || !p[2].startsWith(folder + "/") || !path.endsWith(".json")) return;
            ResourceLocation id = ResourceLocation.m_135820_(p[1] + ":" + p[2].substring(folder.length() + 1, p[2].length() - 5));
            if (id == null) return;
            List<JsonElement> stack = new ArrayList<>();
            for (Path file : found) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    stack.add(JsonParser.parseReader(reader));
                } catch (Exception e) {
                    throw new IllegalStateException("Couldn't parse data file " + path, e);
                }
            }
            result.put(id, stack);
        });
        return result;
    }

    /** Opens assets/<ns>/<path> (else data/<ns>/<path>) from the first root holding it. */
    public Optional<InputStream> open(ResourceLocation fullPath) {
        // Lookup falls back from assets to data here, while the game keeps client assets and
        // server data in separate resource managers.
        for (String top : List.of("assets/", "data/")) {
            List<Path> found = files.get(top + fullPath.m_135827_() + "/" + fullPath.m_135815_());
            if (found != null) {
                try {
                    return Optional.of(Files.newInputStream(found.get(0)));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return Optional.empty();
    }
}
