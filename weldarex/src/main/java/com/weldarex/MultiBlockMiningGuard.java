/*
 * Keeps a per-thread flag that is true while run executes its action, so handlers invoked during
 * extra block breaks can check isBreakingExtraBlocks.
 */
package com.weldarex;

public final class MultiBlockMiningGuard {
    private static final ThreadLocal<Boolean> BREAKING_EXTRA_BLOCKS = ThreadLocal.withInitial(() -> false);

    private MultiBlockMiningGuard() {}

    public static boolean isBreakingExtraBlocks() {
        return BREAKING_EXTRA_BLOCKS.get();
    }

    public static void run(Runnable action) {
        boolean previous = BREAKING_EXTRA_BLOCKS.get();
        BREAKING_EXTRA_BLOCKS.set(true);
        try {
            action.run();
        } finally {
            // Nested calls leave the flag set for the outer call.
            if (previous) {
                BREAKING_EXTRA_BLOCKS.set(true);
            } else {
                // Removing restores the initial false value after the outermost call, even when
                // the action throws.
                BREAKING_EXTRA_BLOCKS.remove();
            }
        }
    }
}
