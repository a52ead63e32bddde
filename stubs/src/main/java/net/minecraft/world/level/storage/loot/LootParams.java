// Stand-in of Minecraft 1.20.1 (not the game): LootParams, the inputs of a loot roll: level, context values, luck.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    public LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }

    /** A mob's death roll (the ENTITY set): origin, the dead entity, the damage, its killers and the last player to hurt it. */
    public LootParams(ServerLevel level, Vec3 origin, Entity thisEntity, DamageSource source, Entity killer, Player lastDamagePlayer) {
        // The game has no such constructor; it builds a mob's death roll through
        // LootParams.Builder.
        this(level, new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, origin)
                .withParameter(LootContextParams.THIS_ENTITY, thisEntity)
                .withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(LootContextParams.KILLER_ENTITY, killer)
                .withOptionalParameter(LootContextParams.DIRECT_KILLER_ENTITY, source == null ? null : source.m_7640_())
                .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, lastDamagePlayer).params, 0.0F);
    }

    public ServerLevel getLevel() { return level; }

    public boolean hasParam(LootContextParam<?> param) { return params.containsKey(param); }

    @SuppressWarnings("unchecked")
    public <T> T getParamOrNull(LootContextParam<T> param) { return (T) params.get(param); }

    public float getLuck() { return luck; }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }

        public <T> LootParams.Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> LootParams.Builder withOptionalParameter(LootContextParam<T> param, T value) {
            if (value == null) params.remove(param);
            else params.put(param, value);
            return this;
        }

        public LootParams.Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        /** Checks that the roll kind's required values are present. */
        public LootParams create(LootContextParamSet set) {
            // Only missing required values are checked here. The game also rejects values that the
            // set does not allow, and it reports every missing value at once.
            for (LootContextParam<?> required : set.getRequired()) {
                if (!params.containsKey(required)) throw new IllegalArgumentException("Missing required parameters: " + required);
            }
            return new LootParams(level, Map.copyOf(params), luck);
        }
    }
}
