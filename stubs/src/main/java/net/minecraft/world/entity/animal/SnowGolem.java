// Stand-in of Minecraft 1.20.1 (not the game): SnowGolem, the snowball-throwing golem.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class SnowGolem extends AbstractGolem {
    public SnowGolem(EntityType<? extends SnowGolem> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().m_22268_(Attributes.f_22276_, 4.0D).m_22268_(Attributes.f_22279_, 0.2F);
    }

    @Override
    public void m_8099_() { // registerGoals
        // With no ranged attack or targeting goal, this golem never throws snowballs as the game's
        // does.
        f_21345_.m_25352_(2, new RandomStrollGoal(this, 1.0D, 1_000_000));
        f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 6.0F, 1.0F));
    }
}
