/*
 * Grants criteria of the mod's "spheras_rebuild" advancements from Forge game events, mostly when
 * the player holds a particular sphere item in either hand, and offers two award helpers for other
 * code to call. Each handler decides whether a criterion is met, and every grant goes through
 * award, which looks the advancement up on the server and awards the named criterion. Progress
 * that spans many events (blocks mined, a flight, distance swum) lives in the player's persistent
 * NBT data under "weldarex:" keys. Three handlers share the player tick event, and each acts only
 * in the END phase on a ServerPlayer.
 */
package com.weldarex;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SphereAdvancementEvents {
    /**
     * Keys in the player's persistent data; the air-flight keys form one record that
     * clearAirFlight removes as a unit.
     */
    private static final String DATA_MINED_WITH_SPHERE = "weldarex:miner_sphere_blocks";
    private static final String DATA_VISITED_CAVE_MINER = "weldarex:visited_caveminer";
    private static final String AIR_FLIGHT_ACTIVE = "weldarex:air_flight_active";
    private static final String AIR_FLIGHT_QUALIFIED = "weldarex:air_flight_qualified";
    private static final String AIR_FLIGHT_DESCENDING = "weldarex:air_flight_descending";
    private static final String AIR_FLIGHT_START_Y = "weldarex:air_flight_start_y";
    private static final String AIR_FLIGHT_PEAK_Y = "weldarex:air_flight_peak_y";
    private static final String AIR_FLIGHT_LAST_TICK = "weldarex:air_flight_last_tick";
    /**
     * A flight qualifies only if it starts below this Y and its peak reaches at least this Y.
     */
    private static final double AIR_FLIGHT_CLOUD_HEIGHT = 192.0;
    /**
     * After qualifying, the player must drop this far below the recorded peak before a landing
     * counts, e.g. a peak of 210 needs Y 194 or lower.
     */
    private static final double AIR_FLIGHT_REQUIRED_FALL = 16.0;
    /**
     * Prefixes for the swim keys built in trackLiquidSwim, so water and lava progress never share
     * keys.
     */
    private static final String WATER_SWIM_PREFIX = "weldarex:water_sphere_swim_";
    private static final String LAVA_SWIM_PREFIX = "weldarex:fire_sphere_swim_";

    private SphereAdvancementEvents() {
    }

    @SubscribeEvent
    public static void onBossKilled(LivingDeathEvent event) {
        // Only a kill credited to a ServerPlayer counts, and either listed sphere may be in either
        // hand.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (!isHolding(player, WeldaRex.SPHERA_DRAGON_VISILLIA.get())
                && !isHolding(player, WeldaRex.SPHERA_ANGEL_VISILLIA.get())) return;

        // Each boss type maps to one criterion of the same advancement; a Magistr mirror copy does
        // not count, and any other death leaves criterion null so nothing is awarded.
        String criterion = null;
        if (event.getEntity() instanceof EnderDragon) criterion = "ender_dragon";
        else if (event.getEntity() instanceof WitherBoss) criterion = "wither";
        else if (event.getEntity() instanceof ElderGuardian) criterion = "elder_guardian";
        else if (event.getEntity() instanceof Warden) criterion = "warden";
        else if (event.getEntity() instanceof MagistrEntity magistr && !magistr.isMirrorCopy()) criterion = "magistr";

        if (criterion != null) {
            award(player, "spheras_rebuild/supreme_power", criterion);
        }
    }

    @SubscribeEvent
    public static void onSphereMining(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || !isHolding(player, WeldaRex.SPHERA_MINER.get())) return;
        // Counts every break while the miner sphere is held, not distinct blocks; the counter
        // keeps rising past 500, so award is called again on every later break.
        int count = player.getPersistentData().m_128451_(DATA_MINED_WITH_SPHERE) + 1;
        player.getPersistentData().m_128405_(DATA_MINED_WITH_SPHERE, count);
        if (count >= 500) {
            award(player, "spheras_rebuild/deep_sportsman", "mine_500_blocks");
        }
    }

    @SubscribeEvent
    public static void onFishCaught(ItemFishedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !isHolding(player, WeldaRex.SPHERA_FISHMAN.get())) return;
        // Awards on the first drop that matches both the item and the enchantment check, then
        // stops scanning the remaining drops.
        for (ItemStack stack : event.getDrops()) {
            if (stack.m_150930_(Items.f_42690_) && EnchantmentHelper.m_44831_(stack).containsKey(Enchantments.f_44962_)) {
                award(player, "spheras_rebuild/not_a_fish", "fish_mending_with_sphere");
                return;
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The player's own tick counter limits the checks below to one pass every 20 ticks.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 20 != 0) {
            return;
        }

        // This check sits before the early return below, so it runs on every sampled pass.
        if (player.m_6844_(EquipmentSlot.LEGS).m_150930_(WeldaRex.COOL_SHORT.get())) {
            award(player, "spheras_rebuild/stylish", "wear_shorts");
        }

        // Once the flag is stored, the structure lookup is skipped and the criterion is awarded
        // straight from the flag.
        if (player.getPersistentData().m_128471_(DATA_VISITED_CAVE_MINER)) {
            award(player, "spheras_rebuild/cave_guest", "visit_cave_miner");
            return;
        }

        // Looks up the weldarex:caveminer structure start at the player's position; a non-null
        // start that passes the check sets the flag, which is never cleared here.
        ResourceKey<Structure> key = ResourceKey.m_135785_(Registries.f_256944_,
                new ResourceLocation("weldarex", "caveminer"));
        StructureStart start = player.m_284548_().m_215010_()
                .m_220488_(player.m_20183_(), key);
        if (start != null && start.m_73603_()) {
            player.getPersistentData().m_128379_(DATA_VISITED_CAVE_MINER, true);
            award(player, "spheras_rebuild/cave_guest", "visit_cave_miner");
        }
    }

    /**
     * Runs a per-player flight state machine kept in persistent data: start, qualify by crossing
     * cloud height, latch a descent, then award on landing.
     */
    @SubscribeEvent
    public static void onAirSphereFlightTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;

        CompoundTag data = player.getPersistentData();
        // When this player check holds, the whole flight record is discarded and nothing else runs
        // this tick.
        if (player.m_21224_()) {
            clearAirFlight(data);
            return;
        }

        boolean airSphereAndLevitation = isHolding(player, WeldaRex.SPHERA_AIR.get())
                && player.m_21023_(MobEffects.f_19620_)
                && !player.m_20096_();

        // The first tracked tick sets start and peak to the current Y; until qualified, the peak
        // rises and qualification is tested; afterwards only the peak updates. E.g. start 100 and
        // peak 195 qualifies, but a start of 200 never can.
        if (airSphereAndLevitation) {
            double y = player.m_20186_();
            if (!data.m_128471_(AIR_FLIGHT_ACTIVE)) {
                data.m_128379_(AIR_FLIGHT_ACTIVE, true);
                data.m_128379_(AIR_FLIGHT_QUALIFIED, false);
                data.m_128379_(AIR_FLIGHT_DESCENDING, false);
                data.m_128347_(AIR_FLIGHT_START_Y, y);
                data.m_128347_(AIR_FLIGHT_PEAK_Y, y);
            } else if (!data.m_128471_(AIR_FLIGHT_QUALIFIED)) {
                double peak = Math.max(data.m_128459_(AIR_FLIGHT_PEAK_Y), y);
                data.m_128347_(AIR_FLIGHT_PEAK_Y, peak);
                if (data.m_128459_(AIR_FLIGHT_START_Y) < AIR_FLIGHT_CLOUD_HEIGHT && peak >= AIR_FLIGHT_CLOUD_HEIGHT) {
                    data.m_128379_(AIR_FLIGHT_QUALIFIED, true);
                }
            } else {
                data.m_128347_(AIR_FLIGHT_PEAK_Y, Math.max(data.m_128459_(AIR_FLIGHT_PEAK_Y), y));
            }
            // Game time of the last tick the tracking condition held, read by the timeout below.
            data.m_128356_(AIR_FLIGHT_LAST_TICK, player.m_284548_().m_46467_());
        }

        if (!data.m_128471_(AIR_FLIGHT_ACTIVE)) return;

        long lastTick = data.m_128454_(AIR_FLIGHT_LAST_TICK);
        // An unqualified flight whose condition has lapsed for over 100 ticks is dropped; a
        // qualified flight has no timeout and waits for the landing.
        if (!airSphereAndLevitation && lastTick > 0 && player.m_284548_().m_46467_() - lastTick > 100
                && !data.m_128471_(AIR_FLIGHT_QUALIFIED)) {
            clearAirFlight(data);
            return;
        }

        if (!data.m_128471_(AIR_FLIGHT_QUALIFIED)) return;

        // Descending latches once Y is 16 below the peak and is not unset by rising again, though
        // the peak keeps updating while the condition holds.
        double peak = data.m_128459_(AIR_FLIGHT_PEAK_Y);
        if (player.m_20186_() <= peak - AIR_FLIGHT_REQUIRED_FALL) {
            data.m_128379_(AIR_FLIGHT_DESCENDING, true);
        }

        // Needs the latched descent plus both player checks on this tick; the record is then
        // cleared, so the next flight restarts from initialization.
        if (data.m_128471_(AIR_FLIGHT_DESCENDING) && player.m_20096_() && player.m_21223_() > 0.0F) {
            award(player, "spheras_rebuild/sky_survivor", "survive_air_sphere_fall");
            clearAirFlight(data);
        }
    }

    /**
     * Removing every key makes the next tracked tick take the initialization branch again.
     */
    private static void clearAirFlight(CompoundTag data) {
        data.m_128473_(AIR_FLIGHT_ACTIVE);
        data.m_128473_(AIR_FLIGHT_QUALIFIED);
        data.m_128473_(AIR_FLIGHT_DESCENDING);
        data.m_128473_(AIR_FLIGHT_START_Y);
        data.m_128473_(AIR_FLIGHT_PEAK_Y);
        data.m_128473_(AIR_FLIGHT_LAST_TICK);
    }

    @SubscribeEvent
    public static void onSphereSwimmingTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;

        // Water and lava are tracked independently, each with its own sphere, target distance,
        // advancement and key prefix.
        trackLiquidSwim(player, WeldaRex.SPHERA_WATER.get(), player.m_20069_(),
                WATER_SWIM_PREFIX, 1000.0, "spheras_rebuild/sea_lord", "swim_1000_water");
        trackLiquidSwim(player, WeldaRex.SPHERA_FIRE.get(), player.m_20077_(),
                LAVA_SWIM_PREFIX, 100.0, "spheras_rebuild/nether_fear", "swim_100_lava");
    }

    /**
     * Sums horizontal distance between consecutive samples taken while inLiquid holds and the
     * sphere is held; breaking either condition drops the sample but keeps the stored distance.
     */
    private static void trackLiquidSwim(ServerPlayer player, Item sphere, boolean inLiquid,
                                        String prefix, double targetDistance, String advancement, String criterion) {
        CompoundTag data = player.getPersistentData();
        String sampleKey = prefix + "sample";
        String dimensionKey = prefix + "dimension";
        String xKey = prefix + "x";
        String zKey = prefix + "z";
        String distanceKey = prefix + "distance";
        String doneKey = prefix + "done";

        // After the one-time award the done flag stops all further tracking for that liquid.
        if (data.m_128471_(doneKey)) return;
        if (!inLiquid || !isHolding(player, sphere)) {
            data.m_128473_(sampleKey);
            return;
        }

        double x = player.m_20185_();
        double z = player.m_20189_();
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        // A step counts only against a sample from the same dimension, e.g. moving from (0,0) to
        // (1.2,1.6) adds 2.0; a step of zero or over 2.0 adds nothing.
        if (data.m_128471_(sampleKey) && dimension.equals(data.m_128461_(dimensionKey))) {
            double dx = x - data.m_128459_(xKey);
            double dz = z - data.m_128459_(zKey);
            double step = Math.sqrt(dx * dx + dz * dz);
            if (step > 0.0 && step <= 2.0) {
                double total = data.m_128459_(distanceKey) + step;
                data.m_128347_(distanceKey, total);
                if (total >= targetDistance) {
                    award(player, advancement, criterion);
                    data.m_128379_(doneKey, true);
                    data.m_128473_(sampleKey);
                    return;
                }
            }
        }

        // The current position always becomes the next sample, whether or not the step was
        // counted.
        data.m_128347_(xKey, x);
        data.m_128347_(zKey, z);
        data.m_128359_(dimensionKey, dimension);
        data.m_128379_(sampleKey, true);
    }

    /**
     * Accepts any Player and silently ignores ones that are not ServerPlayer.
     */
    public static void awardMagicianTableAchievement(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            award(serverPlayer, "spheras_rebuild/enchantment_maximum", "max_enchant_with_magician_sphere");
        }
    }

    public static void awardVillagerSphereAchievement(ServerPlayer player) {
        award(player, "spheras_rebuild/villager_deals", "buy_all_offers_with_sphere");
    }

    /**
     * The same item match is applied to both hands, so either hand qualifies.
     */
    private static boolean isHolding(ServerPlayer player, Item item) {
        return player.m_21205_().m_150930_(item) || player.m_21206_().m_150930_(item);
    }

    /**
     * Does nothing if the advancement is not loaded. For supreme_power only, completion is
     * compared before and after the grant, so the m_6749_(45) call happens just on the grant that
     * completes it, not on repeats.
     */
    private static void award(ServerPlayer player, String path, String criterion) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("weldarex", path));
        if (advancement == null) return;
        boolean supremePower = path.equals("spheras_rebuild/supreme_power");
        boolean wasCompleted = supremePower && player.m_8960_().m_135996_(advancement).m_8193_();
        player.m_8960_().m_135988_(advancement, criterion);
        if (supremePower && !wasCompleted && player.m_8960_().m_135996_(advancement).m_8193_()) {
            player.m_6749_(45);
        }
    }

}
