// Stand-in of Minecraft 1.20.1 (not the game): Evoker, the spellcasting illager (drops its loot table, 10 xp).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Evoker extends SpellcasterIllager {
    public Evoker(EntityType<? extends Evoker> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.5D).m_22268_(Attributes.f_22277_, 12.0D).m_22268_(Attributes.f_22276_, 24.0D);
    }

    /**
     * Only floating, strolling and looking goals exist here; Minecraft's evoker also has
     * spellcasting, avoidance and targeting goals.
     */
    @Override
    public void m_8099_() { // registerGoals
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(8, new RandomStrollGoal(this, 0.6D));
        f_21345_.m_25352_(9, new LookAtPlayerGoal(this, Player.class, 3.0F, 1.0F));
    }

    @Override
    public void applyRaidBuffs(int wave, boolean unused) { }
}
