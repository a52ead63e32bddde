// Stand-in of Minecraft 1.20.1 (not the game): DamageSources, the factory of damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSources {
    private final DamageSource lightningBolt = source(DamageTypes.LIGHTNING_BOLT);
    private final DamageSource onFire = source(DamageTypes.ON_FIRE);
    private final DamageSource lava = source(DamageTypes.LAVA);
    private final DamageSource inWall = source(DamageTypes.IN_WALL);
    private final DamageSource starve = source(DamageTypes.STARVE);
    private final DamageSource fall = source(DamageTypes.FALL);
    private final DamageSource generic = source(DamageTypes.GENERIC);
    private final DamageSource magic = source(DamageTypes.MAGIC);
    private final DamageSource wither = source(DamageTypes.WITHER);

    public DamageSources() {
    }

    /**
     * The registry access is ignored: every source takes its type from the static DamageTypes
     * table, so damage types a data pack adds or changes are not seen, unlike the game, which
     * looks them up in that registry.
     */
    public DamageSources(RegistryAccess registryAccess) {
        this();
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(key); }
    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(key, entity); }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(key, direct, causing); }

    public DamageSource lightningBolt() { return lightningBolt; }
    public DamageSource onFire() { return onFire; }
    public DamageSource lava() { return lava; }
    public DamageSource inWall() { return inWall; }
    public DamageSource starve() { return starve; }
    public DamageSource m_268989_() { return fall; } // fall
    public DamageSource m_269264_() { return generic; } // generic
    public DamageSource m_269425_() { return magic; } // magic
    public DamageSource wither() { return wither; }
    public DamageSource fallingBlock(Entity entity) { return source(DamageTypes.FALLING_BLOCK, entity); }
    public DamageSource fallingStalactite(Entity entity) { return source(DamageTypes.FALLING_STALACTITE, entity); }
    public DamageSource m_269333_(LivingEntity entity) { return source(DamageTypes.MOB_ATTACK, entity); } // mobAttack
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
}
