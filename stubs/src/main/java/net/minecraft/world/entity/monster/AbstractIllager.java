// Stand-in of Minecraft 1.20.1 (not the game): AbstractIllager, an illager raider (illager mob type, allied to other illagers without team).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;

public abstract class AbstractIllager extends Raider {
    protected AbstractIllager(EntityType<? extends AbstractIllager> type, Level level) {
        super(type, level);
    }

    @Override
    public MobType getMobType() { return MobType.ILLAGER; }

    @Override
    public boolean m_7307_(Entity other) { // isAlliedTo
        return super.m_7307_(other) || other instanceof LivingEntity living && living.getMobType() == MobType.ILLAGER;
    }

    public enum IllagerArmPose { CROSSED, ATTACKING, SPELLCASTING, BOW_AND_ARROW, CROSSBOW_HOLD, CROSSBOW_CHARGE, CELEBRATING, NEUTRAL }
}
