// Stand-in of Minecraft 1.20.1 (not the game): AgeableMob, a mob with an age (negative = baby) that grows up over time.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    public static final int BABY_START_AGE = -24000;
    protected int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /**
     * The game also syncs the baby flag to clients through entity data; nothing is synced here.
     */
    public void setAge(int age) {
        boolean wasBaby = this.age < 0;
        this.age = age;
        if (wasBaby != age < 0) {
            refreshDimensions();
            ageBoundaryReached();
        }
    }

    protected void ageBoundaryReached() { }

    @Override
    public boolean m_6162_() { return age < 0; } // isBaby

    @Override
    public void m_6863_(boolean baby) { setAge(baby ? BABY_START_AGE : 0); } // setBaby

    @Override
    public void aiStep() {
        super.aiStep();
        if (m_6084_() && !level().f_46443_) {
            if (age < 0) setAge(age + 1);
            else if (age > 0) setAge(age - 1);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128405_("Age", age);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        setAge(tag.m_128451_("Age"));
    }
}
