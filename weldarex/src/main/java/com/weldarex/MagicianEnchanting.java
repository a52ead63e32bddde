/*
 * Computes a player's total experience points from the level and further player values.
 */
package com.weldarex;

import net.minecraft.world.entity.player.Player;

public final class MagicianEnchanting {
    private MagicianEnchanting() {
    }

    public static int currentXp(Player player) {
        int level = player.f_36078_;
        int pointsAtLevel;

        // Three quadratic pieces: level 16 gives 256+96=352, and level 17 gives
        // 722.5-688.5+360=394.
        if (level <= 16) {
            pointsAtLevel = (level * level) + (6 * level);
        } else if (level <= 31) {
            pointsAtLevel = (int) Math.floor(2.5D * level * level - 40.5D * level + 360.0D);
        } else {
            pointsAtLevel = (int) Math.floor(4.5D * level * level - 162.5D * level + 2220.0D);
        }

        // Adds the rounded product of two further player values to the level total.
        return pointsAtLevel + Math.round(player.f_36080_ * player.m_36323_());
    }
}
