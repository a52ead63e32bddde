// Stand-in host (not Forge): runs JUnit inside the booted host, so tests see the transformed classes.
package net.minecraftforge.bootstrap;

import org.junit.platform.launcher.LauncherInterceptor;

/** Boots the host as the integrated client (both sides' mixins) and makes its loader the context loader. */
public class HostLauncherInterceptor implements LauncherInterceptor {
    private final ClassLoader loader;

    public HostLauncherInterceptor() {
        loader = Host.boot("client");
    }

    @Override
    public <T> T intercept(Invocation<T> invocation) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            return invocation.proceed();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    @Override
    public void close() { }
}
