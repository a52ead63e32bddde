// Stand-in host (not Forge): boots Mixin in a plain JVM and applies the mods' mixin configs.
package net.minecraftforge.bootstrap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/** One boot per JVM: the transforming loader with Mixin set up for the chosen side. */
public final class Host {
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static TransformingClassLoader loader;   // set as soon as boot starts
    private static TransformingClassLoader booted;   // set when boot has finished
    private static String side = "server";

    private Host() { }

    /** Boots the host for "client" or "server"; later calls return the loader of the first boot. */
    public static synchronized TransformingClassLoader boot(String requestedSide) {
        String wanted = requestedSide == null ? "server" : requestedSide.toLowerCase(Locale.ROOT);
        if (!wanted.equals("client") && !wanted.equals("server")) {
            throw new IllegalArgumentException("side must be client or server, not " + requestedSide);
        }
        if (booted != null) {
            if (!wanted.equals(side)) System.err.println("[host] already booted as " + side + ", not " + wanted);
            Thread.currentThread().setContextClassLoader(booted);
            return booted;
        }
        if (loader != null) throw new IllegalStateException("an earlier host boot failed");
        side = wanted;
        loader = new TransformingClassLoader(Host.class.getClassLoader());
        System.setProperty("mixin.service", MixinServiceStandIn.class.getName());

        MixinBootstrap.init();
        MixinServiceStandIn service = (MixinServiceStandIn) MixinService.getService();
        MixinEnvironment.Side mixinSide = wanted.equals("client") ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER;
        MixinEnvironment.getCurrentEnvironment().setSide(mixinSide);
        for (String config : mixinConfigs()) Mixins.addConfiguration(config);
        service.enterDefaultPhase();
        MixinEnvironment.getCurrentEnvironment().setSide(mixinSide);
        IMixinTransformer transformer = service.transformer();
        transformer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), "-"); // selects the configs now
        loader.setTransformer(transformer);

        booted = loader;
        Thread.currentThread().setContextClassLoader(booted);
        return booted;
    }

    /** The booted loader. */
    public static synchronized TransformingClassLoader loader() {
        if (booted == null) throw new IllegalStateException("host not booted");
        return booted;
    }

    /** "client" or "server". */
    public static String side() {
        return side;
    }

    static TransformingClassLoader current() {
        if (loader == null) throw new IllegalStateException("host not booted");
        return loader;
    }

    /**
     * Mixin's audit: force-loads every target class of the selected mixins through the loader. Throws if
     * Mixin has logged any error since boot (a mixin that did not apply, a target that could not load)
     * or has not found a @Mixin target class.
     */
    public static void audit() {
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader());
        try {
            MixinEnvironment.getCurrentEnvironment().audit();
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
        List<String> problems = MixinServiceStandIn.problems();
        if (!problems.isEmpty()) throw new IllegalStateException("Mixin audit failed:\n  " + String.join("\n  ", problems));
        System.out.println("Mixin audit passed: " + MixinServiceStandIn.APPLIED.size() + " mixins applied");
        MixinServiceStandIn.APPLIED.forEach((mixin, targets) -> System.out.println("  " + mixin + " -> " + targets));
    }

    /** The config="..." entries under [[mixins]] of every META-INF/mods.toml on the class path. */
    static Set<String> mixinConfigs() {
        Set<String> configs = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    boolean inMixins = false;
                    for (String line; (line = in.readLine()) != null; ) {
                        String trimmed = line.trim();
                        if (trimmed.startsWith("[")) inMixins = trimmed.equals("[[mixins]]");
                        Matcher m = CONFIG.matcher(line);
                        if (inMixins && m.find()) configs.add(m.group(1));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read META-INF/mods.toml", e);
        }
        return configs;
    }
}
