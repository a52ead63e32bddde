// Stand-in of Minecraft 1.20.1 (not the game): Monster, a hostile pathfinding mob with attack damage and 5 xp.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder m_33035_() { // createMonsterAttributes
        return Mob.createMobAttributes().add(Attributes.f_22281_);
    }

    @Override
    protected boolean shouldDropExperience() { return true; }
}
