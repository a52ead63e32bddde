// Stand-in of Minecraft 1.20.1 (not the game): TestFunction, one collected game test (name, template, timing, body).
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

public record TestFunction(String batchName, String testName, String structureName, int rotationSteps, int maxTicks,
        long setupTicks, boolean required, int maxAttempts, int requiredSuccesses, Consumer<GameTestHelper> function) {

    @Override
    public String toString() {
        return testName;
    }
}
