// Stand-in of Minecraft 1.20.1 (not the game): IronGolem, the village guardian golem.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class IronGolem extends AbstractGolem {
    private boolean playerCreated;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
        setMaxUpStep(1.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().m_22268_(Attributes.f_22276_, 100.0D).m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.KNOCKBACK_RESISTANCE, 1.0D).m_22268_(Attributes.f_22281_, 15.0D);
    }

    @Override
    public void m_8099_() { // registerGoals
        // Two goals only: the game's iron golem also attacks in melee, moves toward targets,
        // returns to its village, offers flowers and picks targets.
        f_21345_.m_25352_(6, new RandomStrollGoal(this, 0.6D));
        f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 6.0F, 1.0F));
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128379_("PlayerCreated", playerCreated);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        playerCreated = tag.m_128471_("PlayerCreated");
    }
}
