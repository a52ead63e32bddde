// Stand-in of Minecraft 1.20.1 (not the game): Zombie, an undead monster that can be a baby.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0D).m_22268_(Attributes.f_22279_, 0.23F)
                .m_22268_(Attributes.f_22281_, 3.0D).m_22268_(Attributes.f_22284_, 2.0D).add(Attributes.SPAWN_REINFORCEMENTS_CHANCE);
    }

    /**
     * Only three idle goals are registered here; the game's Zombie also adds its melee attack and
     * target goals.
     */
    @Override
    public void m_8099_() { // registerGoals
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(7, new RandomStrollGoal(this, 1.0D));
        f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F, 1.0F));
    }

    @Override
    public MobType getMobType() { return MobType.UNDEAD; }

    @Override
    public boolean m_6162_() { return baby; } // isBaby

    /**
     * Only stores the flag and resizes; the game keeps the flag in synched entity data and also
     * gives babies a speed bonus modifier.
     */
    @Override
    public void m_6863_(boolean baby) { // setBaby
        this.baby = baby;
        refreshDimensions();
    }

    @Override
    public int getExperienceReward() {
        if (baby) f_21364_ = (int) ((double) f_21364_ * 2.5D);
        return super.getExperienceReward();
    }

    @Override
    public float m_6431_(Pose pose, EntityDimensions dims) { return baby ? 0.93F : 1.74F; } // getStandingEyeHeight

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128379_("IsBaby", baby);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        m_6863_(tag.m_128471_("IsBaby"));
    }
}
