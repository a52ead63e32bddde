// Stand-in of Forge 47 (not Forge): ModScanner, finds mods.toml files and reads a mod's class annotations with ASM.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/** Reads classes as bytes only: nothing is loaded while scanning. */
public final class ModScanner {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final String GAME_TEST_HOLDER = "Lnet/minecraftforge/gametest/GameTestHolder;";

    private ModScanner() {
    }

    /** One [[mods]] entry of a mods.toml, with the class-path root that holds the file. */
    public record ModInfo(String modId, String version, Path root) {
    }

    /** An @Mod.EventBusSubscriber class: its mod id ("" = the scanned mod), bus name and Dist names (empty = both). */
    public record Subscriber(String className, String modId, String bus, List<String> dists) {
    }

    public record ScanResult(Map<String, String> modClasses, List<Subscriber> subscribers, List<String> gameTestHolders) {
    }

    public static List<ModInfo> findMods(ClassLoader loader) {
        List<ModInfo> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                Path root = rootOf(url);
                Config toml;
                try (InputStream in = url.openStream()) {
                    toml = new TomlParser().parse(in);
                }
                List<Config> entries = toml.getOrElse("mods", List.of());
                for (Config entry : entries) {
                    mods.add(new ModInfo(entry.get("modId"), String.valueOf(entry.getOrElse("version", "0")), root));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read META-INF/mods.toml", e);
        }
        return mods;
    }

    private static Path rootOf(URL url) {
        try {
            URI uri = url.toURI();
            // Unlike Forge, which also loads mods packed in jar files, this accepts only a
            // mods.toml found in a directory on the file system, and one inside a jar throws here.
            if (!uri.getScheme().equals("file")) throw new IllegalStateException("Mods load from class-path directories only: " + url);
            return Path.of(uri).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Cannot locate the mod root of " + url, e);
        }
    }

    public static ScanResult scan(Path root) {
        Map<String, String> modClasses = new java.util.LinkedHashMap<>();
        List<Subscriber> subscribers = new ArrayList<>();
        List<String> holders = new ArrayList<>();
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot scan " + root, e);
        }
        for (Path file : classes) {
            byte[] bytes;
            try {
                bytes = Files.readAllBytes(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
                private String name;

                @Override
                public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                    this.name = name.replace('/', '.');
                }

                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    switch (descriptor) {
                        case MOD:
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String key, Object value) {
                                    if (key.equals("value")) modClasses.put((String) value, name);
                                }
                            };
                        case GAME_TEST_HOLDER:
                            holders.add(name);
                            return null;
                        case SUBSCRIBER:
                            return subscriberVisitor(name, subscribers);
                        default:
                            return null;
                    }
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
        return new ScanResult(modClasses, subscribers, holders);
    }

    private static AnnotationVisitor subscriberVisitor(String className, List<Subscriber> out) {
        String[] modId = {""};
        String[] bus = {"FORGE"};
        List<String> dists = new ArrayList<>();
        return new AnnotationVisitor(Opcodes.ASM9) {
            @Override
            public void visit(String key, Object value) {
                if (key.equals("modid")) modId[0] = (String) value;
            }

            @Override
            public void visitEnum(String key, String descriptor, String value) {
                if (key.equals("bus")) bus[0] = value;
            }

            @Override
            public AnnotationVisitor visitArray(String key) {
                if (!key.equals("value")) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitEnum(String k, String descriptor, String value) {
                        dists.add(value);
                    }
                };
            }

            @Override
            public void visitEnd() {
                out.add(new Subscriber(className, modId[0], bus[0], dists));
            }
        };
    }
}
