// Stand-in of Minecraft 1.20.1 (not the game): Abilities, a player's game-mode abilities (invulnerable, instabuild, flying).
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean f_35937_; // instabuild
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    /**
     * Writes straight into the given tag; the game's addSaveData nests these under an "abilities"
     * compound, which Player does here.
     */
    public CompoundTag save(CompoundTag tag) {
        tag.m_128379_("invulnerable", invulnerable);
        tag.m_128379_("flying", flying);
        tag.m_128379_("mayfly", mayfly);
        tag.m_128379_("instabuild", f_35937_);
        tag.m_128379_("mayBuild", mayBuild);
        tag.m_128350_("flySpeed", flyingSpeed);
        tag.m_128350_("walkSpeed", walkingSpeed);
        return tag;
    }

    public void load(CompoundTag tag) {
        invulnerable = tag.m_128471_("invulnerable");
        flying = tag.m_128471_("flying");
        mayfly = tag.m_128471_("mayfly");
        f_35937_ = tag.m_128471_("instabuild");
        if (tag.m_128441_("mayBuild")) mayBuild = tag.m_128471_("mayBuild");
        if (tag.m_128441_("flySpeed")) flyingSpeed = tag.m_128457_("flySpeed");
        if (tag.m_128441_("walkSpeed")) walkingSpeed = tag.m_128457_("walkSpeed");
    }
}
