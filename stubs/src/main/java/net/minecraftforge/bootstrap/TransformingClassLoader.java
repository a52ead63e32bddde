// Stand-in host (not Forge): the class loader that passes game and mod classes through Mixin.
package net.minecraftforge.bootstrap;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Defines the game, Forge and mod classes itself (bytes from the parent's class path, run through the
 * Mixin transformer); libraries, the JDK, Mixin, JUnit and this host package come from the parent.
 */
public final class TransformingClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    private static final String[] OWN = {
        "net.minecraft.", "com.mojang.", "net.minecraftforge.", "com.weldarex.", "org.spongepowered.asm.synthetic."
    };

    private volatile IMixinTransformer transformer;

    public TransformingClassLoader(ClassLoader parent) {
        super("standin-host", parent);
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    /** True for the classes this loader defines (and transforms) itself. */
    public static boolean isTransformed(String name) {
        if (name.startsWith("net.minecraftforge.bootstrap.")) return false;
        for (String prefix : OWN) if (name.startsWith(prefix)) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isTransformed(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) c = findClass(name);
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (!isTransformed(name)) throw new ClassNotFoundException(name);
        byte[] bytes = readClassBytes(name);
        IMixinTransformer t = transformer;
        if (t != null) {
            bytes = bytes == null ? t.generateClass(MixinEnvironment.getCurrentEnvironment(), name)
                                  : t.transformClassBytes(name, name, bytes);
        }
        if (bytes == null) throw new ClassNotFoundException(name);
        return defineClass(name, bytes, 0, bytes.length);
    }

    /** The untransformed bytes of a class on the class path, or null. */
    public byte[] readClassBytes(String name) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read class " + name, e);
        }
    }

    public boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }
}
