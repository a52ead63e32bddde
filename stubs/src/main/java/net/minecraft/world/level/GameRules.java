// Stand-in of Minecraft 1.20.1 (not the game): GameRules, the server-wide rule values (doMobLoot, doDaylightCycle...).
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Supplier<? extends Value<?>>> DEFAULTS = new LinkedHashMap<>();

    public static final Key<BooleanValue> RULE_DOFIRETICK = bool("doFireTick", true);
    public static final Key<BooleanValue> RULE_MOBGRIEFING = bool("mobGriefing", true);
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = bool("keepInventory", false);
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = bool("doMobSpawning", true);
    public static final Key<GameRules.BooleanValue> f_46135_ = bool("doMobLoot", true); // RULE_DOMOBLOOT
    public static final Key<BooleanValue> RULE_DOBLOCKDROPS = bool("doTileDrops", true);
    public static final Key<BooleanValue> RULE_DOENTITYDROPS = bool("doEntityDrops", true);
    public static final Key<BooleanValue> RULE_NATURAL_REGENERATION = bool("naturalRegeneration", true);
    public static final Key<BooleanValue> RULE_DAYLIGHT = bool("doDaylightCycle", true);
    public static final Key<BooleanValue> RULE_WEATHER_CYCLE = bool("doWeatherCycle", true);
    public static final Key<BooleanValue> RULE_FALL_DAMAGE = bool("fallDamage", true);
    public static final Key<BooleanValue> RULE_FIRE_DAMAGE = bool("fireDamage", true);
    public static final Key<BooleanValue> RULE_DROWNING_DAMAGE = bool("drowningDamage", true);
    public static final Key<BooleanValue> RULE_DO_PATROL_SPAWNING = bool("doPatrolSpawning", true);
    public static final Key<BooleanValue> RULE_DISABLE_RAIDS = bool("disableRaids", false);
    public static final Key<BooleanValue> RULE_DO_IMMEDIATE_RESPAWN = bool("doImmediateRespawn", false);
    public static final Key<IntegerValue> RULE_RANDOMTICKING = integer("randomTickSpeed", 3);

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        DEFAULTS.forEach((k, v) -> rules.put(k, v.get()));
    }

    private static Key<BooleanValue> bool(String id, boolean def) {
        Key<BooleanValue> key = new Key<>(id);
        DEFAULTS.put(key, () -> new BooleanValue(def));
        return key;
    }

    private static Key<IntegerValue> integer(String id, int def) {
        Key<IntegerValue> key = new Key<>(id);
        DEFAULTS.put(key, () -> new IntegerValue(def));
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends GameRules.Value<T>> T m_46170_(GameRules.Key<T> key) { // getRule
        return (T) rules.get(key);
    }

    public boolean m_46207_(GameRules.Key<GameRules.BooleanValue> key) { // getBoolean
        return m_46170_(key).get();
    }

    public static final class Key<T extends GameRules.Value<T>> {
        private final String id;

        Key(String id) { this.id = id; }

        public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) { this.value = value; }

        public boolean get() { return value; }

        /**
         * The server is ignored and nothing is notified; the game's set also runs the rule's
         * change callback with it.
         */
        public void m_46246_(boolean value, MinecraftServer server) { // set
            this.value = value;
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) { this.value = value; }
    }
}
