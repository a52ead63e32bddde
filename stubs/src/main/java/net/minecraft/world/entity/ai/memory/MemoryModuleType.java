// Stand-in of Minecraft 1.20.1 (not the game): MemoryModuleType, a typed key of a brain memory, registered with vanilla ids.
package net.minecraft.world.entity.ai.memory;

import java.util.List;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.player.Player;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<Void> DUMMY = register("dummy");
    public static final MemoryModuleType<GlobalPos> f_26359_ = register("home"); // HOME
    public static final MemoryModuleType<GlobalPos> f_26360_ = register("job_site"); // JOB_SITE
    public static final MemoryModuleType<GlobalPos> POTENTIAL_JOB_SITE = register("potential_job_site");
    public static final MemoryModuleType<GlobalPos> MEETING_POINT = register("meeting_point");
    public static final MemoryModuleType<List<LivingEntity>> NEAREST_LIVING_ENTITIES = register("nearest_living_entities");
    /**
     * Holds one Player here; in the game this memory holds a list of players.
     */
    public static final MemoryModuleType<Player> NEAREST_PLAYERS = register("nearest_players");
    public static final MemoryModuleType<WalkTarget> f_26370_ = register("walk_target"); // WALK_TARGET
    public static final MemoryModuleType<PositionTracker> f_26371_ = register("look_target"); // LOOK_TARGET
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = register("attack_target");
    public static final MemoryModuleType<DamageSource> f_26381_ = register("hurt_by"); // HURT_BY
    public static final MemoryModuleType<LivingEntity> HURT_BY_ENTITY = register("hurt_by_entity");
    public static final MemoryModuleType<LivingEntity> NEAREST_HOSTILE = register("nearest_hostile");
    public static final MemoryModuleType<Long> LAST_SLEPT = register("last_slept");
    public static final MemoryModuleType<Long> LAST_WOKEN = register("last_woken");
    public static final MemoryModuleType<Long> LAST_WORKED_AT_POI = register("last_worked_at_poi");
    public static final MemoryModuleType<Long> CANT_REACH_WALK_TARGET_SINCE = register("cant_reach_walk_target_since");

    /**
     * Takes no codec, so no memory here is saved with the mob; the game gives codecs to ones such
     * as home, job_site and last_slept.
     */
    public MemoryModuleType() {
    }

    private static <U> MemoryModuleType<U> register(String id) {
        return Registry.register(BuiltInRegistries.MEMORY_MODULE_TYPE, id, new MemoryModuleType<>());
    }

    @Override
    public String toString() {
        var key = BuiltInRegistries.MEMORY_MODULE_TYPE.m_7981_(this);
        return key == null ? "unregistered_memory" : key.toString();
    }
}
