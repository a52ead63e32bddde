// Stand-in of Minecraft 1.20.1 (not the game): EntityType, a registered kind of entity with its factory, size and category.
package net.minecraft.world.entity;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

/**
 * Registers a set of entity kinds when the class loads, each made by a Builder chain and passed to
 * the built-in entity registry; instances then give back the stored size, category and flags, and
 * make entities through their factory.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(6).m_20717_(20));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20702_(6).m_20717_(20));
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", Builder.<FallingBlockEntity>of(FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98F, 0.98F).m_20702_(10).m_20717_(20));
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).noSave().m_20699_(0.0F, 0.0F).m_20702_(16).m_20717_(Integer.MAX_VALUE)); // LIGHTNING_BOLT
    public static final EntityType<Painting> PAINTING = register("painting", Builder.<Painting>of(Painting::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20702_(10).m_20717_(Integer.MAX_VALUE));
    public static final EntityType<EvokerFangs> EVOKER_FANGS = register("evoker_fangs", Builder.<EvokerFangs>of(EvokerFangs::new, MobCategory.MISC).m_20699_(0.5F, 0.8F).m_20702_(6).m_20717_(2));
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber", Builder.<FishingHook>of(FishingHook::new, MobCategory.MISC).noSave().noSummon().m_20699_(0.25F, 0.25F).m_20702_(4).m_20717_(5));
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).noSave().noSummon().m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2));
    public static final EntityType<Villager> f_20492_ = register("villager", Builder.<Villager>of(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20702_(10)); // VILLAGER
    public static final EntityType<Zombie> f_20501_ = register("zombie", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8)); // ZOMBIE
    public static final EntityType<IronGolem> f_20460_ = register("iron_golem", Builder.<IronGolem>of(IronGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F).m_20702_(10).fallDamageImmune()); // IRON_GOLEM
    public static final EntityType<SnowGolem> f_20528_ = register("snow_golem", Builder.<SnowGolem>of(SnowGolem::new, MobCategory.MISC).m_20699_(0.7F, 1.9F).m_20702_(8).fallDamageImmune()); // SNOW_GOLEM
    public static final EntityType<Pillager> f_20513_ = register("pillager", Builder.<Pillager>of(Pillager::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8)); // PILLAGER
    public static final EntityType<Vindicator> f_20493_ = register("vindicator", Builder.<Vindicator>of(Vindicator::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8)); // VINDICATOR
    public static final EntityType<Evoker> EVOKER = register("evoker", Builder.<Evoker>of(Evoker::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8));
    public static final EntityType<Witch> f_20495_ = register("witch", Builder.<Witch>of(Witch::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8)); // WITCH
    public static final EntityType<WitherBoss> f_20496_ = register("wither", Builder.<WitherBoss>of(WitherBoss::new, MobCategory.MONSTER).fireImmune().m_20699_(0.9F, 3.5F).m_20702_(10).fallDamageImmune()); // WITHER
    public static final EntityType<Warden> f_217015_ = register("warden", Builder.<Warden>of(Warden::new, MobCategory.MONSTER).m_20699_(0.9F, 2.9F).m_20702_(16).fireImmune()); // WARDEN
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", Builder.<EnderDragon>of(EnderDragon::new, MobCategory.MONSTER).fireImmune().m_20699_(16.0F, 8.0F).m_20702_(10).fallDamageImmune());
    public static final EntityType<Guardian> GUARDIAN = register("guardian", Builder.<Guardian>of(Guardian::new, MobCategory.MONSTER).m_20699_(0.85F, 0.85F).m_20702_(8));
    public static final EntityType<ElderGuardian> ELDER_GUARDIAN = register("elder_guardian", Builder.<ElderGuardian>of(ElderGuardian::new, MobCategory.MONSTER).m_20699_(1.9975F, 1.9975F).m_20702_(10));


    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final boolean serialize;
    private final boolean summon;
    private final boolean fireImmune;
    private final boolean fallDamageImmune;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final int updateInterval;
    private ResourceLocation lootTable;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean summon, boolean fireImmune,
            boolean fallDamageImmune, EntityDimensions dimensions, int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.serialize = serialize;
        this.summon = summon;
        this.fireImmune = fireImmune;
        this.fallDamageImmune = fallDamageImmune;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, builder.m_20712_(id));
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.m_7981_(type); }

    /**
     * Returns null when the factory or level is null, and otherwise calls the factory directly;
     * the game's create also returns null for a kind whose feature flags the level has not
     * enabled, a check this stub does not make.
     */
    public T m_20615_(Level level) { // create
        if (factory == null || level == null) return null;
        return factory.create(this, level);
    }

    public EntityDimensions getDimensions() { return dimensions; }

    public float getWidth() { return dimensions.width; }

    public float getHeight() { return dimensions.height; }

    public MobCategory getCategory() { return category; }

    public boolean canSerialize() { return serialize; }

    public boolean fireImmune() { return fireImmune; }

    public boolean fallDamageImmune() { return fallDamageImmune; }

    public ResourceLocation getDefaultLootTable() {
        if (lootTable == null) {
            ResourceLocation key = getKey(this);
            if (key == null) return new ResourceLocation("minecraft", "empty");
            lootTable = new ResourceLocation(key.m_135827_(), "entities/" + key.m_135815_());
        }
        return lootTable;
    }

    @Override
    public String toString() {
        ResourceLocation key = getKey(this);
        return key == null ? "unregistered_entity_type" : key.toString();
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true;
        private boolean summon = true;
        private boolean fireImmune;
        private boolean fallDamageImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> EntityType.Builder<T> m_20704_(EntityType.EntityFactory<T> factory, MobCategory category) { // of
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return m_20704_(factory, category); }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((type, level) -> null, category); }

        public EntityType.Builder<T> m_20699_(float width, float height) { // sized
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public EntityType.Builder<T> m_20702_(int range) { // clientTrackingRange
            clientTrackingRange = range;
            return this;
        }

        public EntityType.Builder<T> m_20717_(int interval) { // updateInterval
            updateInterval = interval;
            return this;
        }

        public Builder<T> noSummon() {
            summon = false;
            return this;
        }

        public Builder<T> noSave() {
            serialize = false;
            return this;
        }

        public Builder<T> fireImmune() {
            fireImmune = true;
            return this;
        }

        public Builder<T> fallDamageImmune() {
            fallDamageImmune = true;
            return this;
        }

        /**
         * The id is ignored here, whereas the game's build looks up the data-fixer type for that
         * id when the kind is saved; each call makes a new EntityType from the builder's current
         * settings.
         */
        public EntityType<T> m_20712_(String id) { // build
            return new EntityType<>(factory, category, serialize, summon, fireImmune, fallDamageImmune, dimensions,
                    clientTrackingRange, updateInterval);
        }
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
