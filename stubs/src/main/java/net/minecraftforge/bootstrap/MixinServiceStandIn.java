// Stand-in host (not Forge): the Mixin service of the plain-JVM host.
package net.minecraftforge.bootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;
import org.spongepowered.asm.launch.platform.IMixinPlatformAgent;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformManager;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/** Mixin service over {@link TransformingClassLoader}: bytecode from the class path, classes through the loader. */
@SuppressWarnings("deprecation") // wire() and getClassPath() are deprecated in Mixin but still called
public class MixinServiceStandIn extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IClassTracker {
    private static final List<String> PROBLEMS = new CopyOnWriteArrayList<>();
    private IConsumer<Phase> phaseConsumer;
    private IMixinTransformerFactory transformerFactory;
    private IMixinTransformer transformer;

    /** What Mixin has logged so far as an error, and its warnings about missing @Mixin targets. */
    public static List<String> problems() { return List.copyOf(PROBLEMS); }

    @Override public String getName() { return "StandIn"; }
    @Override public boolean isValid() { return true; }

    @Override
    public void offer(IMixinInternal internal) {
        super.offer(internal);
        if (internal instanceof IMixinTransformerFactory factory) transformerFactory = factory;
    }

    /** The one transformer of this JVM (Mixin refuses a second one). */
    public synchronized IMixinTransformer transformer() {
        if (transformer == null) {
            if (transformerFactory == null) throw new IllegalStateException("Mixin offered no transformer factory");
            transformer = transformerFactory.createTransformer();
        }
        return transformer;
    }

    @Override
    public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        this.phaseConsumer = phaseConsumer;
    }

    /** Moves the environment to the DEFAULT phase, where configs without a phase are selected. */
    public void enterDefaultPhase() {
        if (phaseConsumer == null) throw new IllegalStateException("Mixin never wired the service");
        phaseConsumer.accept(Phase.DEFAULT);
    }

    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return this; }
    /** Mixin -> classes it was applied to, for the start's printout. */
    static final Map<String, Set<String>> APPLIED = new java.util.TreeMap<>();

    @Override public IMixinAuditTrail getAuditTrail() {
        return new IMixinAuditTrail() {
            @Override public void onApply(String className, String mixinName) {
                APPLIED.computeIfAbsent(mixinName, k -> new java.util.TreeSet<>()).add(className);
            }
            @Override public void onPostProcess(String className) { }
            @Override public void onGenerate(String className, String generatorName) { }
        };
    }
    @Override public Collection<String> getPlatformAgents() { return List.of(SideAgent.class.getName()); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return Host.current().getResourceAsStream(name); }
    @Override protected ILogger createLogger(String name) { return new Slf4jLogger(name); }

    // IClassProvider
    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, Host.current());
    }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, MixinServiceStandIn.class.getClassLoader());
    }

    // IClassBytecodeProvider
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES);
    }
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int flags) throws ClassNotFoundException, IOException {
        byte[] bytes = Host.current().readClassBytes(name.replace('/', '.'));
        if (bytes == null) throw new ClassNotFoundException(name);
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, flags);
        return node;
    }

    // IClassTracker
    @Override public void registerInvalidClass(String name) { }
    @Override public boolean isClassLoaded(String name) { return Host.current().isLoaded(name.replace('/', '.')); }
    @Override public String getClassRestrictions(String name) { return ""; }

    /** The only platform agent: it tells Mixin the side chosen at boot (getSideName is final in the base). */
    public static class SideAgent implements IMixinPlatformServiceAgent {
        @Override public AcceptResult accept(MixinPlatformManager manager, IContainerHandle handle) { return AcceptResult.REJECTED; }
        @Override public String getPhaseProvider() { return null; }
        @Override public void prepare() { }
        @Override public void initPrimaryContainer() { }
        @Override public void inject() { }
        @Override public void init() { }
        @Override public String getSideName() { return Host.side().toUpperCase(java.util.Locale.ROOT); }
        @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
        @Override public void wire(Phase phase, IConsumer<Phase> phaseConsumer) { }
        @Override public void unwire() { }
    }

    /** Mixin's logging over slf4j; errors and missing targets are kept so that {@link Host#audit()} can fail. */
    static class Slf4jLogger extends LoggerAdapterAbstract {
        private final Logger log;

        Slf4jLogger(String name) {
            super(name);
            log = LoggerFactory.getLogger(name);
        }

        @Override public String getType() { return "slf4j"; }
        @Override public void catching(Level level, Throwable t) { log(level, "Catching " + t, t); }
        @Override public void log(Level level, String message, Throwable t) { log(level, message, new Object[] {t}); }
        @Override public <T extends Throwable> T throwing(T t) { log(Level.WARN, "Throwing " + t, t); return t; }

        @Override
        public void log(Level level, String message, Object... args) {
            if (level == Level.INFO && getId().equals("mixin.audit")) level = Level.DEBUG; // one line per target
            if (level == Level.ERROR || level == Level.FATAL || level == Level.WARN && message.startsWith("@Mixin target ")) {
                PROBLEMS.add(MessageFormatter.arrayFormat(message, args).getMessage());
            }
            switch (level) {
                case TRACE -> log.trace(message, args);
                case DEBUG -> log.debug(message, args);
                case INFO -> log.info(message, args);
                case WARN -> log.warn(message, args);
                default -> log.error(message, args);
            }
        }
    }
}
