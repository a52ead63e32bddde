// Stand-in of Minecraft 1.20.1 (not the game): WitherBoss, the undead three-headed boss.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class WitherBoss extends Monster {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        // It has no flying move control, heads or boss bar, unlike the game's wither.
        super(type, level);
        m_21153_(m_21233_());
        this.f_21364_ = 50;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 300.0D).m_22268_(Attributes.f_22279_, 0.6F)
                .m_22268_(Attributes.FLYING_SPEED, 0.6F).m_22268_(Attributes.f_22277_, 40.0D).m_22268_(Attributes.f_22284_, 4.0D);
    }

    @Override
    public MobType getMobType() { return MobType.UNDEAD; }
}
