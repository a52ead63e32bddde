// Stand-in of Minecraft 1.20.1 (not the game): VillagerProfession, a job with its job-site POI predicates, registered with vanilla ids.
package net.minecraft.world.entity.npc;

import com.google.common.collect.ImmutableSet;
import java.util.*;
import java.util.function.*;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public record VillagerProfession(String name, Predicate<Holder<PoiType>> heldJobSite, Predicate<Holder<PoiType>> acquirableJobSite,
        ImmutableSet<Item> requestedItems, ImmutableSet<Block> secondaryPoi, SoundEvent workSound) {
    /** POI types any jobless villager may claim: the point_of_interest_type tag minecraft:acquirable_job_site. */
    public static final TagKey<PoiType> ACQUIRABLE_JOB_SITE = TagKey.create(Registries.f_256805_, new ResourceLocation("acquirable_job_site"));
    public static final Predicate<Holder<PoiType>> ALL_ACQUIRABLE_JOBS = holder -> holder.is(ACQUIRABLE_JOB_SITE);

    public static final VillagerProfession f_35585_ = register("none", PoiType.NONE, ALL_ACQUIRABLE_JOBS, null); // NONE
    /**
     * Jobs here get empty requested-item and secondary-POI sets and, except the toolsmith, no work
     * sound; in the game every job has its own work sound, and the farmer asks for wheat, seeds
     * and bone meal and tends farmland.
     */
    public static final VillagerProfession ARMORER = register("armorer", PoiTypes.ARMORER, null);
    public static final VillagerProfession BUTCHER = register("butcher", PoiTypes.BUTCHER, null);
    public static final VillagerProfession CARTOGRAPHER = register("cartographer", PoiTypes.CARTOGRAPHER, null);
    public static final VillagerProfession CLERIC = register("cleric", PoiTypes.CLERIC, null);
    public static final VillagerProfession FARMER = register("farmer", PoiTypes.FARMER, null);
    public static final VillagerProfession f_35591_ = register("fisherman", PoiTypes.FISHERMAN, null); // FISHERMAN
    public static final VillagerProfession FLETCHER = register("fletcher", PoiTypes.FLETCHER, null);
    public static final VillagerProfession LEATHERWORKER = register("leatherworker", PoiTypes.LEATHERWORKER, null);
    public static final VillagerProfession f_35594_ = register("librarian", PoiTypes.LIBRARIAN, null); // LIBRARIAN
    public static final VillagerProfession MASON = register("mason", PoiTypes.MASON, null);
    public static final VillagerProfession NITWIT = register("nitwit", PoiType.NONE, PoiType.NONE, null);
    public static final VillagerProfession SHEPHERD = register("shepherd", PoiTypes.SHEPHERD, null);
    public static final VillagerProfession TOOLSMITH = register("toolsmith", PoiTypes.TOOLSMITH, SoundEvents.f_12574_);
    public static final VillagerProfession WEAPONSMITH = register("weaponsmith", PoiTypes.WEAPONSMITH, null);

    private static VillagerProfession register(String name, ResourceKey<PoiType> poi, SoundEvent sound) {
        Predicate<Holder<PoiType>> isPoi = holder -> holder.m_203565_(poi);
        return register(name, isPoi, isPoi, sound);
    }

    private static VillagerProfession register(String name, Predicate<Holder<PoiType>> held, Predicate<Holder<PoiType>> acquirable,
            SoundEvent sound) {
        return Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, name,
                new VillagerProfession(name, held, acquirable, ImmutableSet.of(), ImmutableSet.of(), sound));
    }

    @Override
    public String toString() { return name; }
}
