// Stand-in of Minecraft 1.20.1 (not the game): Raider, a patrolling monster that can belong to a raid wave.
package net.minecraft.world.entity.raid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.level.Level;

public abstract class Raider extends PatrollingMonster {
    protected Raid raid;
    private int wave;
    private boolean canJoinRaid;

    protected Raider(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }

    public abstract void applyRaidBuffs(int wave, boolean unused);

    public boolean m_37882_() { return canJoinRaid; } // canJoinRaid

    public void m_37897_(boolean value) { canJoinRaid = value; } // setCanJoinRaid

    public Raid m_37885_() { return raid; } // getCurrentRaid

    public Raid getCurrentRaid() { return raid; }

    public void setCurrentRaid(Raid raid) { this.raid = raid; }

    public int m_37887_() { return wave; } // getWave

    public void setWave(int wave) { this.wave = wave; }

    @Override
    public void m_6667_(DamageSource source) { // die
        // The killer is not recorded as a hero, and a patrol leader killed outside a raid gives no
        // Bad Omen; the game does both at this point.
        if (level() instanceof ServerLevel && raid != null) {
            if (m_33067_()) raid.removeLeader(wave);
            raid.removeFromRaid(this, false);
        }
        super.m_6667_(source);
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128405_("Wave", wave);
        tag.m_128379_("CanJoinRaid", canJoinRaid);
        if (raid != null) tag.m_128405_("RaidId", raid.m_37781_());
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        wave = tag.m_128451_("Wave");
        canJoinRaid = tag.m_128471_("CanJoinRaid");
        if (tag.m_128441_("RaidId") && level() instanceof ServerLevel server) {
            raid = Raids.of(server).get(tag.m_128451_("RaidId"));
            if (raid != null) raid.addWaveMob(wave, this, false);
        }
    }
}
