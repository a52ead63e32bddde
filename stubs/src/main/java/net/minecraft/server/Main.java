// Stand-in of Minecraft 1.20.1 (not the game): Main, starts the stand-in game with the mods, prints what they registered.
package net.minecraft.server;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.gametest.framework.GameTestRegistry;
import net.minecraft.gametest.framework.TestFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.loading.ClientModLoader;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * {@code Main server|client [scenario class]}, run inside the host's loader (the Launcher has booted Mixin and
 * run its audit). The game directory is the working directory. Starts the game, prints what the mods
 * registered, runs the scenario's {@code public static void run(MinecraftServer)} if named, then saves and stops.
 */
public class Main {
    /** Server ticks run after the start, before the printout. */
    public static final int START_TICKS = 20;

    private static MinecraftServer server;
    private static Dist dist;

    /**
     * The game's server Main parses named options and serves until shut down; this one takes the
     * side as args[0] (server when absent) and an optional scenario class as args[1], then prints
     * one report and stops.
     */
    public static void main(String[] args) throws Exception {
        String side = args.length > 0 ? args[0] : "server";
        MinecraftServer started = start(side, Path.of("").toAbsolutePath());
        printReport(System.out);
        if (args.length > 1 && !args[1].isBlank()) runScenario(args[1], started);
        stop();
    }

    /**
     * Starts once per JVM run of the game (later calls return the running server): boot the vanilla content,
     * on the client create Minecraft, load the mods (and their client part), create the server (which loads
     * its data and the villager trades), load SERVER configs, build the creative tabs, run START_TICKS ticks.
     */
    public static synchronized MinecraftServer start(String side, Path gameDir) {
        if (server != null) return server;
        // Any side but "client", in any letter case, selects the dedicated server.
        Dist wanted = side.toLowerCase(Locale.ROOT).equals("client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        // Vanilla content and mods load only once per JVM; a later start for the other side reuses
        // the first side's mods and only warns, so FMLEnvironment.dist keeps its first value.
        if (dist == null) {
            dist = wanted;
            FMLPaths.setGameDir(gameDir);
            FMLEnvironment.dist = dist;
            Bootstrap.bootStrap();
            Minecraft minecraft = dist == Dist.CLIENT ? new Minecraft() : null;
            ModLoader.get().loadMods(dist);
            if (minecraft != null) ClientModLoader.load(minecraft);
        } else if (wanted != dist) {
            System.err.println("[main] mods already loaded for " + dist + "; starting the server again for it");
        }
        MinecraftServer created = new MinecraftServer(gameDir.toAbsolutePath().normalize());
        ServerLifecycleHooks.setCurrentServer(created);
        server = created;
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, gameDir.resolve("world").resolve("serverconfig"));
        CreativeModeTabs.buildAllTabContents(false);
        for (int i = 0; i < START_TICKS; i++) created.tickServer(() -> true);
        return created;
    }

    /** Saves every level's data and stops the server; a later start() makes a new one. */
    public static synchronized void stop() {
        if (server == null) return;
        server.saveAll();
        server.stopServer();
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
        ServerLifecycleHooks.setCurrentServer(null);
        server = null;
    }

    public static void runScenario(String className, MinecraftServer target) throws Exception {
        Class<?> scenario = Class.forName(className, true, Main.class.getClassLoader());
        Method run = scenario.getMethod("run", MinecraftServer.class);
        System.out.println("== Scenario " + className);
        try {
            run.invoke(null, target);
        } catch (InvocationTargetException e) {
            // Rethrows what run threw rather than the reflection wrapper; a cause that is not an
            // Exception is cast to Error.
            if (e.getCause() instanceof Exception ex) throw ex;
            throw (Error) e.getCause();
        }
        System.out.println("== Scenario " + className + " finished at server tick " + target.getTickCount());
    }

    // ---- the printout ------------------------------------------------------------------------------------

