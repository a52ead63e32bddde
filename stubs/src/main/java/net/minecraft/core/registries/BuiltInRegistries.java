// Stand-in of Minecraft 1.20.1 (not the game): BuiltInRegistries, the static registries (created empty; content registers itself).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/**
 * Only these registries exist in this stub, while the real class declares every vanilla registry.
 */
public class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(new ResourceLocation("root")));
    public static final DefaultedRegistry<Block> f_256975_ = create(Registries.BLOCK, "air"); // BLOCK
    public static final DefaultedRegistry<Item> ITEM = create(Registries.ITEM, "air");
    public static final DefaultedRegistry<Fluid> FLUID = create(Registries.FLUID, "empty");
    public static final Registry<Enchantment> f_256876_ = create(Registries.ENCHANTMENT, null); // ENCHANTMENT
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, "pig");
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT, null);
    public static final DefaultedRegistry<Potion> POTION = create(Registries.POTION, "empty");
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT, null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE, null);
    public static final DefaultedRegistry<PaintingVariant> PAINTING_VARIANT = create(Registries.PAINTING_VARIANT, "kebab");
    public static final Registry<RecipeType<?>> RECIPE_TYPE = create(Registries.RECIPE_TYPE, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE, null);
    public static final DefaultedRegistry<MemoryModuleType<?>> MEMORY_MODULE_TYPE = create(Registries.MEMORY_MODULE_TYPE, "dummy");
    public static final Registry<PoiType> POINT_OF_INTEREST_TYPE = create(Registries.f_256805_, null);
    public static final DefaultedRegistry<VillagerProfession> VILLAGER_PROFESSION = create(Registries.VILLAGER_PROFESSION, "none");
    /**
     * Both fields refer to one registry object, so content registered under either name is seen
     * through the other.
     */
    public static final Registry<Enchantment> ENCHANTMENT = f_256876_;
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.f_279569_, null);
    public static final Registry<ResourceLocation> CUSTOM_STAT = create(Registries.CUSTOM_STAT, null);

    private static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key, String defaultId) {
        return Registry.register(REGISTRY, key.location(), new MappedRegistry<>(key, defaultId));
    }
}
