// Stand-in of Minecraft 1.20.1 (not the game): LocalPlayer, the player this client plays as.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    private GameType gameMode = GameType.SURVIVAL;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
    }

    @Override
    public boolean m_5833_() { // isSpectator
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() { // isCreative
        return gameMode == GameType.CREATIVE;
    }
}
