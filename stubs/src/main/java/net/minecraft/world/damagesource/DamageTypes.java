// Stand-in of Minecraft 1.20.1 (not the game): DamageTypes, the vanilla damage type keys and their tag-like traits.
package net.minecraft.world.damagesource;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<net.minecraft.core.Registry<DamageType>> REGISTRY =
            ResourceKey.createRegistryKey(new ResourceLocation("damage_type"));
    static final Map<ResourceKey<DamageType>, DamageType> TYPES = new LinkedHashMap<>();
    // Traits the game keeps in damage type tags (bypasses_armor, is_fire, ...).
    static final Set<ResourceKey<DamageType>> BYPASSES_ARMOR = new HashSet<>();
    static final Set<ResourceKey<DamageType>> BYPASSES_SHIELD = new HashSet<>();
    static final Set<ResourceKey<DamageType>> BYPASSES_INVULNERABILITY = new HashSet<>();
    static final Set<ResourceKey<DamageType>> BYPASSES_EFFECTS = new HashSet<>();
    static final Set<ResourceKey<DamageType>> BYPASSES_COOLDOWN = new HashSet<>();
    static final Set<ResourceKey<DamageType>> IS_FIRE = new HashSet<>();
    static final Set<ResourceKey<DamageType>> IS_EXPLOSION = new HashSet<>();
    static final Set<ResourceKey<DamageType>> IS_PROJECTILE = new HashSet<>();
    static final Set<ResourceKey<DamageType>> IS_FALL = new HashSet<>();
    static final Set<ResourceKey<DamageType>> NO_KNOCKBACK = new HashSet<>();

    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt", 0.1F);
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire", 0.0F, IS_FIRE, BYPASSES_ARMOR, NO_KNOCKBACK);
    public static final ResourceKey<DamageType> LAVA = key("lava", 0.1F, IS_FIRE);
    public static final ResourceKey<DamageType> IN_WALL = key("in_wall", 0.0F, BYPASSES_ARMOR, NO_KNOCKBACK);
    public static final ResourceKey<DamageType> STARVE = key("starve", 0.0F, BYPASSES_ARMOR, BYPASSES_EFFECTS, NO_KNOCKBACK);
    public static final ResourceKey<DamageType> FALL = key("fall", 0.0F, IS_FALL, BYPASSES_ARMOR, NO_KNOCKBACK);
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world", 0.0F, BYPASSES_ARMOR,
            BYPASSES_INVULNERABILITY, BYPASSES_EFFECTS, BYPASSES_SHIELD, NO_KNOCKBACK);
    public static final ResourceKey<DamageType> GENERIC = key("generic", 0.0F, BYPASSES_ARMOR);
    public static final ResourceKey<DamageType> MAGIC = key("magic", 0.0F, BYPASSES_ARMOR);
    public static final ResourceKey<DamageType> WITHER = key("wither", 0.0F, BYPASSES_ARMOR, NO_KNOCKBACK);
    public static final ResourceKey<DamageType> FALLING_BLOCK = key("falling_block", 0.1F);
    public static final ResourceKey<DamageType> FALLING_ANVIL = key("falling_anvil", 0.1F);
    public static final ResourceKey<DamageType> FALLING_STALACTITE = key("falling_stalactite", 0.1F);
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack", 0.1F);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack", 0.1F);
    public static final ResourceKey<DamageType> ARROW = key("arrow", 0.1F, IS_PROJECTILE);
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = key("mob_attack_no_aggro", 0.1F);
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic", 0.0F, BYPASSES_ARMOR);
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion", 0.1F, IS_EXPLOSION);
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion", 0.1F, IS_EXPLOSION);

    private DamageTypes() {
    }

    @SafeVarargs
    private static ResourceKey<DamageType> key(String id, float exhaustion, Set<ResourceKey<DamageType>>... traits) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(REGISTRY, new ResourceLocation(id));
        // Each type gets its registry path as message id and the default
        // WHEN_CAUSED_BY_LIVING_NON_PLAYER scaling, unlike the game, which uses camel-case message
        // ids such as inWall or outOfWorld and gives both explosion types ALWAYS scaling.
        TYPES.put(key, new DamageType(id, exhaustion));
        for (Set<ResourceKey<DamageType>> trait : traits) trait.add(key);
        return key;
    }

    /**
     * The game's DamageTypes offers no such lookup because its damage types come from a
     * data-driven registry; here a key not made through key() gives null.
     */
    public static DamageType get(ResourceKey<DamageType> key) {
        return TYPES.get(key);
    }
}
