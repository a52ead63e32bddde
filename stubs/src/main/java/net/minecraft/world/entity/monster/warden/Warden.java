// Stand-in of Minecraft 1.20.1 (not the game): Warden, the deep dark monster.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's Warden, this stub has no brain, anger tracking or sonic boom attack.
 */
public class Warden extends Monster {
    public Warden(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 500.0D).m_22268_(Attributes.f_22279_, 0.3F)
                .m_22268_(Attributes.KNOCKBACK_RESISTANCE, 1.0D).m_22268_(Attributes.ATTACK_KNOCKBACK, 1.5D)
                .m_22268_(Attributes.f_22281_, 30.0D);
    }
}
