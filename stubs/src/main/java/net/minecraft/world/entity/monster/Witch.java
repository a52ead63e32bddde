// Stand-in of Minecraft 1.20.1 (not the game): Witch, a potion-throwing raider.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;

public class Witch extends Raider {
    public Witch(EntityType<? extends Witch> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 26.0D).m_22268_(Attributes.f_22279_, 0.25D);
    }

    /**
     * Only floating, strolling and player-looking goals are registered; the game's Witch also
     * gives itself a ranged potion attack and target goals.
     */
    @Override
    public void m_8099_() { // registerGoals
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(2, new RandomStrollGoal(this, 1.0D));
        f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F, 1.0F));
    }

    @Override
    public void applyRaidBuffs(int wave, boolean unused) { }
}
