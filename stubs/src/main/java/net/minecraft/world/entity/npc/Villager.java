// Stand-in of Minecraft 1.20.1 (not the game): Villager, villager data/trades/levels and a small brain (hurt memory, job sites, profession reset).
package net.minecraft.world.entity.npc;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class Villager extends AbstractVillager {
    private VillagerData villagerData;
    private int villagerXp;
    private boolean increaseProfessionLevelOnUpdate;
    private int updateMerchantTimer;
    private Player lastTradedPlayer;
    private long lastRestockGameTime;
    private int numberOfRestocksToday;
    private long potentialJobSiteSince = -1L;
    private final GossipContainer gossips = new GossipContainer();

    public Villager(EntityType<? extends Villager> type, Level level) {
        this(type, level, VillagerType.PLAINS);
    }

    public Villager(EntityType<? extends Villager> type, Level level, VillagerType villagerType) {
        super(type, level);
        m_21573_().setCanOpenDoors(true);
        m_21573_().setCanFloat(true);
        // The game's constructor also lets the villager pick up loot; this stub leaves that off.
        this.villagerData = new VillagerData(villagerType, VillagerProfession.f_35585_, 1);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().m_22268_(Attributes.f_22279_, 0.5D).m_22268_(Attributes.f_22277_, 48.0D);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Brain<Villager> m_6274_() { return (Brain<Villager>) brain; } // getBrain

    // ---- villager data ----

    public VillagerData m_7141_() { return villagerData; } // getVillagerData

    public void m_34375_(VillagerData data) { setVillagerData(data); } // setVillagerData

    /** A new profession drops the current offers (they are rebuilt on next use). */
    public void setVillagerData(VillagerData data) {
        VillagerData old = this.villagerData;
        if (old != null && old.m_35571_() != data.m_35571_()) this.offers = null;
        this.villagerData = data;
    }

    public int getVillagerXp() { return villagerXp; }

    public void setVillagerXp(int xp) { villagerXp = xp; }

    // ---- trading ----

    /** Adds two random distinct listings of the current level, as the game does. */
    protected void updateTrades() {
        VillagerData data = m_7141_();
        Map<Integer, VillagerTrades.ItemListing[]> byLevel = VillagerTrades.TRADES.get(data.m_35571_());
        if (byLevel == null || byLevel.isEmpty()) return;
        VillagerTrades.ItemListing[] listings = byLevel.get(data.m_35576_());
        if (listings != null) addOffersFromItemListings(m_6616_(), listings, 2);
    }

    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
        int xp = 3 + random.m_188503_(4);
        villagerXp += offer.m_45379_();
        lastTradedPlayer = m_7962_();
        if (shouldIncreaseLevel()) {
            updateMerchantTimer = 40;
            increaseProfessionLevelOnUpdate = true;
            xp += 5;
        }
        if (offer.shouldRewardExp()) level().m_7967_(new ExperienceOrb(level(), getX(), getY() + 0.5D, getZ(), xp));
    }

    private boolean shouldIncreaseLevel() {
        int level = villagerData.m_35576_();
        return VillagerData.canLevelUp(level) && villagerXp >= VillagerData.getMaxXpPerLevel(level);
    }

    private void increaseMerchantCareer() {
        setVillagerData(villagerData.m_35561_(villagerData.m_35576_() + 1));
        m_7604_();
    }

    /** The game's mobInteract path: prices follow the player's reputation, then the player trades. */
    public void startTrading(Player player) {
        // The game also opens the trading screen for the player at this point; this stub only sets
        // prices and the customer.
        updateSpecialPrices(player);
        setTradingPlayer(player);
    }

    private void updateSpecialPrices(Player player) {
        int reputation = getPlayerReputation(player);
        if (reputation != 0) {
            // The game additionally discounts every offer for a player with the Hero of the
            // Village effect; this stub applies reputation alone.
            for (MerchantOffer offer : m_6616_()) offer.addToSpecialPriceDiff(-Mth.m_14143_((float) reputation * offer.m_45378_()));
        }
    }

    public int getPlayerReputation(Player player) { return gossips.getReputation(player.m_20148_(), type -> true); }

    /** Being hurt is a VILLAGER_HURT reputation event against the attacker. */
    @Override
    public void setLastHurtByMob(LivingEntity mob) {
        // The game raises this as a reputation event through the level and, when a living villager
        // is hurt by a player, broadcasts the angry-particle entity event; here the gossip is
        // added directly and no event is sent.
        if (mob != null && level() instanceof ServerLevel) gossips.add(mob.m_20148_(), GossipType.MINOR_NEGATIVE, 25);
        super.setLastHurtByMob(mob);
    }

    @Override
    public void setTradingPlayer(Player player) {
        boolean stopping = m_7962_() != null && player == null;
        super.setTradingPlayer(player);
        if (stopping) stopTrading();
    }

    @Override
    protected void stopTrading() {
        super.setTradingPlayer(null);
        if (offers != null) for (MerchantOffer offer : offers) offer.resetSpecialPriceDiff();
    }

    // ---- AI ----

    /** Brain tick (memories, job site, walk target), then the merchant level-up timer. MinerAiMixin hooks TAIL. */
    protected void customServerAiStep() {
        if (level() instanceof ServerLevel server) {
            m_6274_().tick(server, this);
            tickVillagerBrain(server);
        }
        if (!m_35306_() && updateMerchantTimer > 0) {
            updateMerchantTimer--;
            if (updateMerchantTimer <= 0) {
                if (increaseProfessionLevelOnUpdate) {
                    increaseMerchantCareer();
                    increaseProfessionLevelOnUpdate = false;
                }
                m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0));
            }
        }
        // The game also broadcasts the happy-particle entity event when this trade gossip is
        // recorded; this stub does not.
        if (lastTradedPlayer != null && level() instanceof ServerLevel) gossips.add(lastTradedPlayer.m_20148_(), GossipType.TRADING, 2);
        lastTradedPlayer = null;
        if (villagerData.m_35571_() == VillagerProfession.f_35585_ && m_35306_()) stopTrading();
        super.customServerAiStep();
    }

    private void tickVillagerBrain(ServerLevel server) {
        Brain<Villager> brain = m_6274_();
        DamageSource hurt = getLastDamageSource();
        if (hurt != null) {
            brain.setMemory(MemoryModuleType.f_26381_, hurt);
            if (hurt.m_7639_() instanceof LivingEntity attacker) brain.setMemory(MemoryModuleType.HURT_BY_ENTITY, attacker);
        } else {
            brain.m_21936_(MemoryModuleType.f_26381_);
            // The attacker memory is dropped as soon as no damage source is left; the game's
            // hurt-by sensor keeps it until the attacker dies or leaves the level.
            brain.m_21936_(MemoryModuleType.HURT_BY_ENTITY);
        }
        if (m_5803_()) return;
        validateJobSite(server);
        if (!m_6162_()) acquireJobSite(server);
        resetProfession();
        moveToWalkTarget();
    }

    /** Forgets the job site when its POI is gone (the game's ValidateNearbyPoi). */
    private void validateJobSite(ServerLevel server) {
        Brain<Villager> brain = m_6274_();
        for (MemoryModuleType<GlobalPos> memory : List.of(MemoryModuleType.f_26360_, MemoryModuleType.POTENTIAL_JOB_SITE)) {
            Optional<GlobalPos> site = brain.m_21952_(memory);
            if (site.isEmpty() || site.get().dimension() != server.m_46472_()) continue;
            BlockPos pos = site.get().pos();
            if (server.m_8904_().getType(pos).isEmpty()) brain.m_21936_(memory);
        }
    }

    /** Jobless adults look for a free acquirable job site within 48 blocks, walk there and take its profession within 2 blocks. */
    private void acquireJobSite(ServerLevel server) {
        Brain<Villager> brain = m_6274_();
        if (brain.hasMemoryValue(MemoryModuleType.f_26360_)) return;
        Optional<GlobalPos> potential = brain.m_21952_(MemoryModuleType.POTENTIAL_JOB_SITE);
        if (potential.isPresent()) {
            BlockPos pos = potential.get().pos();
            if (Vec3.m_82512_(pos).m_82557_(m_20182_()) < 4.0D) {
                brain.m_21936_(MemoryModuleType.POTENTIAL_JOB_SITE);
                brain.setMemory(MemoryModuleType.f_26360_, potential.get());
                brain.m_21936_(MemoryModuleType.f_26370_);
                potentialJobSiteSince = -1L;
                assignProfessionFrom(server, pos);
            } else if (server.m_46467_() - potentialJobSiteSince > 1200L) {
                server.m_8904_().release(pos);
                brain.m_21936_(MemoryModuleType.POTENTIAL_JOB_SITE);
                potentialJobSiteSince = -1L;
            } else if (!brain.hasMemoryValue(MemoryModuleType.f_26370_)) {
                brain.setMemory(MemoryModuleType.f_26370_, new WalkTarget(pos, 0.5F, 1));
            }
            return;
        }
        if ((f_19797_ + m_19879_()) % 20 != 0) return;
        VillagerProfession profession = villagerData.m_35571_();
        java.util.function.Predicate<Holder<PoiType>> wanted = profession.acquirableJobSite();
        PoiManager poi = server.m_8904_();
        List<PoiRecord> candidates = new ArrayList<>(poi.m_27181_(wanted, m_20183_(), 48, PoiManager.Occupancy.HAS_SPACE).toList());
        candidates.sort(Comparator.comparingDouble(r -> r.m_27257_().m_123331_(m_20183_())));
        for (PoiRecord record : candidates) {
            BlockPos pos = record.m_27257_();
            Path path = m_21573_().createPath(Set.of(pos), 1);
            if (path == null || !path.m_77403_()) continue;
            if (poi.take(wanted, (h, p) -> p.equals(pos), pos, 1).isEmpty()) continue;
            brain.setMemory(MemoryModuleType.POTENTIAL_JOB_SITE, GlobalPos.of(server.m_46472_(), pos));
            potentialJobSiteSince = server.m_46467_();
            return;
        }
    }

    private void assignProfessionFrom(ServerLevel server, BlockPos pos) {
        if (villagerData.m_35571_() != VillagerProfession.f_35585_) return;
        Optional<Holder<PoiType>> type = server.m_8904_().getType(pos);
        if (type.isEmpty()) type = PoiTypes.m_218075_(server.m_8055_(pos));
        type.ifPresent(holder -> {
            for (VillagerProfession profession : BuiltInRegistries.VILLAGER_PROFESSION) {
                if (profession != VillagerProfession.f_35585_ && profession.heldJobSite().test(holder)) {
                    m_34375_(m_7141_().m_35565_(profession));
                    return;
                }
            }
        });
    }

    /** A villager without a job site, experience or level loses its profession (the game's ResetProfession). */
    private void resetProfession() {
        if (m_6274_().hasMemoryValue(MemoryModuleType.f_26360_)) return;
        VillagerProfession profession = villagerData.m_35571_();
        if (profession != VillagerProfession.f_35585_ && profession != VillagerProfession.NITWIT && villagerXp == 0
                && villagerData.m_35576_() <= 1) {
            // The game's profession reset also refreshes the villager's brain after changing the
            // data; this stub does not.
            m_34375_(m_7141_().m_35565_(VillagerProfession.f_35585_));
        }
    }

    /** Walks to the WALK_TARGET memory and forgets it on arrival or when it cannot be reached. */
    private void moveToWalkTarget() {
        Optional<WalkTarget> walk = m_6274_().m_21952_(MemoryModuleType.f_26370_);
        if (walk.isEmpty()) return;
        WalkTarget target = walk.get();
        BlockPos pos = target.getTarget().currentBlockPosition();
        if (pos.m_123331_(m_20183_()) <= (double) (target.getCloseEnoughDist() * target.getCloseEnoughDist())) {
            m_6274_().m_21936_(MemoryModuleType.f_26370_);
            return;
        }
        Path current = m_21573_().m_26570_();
        if (current != null && !current.m_77392_() && pos.equals(current.m_77406_())) return;
        Path path = m_21573_().m_7864_(pos, target.getCloseEnoughDist());
        if (path == null || !m_21573_().m_26536_(path, target.getSpeedModifier())) {
            m_6274_().m_21936_(MemoryModuleType.f_26370_);
            m_6274_().setMemory(MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE, level().m_46467_());
        }
    }

    @Override
    public void m_6667_(DamageSource source) { // die
        // Only the job site and potential job site are released; the game's villager also frees
        // its home and meeting point and tells witnesses about the killer.
        if (level() instanceof ServerLevel server) {
            for (MemoryModuleType<GlobalPos> memory : List.of(MemoryModuleType.f_26360_, MemoryModuleType.POTENTIAL_JOB_SITE)) {
                m_6274_().m_21952_(memory).ifPresent(site -> server.m_8904_().release(site.pos()));
            }
        }
        super.m_6667_(source);
    }

    @Override
    public float m_6431_(Pose pose, EntityDimensions dims) { return m_6162_() ? 0.81F : 1.62F; } // getStandingEyeHeight

    @Override
    public int getAmbientSoundInterval() { return 80; }

    // ---- save / load ----

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128365_("VillagerData", villagerData.save());
        tag.m_128405_("Xp", villagerXp);
        tag.m_128356_("LastRestock", lastRestockGameTime);
        tag.m_128405_("RestocksToday", numberOfRestocksToday);
        // The job site is stored as flat coordinates here; the game keeps it in the saved brain
        // memories with its dimension, and also saves gossips and food level, which this stub
        // never writes.
        m_6274_().m_21952_(MemoryModuleType.f_26360_).ifPresent(site -> {
            tag.m_128405_("JobSiteX", site.pos().m_123341_());
            tag.m_128405_("JobSiteY", site.pos().m_123342_());
            tag.m_128405_("JobSiteZ", site.pos().m_123343_());
        });
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        if (tag.m_128441_("VillagerData")) villagerData = VillagerData.load(tag.m_128469_("VillagerData"));
        if (tag.m_128441_("Xp")) villagerXp = tag.m_128451_("Xp");
        lastRestockGameTime = tag.m_128454_("LastRestock");
        numberOfRestocksToday = tag.m_128451_("RestocksToday");
        if (tag.m_128441_("JobSiteX") && level() != null) {
            m_6274_().setMemory(MemoryModuleType.f_26360_, GlobalPos.of(level().m_46472_(),
                    new BlockPos(tag.m_128451_("JobSiteX"), tag.m_128451_("JobSiteY"), tag.m_128451_("JobSiteZ"))));
        }
    }
}