    public static void printReport(PrintStream out) {
        List<ModContainer> mods = ModLoader.get().getMods();
        Set<String> ids = mods.stream().map(ModContainer::getModId).collect(Collectors.toSet());
        out.println("== Stand-in of Minecraft 1.20.1 / Forge 47 (not the game), side " + dist + ", game dir " + FMLPaths.GAMEDIR.get());
        for (ModContainer mod : mods) {
            out.println("Mod " + mod.getModId() + " " + mod.getVersion() + " (" + mod.getMod().getClass().getName() + ") from " + mod.getRoot());
            mod.getSubscribers().forEach(s -> out.println("  subscriber " + s));
        }

        section(out, "Items", BuiltInRegistries.ITEM, ids, Main::describeItem);
        section(out, "Enchantments", BuiltInRegistries.f_256876_, ids, e -> "levels " + e.m_44702_() + ".." + e.m_6586_()
                + ", " + e.getRarity() + ", " + e.category + ", books " + e.isAllowedOnBooks());
        section(out, "Painting variants", BuiltInRegistries.PAINTING_VARIANT, ids, p -> p.getWidth() + "x" + p.getHeight() + " px");
        section(out, "Particle types", BuiltInRegistries.PARTICLE_TYPE, ids, p -> simple(p) + ", overrideLimiter " + p.getOverrideLimiter());
        section(out, "Sound events", BuiltInRegistries.SOUND_EVENT, ids, s -> "location " + s.getLocation());
        section(out, "Recipe serializers", BuiltInRegistries.RECIPE_SERIALIZER, ids, Main::simple);
        section(out, "Entity types", BuiltInRegistries.ENTITY_TYPE, ids, Main::describeEntity);
        section(out, "POI types", BuiltInRegistries.POINT_OF_INTEREST_TYPE, ids, Main::describePoi);
        section(out, "Villager professions", BuiltInRegistries.VILLAGER_PROFESSION, ids, p -> "name " + p.name()
                + ", work sound " + (p.workSound() == null ? "none" : p.workSound().getLocation()));

        out.println("Creative tabs");
        for (Map.Entry<net.minecraft.resources.ResourceKey<CreativeModeTab>, CreativeModeTab> e : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            ResourceLocation id = e.getKey().location();
            CreativeModeTab tab = e.getValue();
            // A tab whose namespace is no loaded mod's id still prints when it has display items,
            // so vanilla tabs that mods filled show up.
            if (!ids.contains(id.m_135827_()) && tab.getDisplayItems().isEmpty()) continue;
            out.println("  " + id + " \"" + tab.getDisplayName().getString() + "\", icon " + stackText(tab.getIconItem())
                    + ", " + tab.getDisplayItems().size() + " entries");
            int n = 1;
            for (ItemStack stack : tab.getDisplayItems()) out.println("    " + (n++) + ". " + stackText(stack));
        }

        out.println("Configs");
        for (ModConfig config : ConfigTracker.INSTANCE.configs()) {
            out.println("  " + config.getModId() + " " + config.getType() + " " + config.getFileName() + " at "
                    + (config.getFullPath() == null ? "(not loaded)" : config.getFullPath()));
            if (config.getSpec() instanceof ForgeConfigSpec spec) {
                for (ForgeConfigSpec.ConfigValue<?> v : spec.getValues()) out.println("    " + v);
            }
        }

        if (dist == Dist.CLIENT) printClient(out, ids);

        List<TestFunction> tests = new ArrayList<>(GameTestRegistry.getAllTestFunctions());
        out.println("Game test functions: " + tests.size() + " collected (not run)");
        for (TestFunction t : tests) {
            out.println("  " + t.testName() + " template " + t.structureName() + ", timeout " + t.maxTicks() + " ticks, batch " + t.batchName());
        }
        MinecraftServer running = server;
        if (running != null) out.println("Server ticked " + running.getTickCount() + " times");
    }

