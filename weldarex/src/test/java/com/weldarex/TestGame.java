package com.weldarex;

import java.nio.file.Path;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** Starts the stand-in host once per test run (client side, as the integrated game) in the working directory. */
final class TestGame {
    private TestGame() {
    }

    static MinecraftServer server() {
        return Main.start("client", Path.of("").toAbsolutePath());
    }

    static ServerLevel overworld() {
        return server().m_129783_();
    }
}
