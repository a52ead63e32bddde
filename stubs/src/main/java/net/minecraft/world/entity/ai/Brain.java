// Stand-in of Minecraft 1.20.1 (not the game): Brain, a mob's memories (optionally expiring), ticked each server tick.
package net.minecraft.world.entity.ai;

import java.util.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Entry<?>> memories = new LinkedHashMap<>();

    private static final class Entry<U> {
        final U value;
        long timeToLive;

        Entry(U value, long timeToLive) {
            this.value = value;
            this.timeToLive = timeToLive;
        }
    }

    public Brain() {
    }

    public boolean hasMemoryValue(MemoryModuleType<?> type) { return memories.get(type) != null; }

    public <U> void m_21936_(MemoryModuleType<U> type) { memories.remove(type); } // eraseMemory

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (value == null || value instanceof Collection<?> c && c.isEmpty()) memories.remove(type);
        else memories.put(type, new Entry<>(value, Long.MAX_VALUE));
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) { // getMemory
        Entry<?> entry = memories.get(type);
        return entry == null ? Optional.empty() : Optional.of((U) entry.value);
    }

    /** Counts expiring memories down and forgets them at zero. */
    public void tick(ServerLevel level, E entity) {
        Iterator<Map.Entry<MemoryModuleType<?>, Entry<?>>> it = memories.entrySet().iterator();
        while (it.hasNext()) {
            Entry<?> entry = it.next().getValue();
            // No method here sets a finite time to live, so this loop removes nothing in this
            // stub; the game's tick also runs sensors and active behaviours.
            if (entry.timeToLive != Long.MAX_VALUE && --entry.timeToLive <= 0L) it.remove();
        }
    }
}
