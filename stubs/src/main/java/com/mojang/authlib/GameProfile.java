// Stand-in of Minecraft 1.20.1 (not the game): GameProfile, a player's id and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) { }
