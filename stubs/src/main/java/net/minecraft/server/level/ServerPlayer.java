// Stand-in of Minecraft 1.20.1 (not the game): ServerPlayer, a server-side player: its server, game mode (creative/spectator) and advancements.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public MinecraftServer f_8924_; // server
    public ServerPlayerGameMode f_8941_; // gameMode

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        // The player starts at the origin with yaw 0 here, while the game uses the level's shared
        // spawn position and angle.
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        onUpdateAbilities();
    }

    public PlayerAdvancements m_8960_() { return f_8924_.m_129889_().getPlayerAdvancements(this); } // getAdvancements

    public ServerLevel m_284548_() { return (ServerLevel) level(); } // serverLevel

    @Override
    public MinecraftServer m_20194_() { return f_8924_; } // getServer

    /** Switches game mode and the abilities that come with it (creative: instabuild/invulnerable/mayfly). */
    public boolean setGameMode(GameType type) {
        if (!f_8941_.changeGameModeForPlayer(type)) return false;
        onUpdateAbilities();
        if (type == GameType.SPECTATOR) stopRiding();
        return true;
    }

    public void onUpdateAbilities() {
        GameType type = f_8941_.m_9290_();
        var abilities = m_150110_();
        abilities.f_35937_ = type == GameType.CREATIVE;
        abilities.invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        abilities.mayfly = abilities.invulnerable;
        abilities.mayBuild = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        if (!abilities.mayfly) abilities.flying = false;
        if (type == GameType.SPECTATOR) abilities.flying = true;
    }

    @Override
    public boolean m_5833_() { return f_8941_ != null && f_8941_.m_9290_() == GameType.SPECTATOR; } // isSpectator

    @Override
    public boolean m_7500_() { return f_8941_ != null && f_8941_.m_9290_() == GameType.CREATIVE; } // isCreative

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", f_8941_.m_9290_().ordinal());
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        if (tag.m_128441_("playerGameType") && f_8941_ != null) {
            GameType[] types = GameType.values();
            int id = tag.m_128451_("playerGameType");
            // An id out of range leaves the mode unchanged here, while the game reads an unknown
            // id as survival.
            if (id >= 0 && id < types.length) setGameMode(types[id]);
        }
    }
}
