// Stand-in of Minecraft 1.20.1 (not the game): FoodData, food level, saturation and exhaustion with natural regeneration and starving.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;
    private int lastFoodLevel = 20;

    public void eat(int food, float saturationModifier) {
        foodLevel = Math.min(food + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + (float) food * saturationModifier * 2.0F, (float) foodLevel);
    }

    /** Exhaustion over 4 costs saturation, then food; full food heals quickly, 18+ slowly; empty food starves. */
    public void tick(Player player) {
        Difficulty difficulty = player.level().m_46791_();
        lastFoodLevel = foodLevel;
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else if (difficulty != Difficulty.PEACEFUL) foodLevel = Math.max(foodLevel - 1, 0);
        }
        // The natural regeneration game rule is not checked in this stub, so healing happens even
        // where the game has it turned off.
        if (saturationLevel > 0.0F && player.isHurt() && foodLevel >= 20) {
            tickTimer++;
            if (tickTimer >= 10) {
                float amount = Math.min(saturationLevel, 6.0F);
                player.m_5634_(amount / 6.0F);
                addExhaustion(amount);
                tickTimer = 0;
            }
        } else if (foodLevel >= 18 && player.isHurt()) {
            tickTimer++;
            if (tickTimer >= 80) {
                player.m_5634_(1.0F);
                addExhaustion(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            tickTimer++;
            if (tickTimer >= 80) {
                if (player.m_21223_() > 10.0F || difficulty == Difficulty.HARD || player.m_21223_() > 1.0F && difficulty == Difficulty.NORMAL) {
                    player.m_6469_(player.damageSources().starve(), 1.0F);
                }
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    public void setFoodLevel(int level) { foodLevel = level; }

    public void addExhaustion(float amount) { exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0F); }

    public float m_38722_() { return saturationLevel; } // getSaturationLevel

    public void m_38717_(float saturation) { saturationLevel = saturation; } // setSaturation

    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.m_128441_("foodLevel")) {
            foodLevel = tag.m_128451_("foodLevel");
            tickTimer = tag.m_128451_("foodTickTimer");
            saturationLevel = tag.m_128457_("foodSaturationLevel");
            exhaustionLevel = tag.m_128457_("foodExhaustionLevel");
        }
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128405_("foodLevel", foodLevel);
        tag.m_128405_("foodTickTimer", tickTimer);
        tag.m_128350_("foodSaturationLevel", saturationLevel);
        tag.m_128350_("foodExhaustionLevel", exhaustionLevel);
    }
}
