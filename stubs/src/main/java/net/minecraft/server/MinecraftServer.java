// Stand-in of Minecraft 1.20.1 (not the game): MinecraftServer, the three levels, server-wide rules, data loading, task queue and tick loop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.*;
import java.util.function.BooleanSupplier;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.VillagerTradingManager;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Path gameDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess;
    private final MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.f_256944_);
    private final MappedRegistry<StructureSet> structureSets = new MappedRegistry<>(Registries.f_256998_);
    private final MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
    private final GameRules gameRules = new GameRules();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final LootDataManager lootData = new LootDataManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final StructureTemplateManager structureTemplates = new StructureTemplateManager();
    /**
     * The seed is fixed at 0 in this stub, while the game takes it from the world's generation
     * settings.
     */
    private final long seed = 0L;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    private boolean running = true;

    /** Creates the overworld, the nether and the end, then loads tags, recipes, loot tables, advancements and villager trades. */
    public MinecraftServer(Path gameDir) {
        this.gameDir = gameDir;
        Biome.bootstrap(biomes);
        this.registryAccess = RegistryAccess.of(List.of(structures, structureSets, biomes));
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.NETHER, Level.f_46430_)) levels.put(key, new ServerLevel(this, key));
        reloadResources();
    }

    /** The data-pack load: tags first, then recipes, loot tables, advancements and Forge's villager trades. */
    public void reloadResources() {
        ResourceManager resources = ResourceManager.fromClassPath();
        TagLoader.loadAll(resources, structures, structureSets, biomes);
        recipeManager.apply(resources.listJson("recipes"));
        lootData.apply(resources.listJson("loot_tables"));
        advancements.apply(resources.listJson("advancements"));
        VillagerTradingManager.loadTrades();
    }

    // ---------------- levels ----------------
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); } // overworld
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); } // getAllLevels

    // ---------------- shared state ----------------
    public RegistryAccess registryAccess() { return registryAccess; }
    public GameRules getGameRules() { return gameRules; }
    public Difficulty getDifficulty() { return difficulty; }

    /**
     * The forced flag is ignored here, while the game leaves a locked difficulty alone unless
     * forced and keeps hardcore worlds on hard.
     */
    public void m_129827_(Difficulty difficulty, boolean forced) { // setDifficulty
        this.difficulty = difficulty;
    }

    public void setDifficulty(Difficulty difficulty, boolean forced) { m_129827_(difficulty, forced); }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public LootDataManager getLootData() { return lootData; }
    public ServerAdvancementManager m_129889_() { return advancements; } // getAdvancements
    public StructureTemplateManager getStructureManager() { return structureTemplates; }
    public long getSeed() { return seed; }
    public Path getWorldDirectory() { return gameDir.resolve("world"); }
    public int getTickCount() { return tickCount; }

    // ---------------- tasks and ticking ----------------
    /** Queues the task; queued tasks run at the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /**
     * Only tasks queued before the call run, and any they queue wait for the next call, whereas
     * the game keeps polling until the queue is empty.
     */
    public void runAllTasks() {
        Runnable task;
        int n = tasks.size();
        while (n-- > 0 && (task = tasks.poll()) != null) task.run();
    }

    /** ServerTickEvent START, queued tasks, every level's tick, ServerTickEvent END. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        // Queued tasks run at this fixed point of the tick here, while the game drains its queue
        // between ticks as it waits for the next one.
        runAllTasks();
        for (ServerLevel level : m_129785_()) level.tick(hasTimeLeft);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Runs the given number of server ticks. */
    public void runTicks(int count) {
        for (int i = 0; i < count; i++) tickServer(() -> true);
    }

    public boolean saveAll(boolean suppressLogs, boolean flush, boolean force) {
        for (ServerLevel level : m_129785_()) level.save();
        return true;
    }

    public void saveAll() { saveAll(true, true, true); }

    public void stopServer() {
        if (!running) return;
        saveAll();
        running = false;
    }

    public Registry<StructureSet> structureSets() { return structureSets; }
}
