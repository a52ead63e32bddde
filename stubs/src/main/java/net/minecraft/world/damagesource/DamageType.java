// Stand-in of Minecraft 1.20.1 (not the game): DamageType, a kind of damage (message id, exhaustion, scaling).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, DamageScaling scaling, float exhaustion) {
    public DamageType(String msgId, float exhaustion) {
        this(msgId, DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, exhaustion);
    }

    public enum DamageScaling { NEVER, WHEN_CAUSED_BY_LIVING_NON_PLAYER, ALWAYS }
}
