/*
 * Binds tagged MagistrEntity bosses to the house instance they stand in and brings them back after
 * they die. While unbound, a boss records its block and the structure start chunk in its
 * persistent data as soon as it stands inside a valid house. When a bound boss dies, a 37.009%
 * roll schedules a respawn one day of ticks later. At the end of each server tick, every level's
 * schedule is checked, and each due entry either spawns a replacement or is dropped because that
 * house's boss is alive. Two join handlers turn marker entities into vindicators and tag the house
 * painting.
 */
package com.weldarex;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Binds the Magistr to its house, rolls boss respawns, and rolls vindicator spawns. */
@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MagistrHouseRespawnHandler {

    /**
     * Every boss handler here checks this entity tag and ignores a boss without it; processDue
     * adds it to each replacement so that replacement stays managed.
     */
    private static final String COMMAND_TAG = "weldarex_magistrhouse_boss";
    private static final String DATA_BOUND = "weldarex_magistrhouse_bound";
    private static final String HOME_X = "weldarex_magistrhouse_x";
    private static final String HOME_Y = "weldarex_magistrhouse_y";
    private static final String HOME_Z = "weldarex_magistrhouse_z";
    private static final String START_X = "weldarex_magistrhouse_sx";
    private static final String START_Z = "weldarex_magistrhouse_sz";
    /**
     * Holds the "startX,startZ" string that processDue compares to decide whether a boss of the
     * same house is already alive.
     */
    private static final String INSTANCE = "weldarex_magistrhouse_instance";
    private static final String HOUSE_TAG = "weldarex_magistrhouse";
    private static final String VINDICATOR_MARKER_TAG = "weldarex_magistrhouse_vindicator_marker";
    public static final String PAINTING_TAG = "weldarex_magistrhouse_painting";
    private static final ResourceLocation BEAUTIFUL_MAGICIAN = new ResourceLocation("weldarex", "beautiful_magician");
    /**
     * A marker becomes a vindicator only when the roll is below this value, so about 49% of
     * markers turn into one.
     */
    private static final double VINDICATOR_SPAWN_CHANCE = 0.49000089;

    private static final ResourceKey<Structure> HOUSE = ResourceKey.m_135785_(
            Registries.f_256944_, new ResourceLocation("weldarex", "magistrhouse"));

    private MagistrHouseRespawnHandler() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof MagistrEntity magistr)
                || !(magistr.m_9236_() instanceof ServerLevel level)
                || !magistr.m_19880_().contains(COMMAND_TAG)) {
            return;
        }
        // Binding is tried on every tick until DATA_BOUND is set, so a boss that starts outside a
        // house binds on the first tick its block lies inside one.
        if (!magistr.getPersistentData().m_128471_(DATA_BOUND)) {
            bindIfInHouse(magistr, level);
        }
    }

    private static void bindIfInHouse(MagistrEntity magistr, ServerLevel level) {
        StructureManager sm = level.m_215010_();
        StructureStart start = sm.m_220488_(magistr.m_20183_(), HOUSE);
        // A null or failing start leaves the boss unbound, and the check runs again on the next
        // tick.
        if (start == null || !start.m_73603_()) {
            return;
        }
        ChunkPos sp = start.m_163625_();
        CompoundTag p = magistr.getPersistentData();
        p.m_128379_(DATA_BOUND, true);
        // Home is the block the boss stood on at the binding tick, not the structure origin, and
        // each respawn appears at the centre of that block.
        p.m_128405_(HOME_X, magistr.m_20183_().m_123341_());
        p.m_128405_(HOME_Y, magistr.m_20183_().m_123342_());
        p.m_128405_(HOME_Z, magistr.m_20183_().m_123343_());
        p.m_128405_(START_X, sp.f_45578_);
        p.m_128405_(START_Z, sp.f_45579_);
        p.m_128359_(INSTANCE, instanceKey(sp.f_45578_, sp.f_45579_));
    }

    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof MagistrEntity magistr)
                || !(magistr.m_9236_() instanceof ServerLevel level)
                || !magistr.m_19880_().contains(COMMAND_TAG)) {
            return;
        }
        CompoundTag p = magistr.getPersistentData();
        // An unbound boss never schedules a respawn, so a boss killed before it entered a house is
        // not brought back.
        if (!p.m_128471_(DATA_BOUND)) {
            return;
        }
        // A roll of 0.5 returns here and a roll of 0.2 goes on, which gives a respawn chance of
        // 37.009%.
        if (level.f_46441_.m_188500_() >= 0.37009D) {
            return;
        }
        // A boss that dies at tick 100000 gets a due tick of 124000.
        long due = level.m_46467_() + MagistrHouseRespawnData.DEFAULT_DELAY_TICKS;
        MagistrHouseRespawnData.get(level).schedule(
                p.m_128451_(HOME_X), p.m_128451_(HOME_Y), p.m_128451_(HOME_Z),
                p.m_128451_(START_X), p.m_128451_(START_Z), due);
    }

    @SubscribeEvent
    public static void onVindicatorMarkerJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)
                || !event.getEntity().m_19880_().contains(VINDICATOR_MARKER_TAG)) {
            return;
        }

        Entity marker = event.getEntity();
        // The marker is removed before the roll, so it disappears whether or not a vindicator
        // takes its place.
        marker.m_146870_();
        if (level.f_46441_.m_188500_() >= VINDICATOR_SPAWN_CHANCE) {
            return;
        }

        Vindicator vindicator = EntityType.f_20493_.m_20615_(level);
        if (vindicator == null) {
            return;
        }
        // The vindicator takes the marker's position and yaw, with a pitch of 0.
        vindicator.m_7678_(marker.m_20185_(), marker.m_20186_(), marker.m_20189_(), marker.m_146908_(), 0.0F);
        vindicator.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
        // Keep the structure's vindicator from despawning.
        vindicator.m_21530_();
        level.m_7967_(vindicator);
    }

    @SubscribeEvent
    public static void onMagistrHousePaintingJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Painting painting)
                || !(painting.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Only a painting whose variant key equals weldarex:beautiful_magician goes on; a variant
        // with no key counts as false.
        boolean is_beautiful_magician = painting.m_28554_().m_203543_()
                .map(key -> key.m_135782_().equals(BEAUTIFUL_MAGICIAN))
                .orElse(false);
        if (!is_beautiful_magician) {
            return;
        }
        StructureManager sm = level.m_215010_();
        StructureStart start = sm.m_220488_(painting.m_20183_(), HOUSE);
        // The painting is tagged only when its block lies in a valid house, so the same variant
        // hung anywhere else stays untagged.
        if (start != null && start.m_73603_()) {
            painting.m_20049_(PAINTING_TAG);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Each level has its own saved schedule, which is processed separately.
        for (ServerLevel level : event.getServer().m_129785_()) {
            processDue(level);
        }
    }

    private static void processDue(ServerLevel level) {
        MagistrHouseRespawnData data = MagistrHouseRespawnData.get(level);
        long now = level.m_46467_();
        // Snapshot so remove() below cannot ConcurrentModificationException.
        for (MagistrHouseRespawnData.Pending p : data.entries()) {
            if (now < p.due) {
                continue;
            }
            ChunkPos homeChunk = p.homeChunk();
            if (!level.m_7232_(homeChunk.f_45578_, homeChunk.f_45579_)) {
                continue; // Chunk unloaded; retry when it loads.
            }
            String instance = p.instanceKey();
            boolean alive = false;
            // Scans all the level's entities again for each due entry; a tagged boss that passes
            // m_6084_ and has the same instance key means the house is occupied, so the entry is
            // dropped without a spawn.
            for (Entity e : level.m_8583_()) {
                if (e instanceof MagistrEntity m && m.m_6084_()
                        && m.m_19880_().contains(COMMAND_TAG)
                        && instance.equals(m.getPersistentData().m_128461_(INSTANCE))) {
                    alive = true;
                    break;
                }
            }
            if (alive) {
                data.remove(p.id);
                continue;
            }
            MagistrEntity neo = MagistrEntity.MAGISTR.get().m_20615_(level);
            if (neo == null) {
                continue; // Retry next tick.
            }
            // The +0.5 on x and z centres the boss on the home block, and its yaw is a random
            // angle below 360 degrees.
            neo.m_7678_(p.homeX + 0.5D, p.homeY, p.homeZ + 0.5D,
                    level.f_46441_.m_188501_() * 360.0F, 0.0F);
            neo.m_21530_();
            neo.m_20049_(COMMAND_TAG);
            neo.m_20049_(HOUSE_TAG);
            CompoundTag np = neo.getPersistentData();
            // The replacement starts out bound with the same home and instance, so bindIfInHouse
            // leaves it alone and its death can schedule the next respawn at once.
            np.m_128379_(DATA_BOUND, true);
            np.m_128405_(HOME_X, p.homeX);
            np.m_128405_(HOME_Y, p.homeY);
            np.m_128405_(HOME_Z, p.homeZ);
            np.m_128405_(START_X, p.startX);
            np.m_128405_(START_Z, p.startZ);
            np.m_128359_(INSTANCE, instance);
            // If adding fails, the entry stays in the schedule and the spawn is tried again on the
            // next tick.
            if (level.m_7967_(neo)) {
                data.remove(p.id); // Only complete once the boss is actually in.
            }
        }
    }

    /**
     * This must give the same string as Pending.instanceKey, because processDue compares the two.
     */
    private static String instanceKey(int startX, int startZ) {
        return startX + "," + startZ;
    }

}
