/*
 * Registers a miner workstation point-of-interest type covering every state of the blocks in
 * ANVILS, plus a miner profession whose job-site checks accept only that type, both through
 * DeferredRegister under the weldarex namespace. MINER_POI and MINER resolve only after those
 * registers run. registerAnvilPoiStates must come after that: it points each of those states at
 * the miner type in Forge's block-state table and logs how many the PoiTypes lookup then resolves
 * to the miner key.
 */
package com.weldarex;

import com.google.common.collect.ImmutableSet;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

public final class MinerProfession {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final DeferredRegister<PoiType> POI_TYPES = DeferredRegister.create(Registries.f_256805_, "weldarex");
    public static final DeferredRegister<VillagerProfession> PROFESSIONS = DeferredRegister.create(ForgeRegistries.VILLAGER_PROFESSIONS, "weldarex");

    private static final Set<Block> ANVILS = Set.of(Blocks.f_50322_, Blocks.f_50323_, Blocks.f_50324_);

    private static Set<BlockState> anvilStates() {
        ImmutableSet.Builder<BlockState> states = ImmutableSet.builder();
        // States of every block go into one immutable set, so any duplicates collapse.
        for (Block block : ANVILS) states.addAll(block.m_49965_().m_61056_());
        return states.build();
    }

    public static final RegistryObject<PoiType> MINER_POI = POI_TYPES.register("miner_poi", () -> new PoiType(anvilStates(), 1, 1));
    /**
     * The same predicate serves both job-site checks, matching holders whose key is MINER_POI's,
     * and both item sets are empty.
     */
    public static final RegistryObject<VillagerProfession> MINER = PROFESSIONS.register("miner", () -> new VillagerProfession(
            "miner",
            holder -> holder.m_203565_(MINER_POI.getKey()),
            holder -> holder.m_203565_(MINER_POI.getKey()),
            ImmutableSet.of(),
            ImmutableSet.of(),
            SoundEvents.f_12574_));
    /**
     * Built separately from MINER_POI, so its location must stay equal to the "miner_poi"
     * registration name or the count below drops to zero.
     */
    public static final ResourceKey<PoiType> MINER_POI_KEY = ResourceKey.m_135785_(Registries.f_256805_, new ResourceLocation("weldarex", "miner_poi"));

    public static void registerAnvilPoiStates() {
        // Calling this before POI_TYPES has registered fails, since get() on an unresolved
        // RegistryObject throws.
        PoiType minerPoi = MINER_POI.get();
        Map<BlockState, PoiType> pointsOfInterest = GameData.getBlockStatePointOfInterestTypeMap();
        int count = 0;
        for (BlockState state : anvilStates()) {
            // put replaces whatever type a state was mapped to before.
            pointsOfInterest.put(state, minerPoi);
            count++;
        }
        // Counts states that the lookup now resolves to MINER_POI_KEY, so a full mapping logs
        // equal numbers such as n/n.
        long recognized = anvilStates().stream()
                .filter(state -> PoiTypes.m_218075_(state).map(type -> type.m_203565_(MINER_POI_KEY)).orElse(false))
                .count();
        LOGGER.info("Miner workstation POI recognizes {}/{} Anvil states", recognized, count);
    }

    private MinerProfession() {
    }
}
