// Stand-in host (not Forge): the command-line entry that boots the host and starts the game side.
package net.minecraftforge.bootstrap;

import java.lang.reflect.InvocationTargetException;

/**
 * {@code Launcher [server|client] [fully.qualified.ClassToRun]}: boots the host for the side, runs
 * Mixin's audit, then calls {@code net.minecraft.server.Main.main(args)} through the host's loader with
 * the same arguments (args[0] is always the side).
 */
public final class Launcher {
    private Launcher() { }

    public static void main(String[] args) {
        String[] gameArgs = args.length > 0 ? args : new String[] {"server"};
        try {
            ClassLoader loader = Host.boot(gameArgs[0]);
            Host.audit();
            Class.forName("net.minecraft.server.Main", true, loader)
                .getMethod("main", String[].class)
                .invoke(null, (Object) gameArgs);
        } catch (Throwable t) {
            Throwable cause = t instanceof InvocationTargetException && t.getCause() != null ? t.getCause() : t;
            cause.printStackTrace();
            System.exit(1);
        }
    }
}
