// Stand-in of Minecraft 1.20.1 (not the game): ServerLevel, a dimension on the server: tick loop, scheduled block ticks, POIs, structures, saved data.
package net.minecraft.server.level;

import java.io.File;
import java.util.*;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final PoiManager poiManager;
    private final StructureManager structureManager;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final List<ScheduledTick> blockTicks = new ArrayList<>();
    private long tickSequence;
    private boolean raining, thundering;
    /** Every sendParticles call, in order (the stand-in has no clients to send them to). */
    public final List<ParticleSend> sentParticles = new ArrayList<>();

    public record ParticleSend(ParticleOptions particle, double x, double y, double z, int count,
                               double dx, double dy, double dz, double speed) { }

    private record ScheduledTick(BlockPos pos, Block block, long triggerTick, long sequence) { }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, server.registryAccess());
        this.server = server;
        this.poiManager = new PoiManager(this);
        this.structureManager = new StructureManager(this);
        this.chunkSource = new ServerChunkCache(this);
        File root = server.getWorldDirectory().toFile();
        File dir = dimension == Level.f_46428_ ? root : dimension == Level.NETHER ? new File(root, "DIM-1") : new File(root, "DIM1");
        File data = new File(dir, "data");
        data.mkdirs();
        this.dataStorage = new DimensionDataStorage(data);
    }

    public MinecraftServer m_7654_() { return server; } // getServer
    public long m_7328_() { return server.getSeed(); } // getSeed
    public ServerChunkCache m_7726_() { return chunkSource; } // getChunkSource
    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage
    public PoiManager m_8904_() { return poiManager; } // getPoiManager
    public StructureManager m_215010_() { return structureManager; } // structureManager
    public StructureManager structureManager() { return structureManager; }
    public StructureTemplateManager m_215082_() { return server.getStructureManager(); } // getStructureManager
    public void m_8615_(long time) { setDayTime(time); } // setDayTime

    /** What /weather calls. The stand-in has no weather cycle, so the two durations are not counted down. */
    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    // ---------------- the tick ----------------
    /** LevelTickEvent START, rain and thunder levels, time, scheduled block ticks, entities, removal of removed entities, LevelTickEvent END. */
    public void tick(BooleanSupplier hasTimeLeft) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        thunderLevel = Mth.m_14036_(thunderLevel + (thundering ? 0.01F : -0.01F), 0.0F, 1.0F);
        rainLevel = Mth.m_14036_(rainLevel + (raining ? 0.01F : -0.01F), 0.0F, 1.0F);
        gameTime++;
        if (m_46469_().m_46207_(GameRules.RULE_DAYLIGHT)) dayTime++;
        runBlockTicks();
        // Riders are ticked here like any other entity, while the game ticks only entities that
        // are not passengers and ticks riders through their vehicle.
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.m_213877_()) continue;
            e.checkDespawn();
            e.m_8119_();
        }
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.m_213877_()) removeEntityFromLists(e);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        for (ScheduledTick t : blockTicks) if (t.block() == block && t.pos().equals(pos)) return;
        blockTicks.add(new ScheduledTick(pos.m_7949_(), block, gameTime + delay, tickSequence++));
    }

    /**
     * Every due tick runs at once here, while the game runs at most 65536 scheduled block ticks
     * per game tick and leaves the rest for later ticks.
     */
    private void runBlockTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        for (ScheduledTick t : blockTicks) if (t.triggerTick() <= gameTime) due.add(t);
        blockTicks.removeAll(due);
        due.sort((a, b) -> a.triggerTick() != b.triggerTick() ? Long.compare(a.triggerTick(), b.triggerTick()) : Long.compare(a.sequence(), b.sequence()));
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos());
            if (state.m_60713_(t.block())) state.tick(this, t.pos(), f_46441_);
        }
    }

    /** POI bookkeeping as the game does it: a changed POI type at the position is removed/added on the server's next task run. */
    public void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {
        Optional<Holder<PoiType>> before = PoiTypes.forState(oldState);
        Optional<Holder<PoiType>> after = PoiTypes.forState(newState);
        if (Objects.equals(before, after)) return;
        BlockPos p = pos.m_7949_();
        before.ifPresent(t -> server.execute(() -> poiManager.remove(p)));
        after.ifPresent(t -> server.execute(() -> poiManager.add(p, t)));
    }

    // ---------------- entities and players ----------------
    public Iterable<Entity> m_8583_() { return entityList(); } // getAllEntities
    public Entity m_8791_(UUID id) { return getEntityByUuid(id); } // getEntity

    public void addNewPlayer(ServerPlayer player) { m_7967_(player); }

    public List<ServerPlayer> serverPlayers() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : m_6907_()) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    /** Records the particles; returns how many players (within 32 blocks, 512 with overrideLimiter) would have received them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
        sentParticles.add(new ParticleSend(particle, x, y, z, count, dx, dy, dz, speed));
        double range = particle.getType().getOverrideLimiter() ? 512.0 : 32.0;
        int n = 0;
        for (ServerPlayer p : serverPlayers()) if (p.m_20275_(x, y, z) <= range * range) n++;
        return n;
    }

    /**
     * Only the dimension's saved data is written here, while the game also saves its chunks.
     */
    public void save() { dataStorage.save(); }

    /**
     * The level is named by its dimension id here, while the game prints the world's level name.
     */
    public String toString() { return "ServerLevel[" + m_46472_().m_135782_() + "]"; }
}
