/*
 * Maps a roll from 0 to 99 to trade set 1, 2 or 3, and rejects any other roll with an
 * IllegalArgumentException.
 */
package com.weldarex;

public final class MinerTradeSetSelector {
    private MinerTradeSetSelector() {
    }

    public static int fromRoll(int randomRoll) {
        if (randomRoll < 0 || randomRoll > 99) {
            throw new IllegalArgumentException("Trade-set roll must be in [0, 99]: " + randomRoll);
        }
        // Rolls 0–33 give set 1 (34 values); rolls 34–66 and 67–99 give 33 values each.
        if (randomRoll <= 33) {
            return 1;
        }
        if (randomRoll <= 66) {
            return 2;
        }
        return 3;
    }
}