    private static void printClient(PrintStream out, Set<String> ids) {
        Minecraft minecraft = Minecraft.m_91087_();
        out.println("Client: entity renderers");
        ClientModLoader.rendererProviders().forEach((type, provider) -> {
            EntityRenderer<?> renderer = minecraft.getEntityRenderDispatcher().renderers.get(type);
            out.println("  " + BuiltInRegistries.ENTITY_TYPE.m_7981_(type) + " -> " + (renderer == null ? "(not built)" : renderer.getClass().getName()));
        });
        out.println("Client: layer definitions");
        ClientModLoader.layerDefinitions().keySet().forEach(l -> out.println("  " + l));
        out.println("Client: item properties");
        for (Map.Entry<Item, Map<ResourceLocation, ItemPropertyFunction>> e : ItemProperties.all().entrySet()) {
            ResourceLocation item = BuiltInRegistries.ITEM.m_7981_(e.getKey());
            if (item == null || !ids.contains(item.m_135827_())) continue;
            for (ResourceLocation property : e.getValue().keySet()) out.println("  " + item + " " + property);
        }
        out.println("Client: item colour handlers");
        for (Item item : minecraft.getItemColors().handlers().keySet()) {
            ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(item);
            if (id != null && ids.contains(id.m_135827_())) out.println("  " + id);
        }
        out.println("Client: particle providers");
        minecraft.particleEngine.providers().forEach((id, provider) -> {
            if (ids.contains(id.m_135827_())) out.println("  " + id + " -> " + provider.getClass().getName());
        });
    }

    private static <T> void section(PrintStream out, String title, Registry<T> registry, Set<String> ids, Function<T, String> describe) {
        List<String> lines = new ArrayList<>();
        for (T value : registry) {
            ResourceLocation id = registry.m_7981_(value);
            // Only entries whose namespace is a loaded mod's id are listed; vanilla entries and
            // values with no id are skipped, and the count printed covers only listed ones.
            if (id != null && ids.contains(id.m_135827_())) lines.add("  " + id + ": " + describe.apply(value));
        }
        out.println(title + ": " + lines.size());
        lines.forEach(out::println);
    }

    private static String describeItem(Item item) {
        StringBuilder s = new StringBuilder(simple(item)).append(", stack ").append(item.m_41459_());
        if (item.getMaxDamage() > 0) s.append(", durability ").append(item.getMaxDamage());
        return s.toString();
    }

    private static String describeEntity(EntityType<?> type) {
        StringBuilder s = new StringBuilder(String.valueOf(type.getCategory()))
                .append(", ").append(type.getWidth()).append("x").append(type.getHeight());
        if (DefaultAttributes.hasSupplier(type)) {
            AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
            s.append(", attributes {");
            boolean first = true;
            for (Attribute attribute : supplier.attributes()) {
                ResourceLocation id = BuiltInRegistries.ATTRIBUTE.m_7981_(attribute);
                s.append(first ? "" : ", ").append(id == null ? attribute : id.m_135815_()).append("=").append(supplier.getBaseValue(attribute));
                first = false;
            }
            s.append("}");
        } else {
            s.append(", no attributes");
        }
        return s.toString();
    }

    private static String describePoi(PoiType poi) {
        // Counts block states whose GameData POI entry is this very instance, compared by
        // identity.
        long mapped = GameData.getBlockStatePointOfInterestTypeMap().values().stream().filter(t -> t == poi).count();
        return poi.matchingStates().size() + " states (" + mapped + " mapped to it in GameData), tickets "
                + poi.maxTickets() + ", range " + poi.validRange();
    }

    private static String stackText(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(stack.m_41720_());
        return id + (stack.m_41783_() == null ? "" : " " + stack.m_41783_());
    }

    private static String simple(Object o) {
        String name = o.getClass().getName();
        // Keeps the text after the last dot, so a nested class stays Outer$Inner.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
