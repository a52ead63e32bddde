package com.weldarex.client;

import com.weldarex.WeldaRex;

import net.minecraft.world.item.ItemStack;

public final class AdvancementSphereIconCycle {
    private static int currentIndex = -1;

    private AdvancementSphereIconCycle() {
    }

    public static void advanceOnTabVisit() {
        // Starts from -1, so the first visit selects index 0; later visits go 1, 2, then wrap back
        // to 0.
        currentIndex = (currentIndex + 1) % 3;
    }

    public static ItemStack currentIcon() {
        // Before the first tab visit the index is -1 and the water sphere is shown.
        return switch (Math.max(currentIndex, 0)) {
            case 1 -> new ItemStack(WeldaRex.SPHERA_FIRE.get());
            case 2 -> new ItemStack(WeldaRex.SPHERA_AIR.get());
            default -> new ItemStack(WeldaRex.SPHERA_WATER.get());
        };
    }
}
