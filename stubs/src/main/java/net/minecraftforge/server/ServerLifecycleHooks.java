// Stand-in of Forge 47 (not Forge): ServerLifecycleHooks, knows the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    /** Main sets it when the server starts and clears it when the server stops. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
