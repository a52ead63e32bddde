// Stand-in of Minecraft 1.20.1 (not the game): ElderGuardian, the ocean monument boss guardian.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft, this stub never gives nearby players mining fatigue.
 */
public class ElderGuardian extends Guardian {
    public ElderGuardian(EntityType<? extends ElderGuardian> type, Level level) {
        super(type, level);
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Guardian.createAttributes().m_22268_(Attributes.f_22279_, 0.3F).m_22268_(Attributes.f_22281_, 8.0D)
                .m_22268_(Attributes.f_22276_, 80.0D);
    }
}
