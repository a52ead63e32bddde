/*
 * Lowers a player's saturation after mining abilities, by amounts that depend on the ability and
 * the number of blocks involved, with an activation counter in persistent data that halves the
 * cost of Boer activations.
 */
package com.weldarex;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.food.FoodData;

/** Saturation costs for mining abilities. */
public final class MiningHungerCosts {
    private static final String BOER_ACTIVATION_COUNTER = "weldarex_boer_hunger_activations";

    private MiningHungerCosts() {}

    public static void chargeBoerActivation(ServerPlayer player) {
        // No charge at all while m_150110_().f_35937_ is set.
        if (player.m_150110_().f_35937_) return;

        // Only every second activation costs saturation.
        CompoundTag data = player.getPersistentData();
        // The counter goes 0 to 1 with no cost, then 1 to 2, which charges 2 points and resets to
        // 0.
        int count = data.m_128451_(BOER_ACTIVATION_COUNTER) + 1;
        if (count >= 2) {
            consumeSaturationPoints(player, 2);
            count = 0;
        }
        data.m_128405_(BOER_ACTIVATION_COUNTER, count);
    }

    public static void chargeVeinMiner(ServerPlayer player, int oreBlocks) {
        if (player.m_150110_().f_35937_) return;
        // Under 8 ores cost 1, 8 or 9 cost nothing, 10 to 13 cost 2, and 14 or more cost 3.
        int points = oreBlocks < 8 ? 1 : oreBlocks <= 9 ? 0 : oreBlocks <= 13 ? 2 : 3;
        consumeSaturationPoints(player, points);
    }

    public static void chargeLumberjack(ServerPlayer player, int logBlocks) {
        if (player.m_150110_().f_35937_) return;
        // Under 8 logs cost 1, 8 to 12 cost 2, and 13 or more cost 3.
        int points = logBlocks < 8 ? 1 : logBlocks <= 12 ? 2 : 3;
        consumeSaturationPoints(player, points);
    }

    private static void consumeSaturationPoints(ServerPlayer player, int points) {
        if (points <= 0) return;
        FoodData food = player.m_36324_();
        // Saturation is clamped at zero: 1.5 minus 2 becomes 0.
        food.m_38717_(Math.max(0.0F, food.m_38722_() - points));
    }
}
