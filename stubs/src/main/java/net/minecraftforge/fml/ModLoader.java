// Stand-in of Forge 47 (not Forge): ModLoader, loads the mods found through META-INF/mods.toml and runs their lifecycle.
package net.minecraftforge.fml;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.ModScanner;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The common part of Forge's mod loading, in Forge's order: construct each @Mod class (its mod bus current),
 * register its @Mod.EventBusSubscriber classes for this Dist, fire RegisterEvent per registry (blocks, fluids,
 * items, then the rest), map the new POI states, load COMMON (and on the client CLIENT) configs, collect
 * entity attributes, common setup with its enqueued work, then collect the game tests of @GameTestHolder
 * classes. The client steps follow in net.minecraftforge.client.loading.ClientModLoader.
 */
public class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final ModLoader INSTANCE = new ModLoader();

    private final List<ModContainer> mods = new ArrayList<>();
    private final List<String> gameTestHolders = new ArrayList<>();
    private Dist dist;

    public static ModLoader get() {
        return INSTANCE;
    }

    public List<ModContainer> getMods() {
        return List.copyOf(mods);
    }

    /** Posts on every mod's MOD bus, in load order. */
    public void postEvent(Event event) {
        for (ModContainer mod : mods) mod.getEventBus().post(event);
    }

    /** Posts a lifecycle event to each mod, then runs the work they enqueued, in order, on this thread. */
    public void postSetupEvent(ParallelDispatchEvent event) {
        postEvent(event);
        event.runEnqueuedWork();
    }

    /**
     * Unlike Forge, which spreads mod loading over worker threads and gathers every mod's errors
     * before reporting them, this runs each step on the calling thread and stops at the first
     * exception.
     */
    public synchronized void loadMods(Dist side) {
        // A second call returns at once whatever side it passes, so the side fixed by the first
        // call, here and in FMLEnvironment, stays for the life of the process.
        if (dist != null) return;
        dist = side;
        FMLEnvironment.dist = side;
        ClassLoader loader = ModLoader.class.getClassLoader();

        Map<ModContainer, ModScanner.ScanResult> scans = new LinkedHashMap<>();
        for (ModScanner.ModInfo info : ModScanner.findMods(loader)) {
            ModContainer container = new ModContainer(info.modId(), info.version(), info.root());
            mods.add(container);
            scans.put(container, ModScanner.scan(info.root()));
        }
        for (Map.Entry<ModContainer, ModScanner.ScanResult> e : scans.entrySet()) construct(e.getKey(), e.getValue(), loader);
        ModLoadingContext.get().setActiveContainer(null);

        fireRegisterEvents();
        GameData.syncPoiStates();

        if (side == Dist.CLIENT) ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());

        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        postEvent(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);

        postSetupEvent(new FMLCommonSetupEvent());

        for (ModScanner.ScanResult scan : scans.values()) gameTestHolders.addAll(scan.gameTestHolders());
        for (String holder : gameTestHolders) GameTestRegistry.register(load(holder, loader));
    }

    private void construct(ModContainer container, ModScanner.ScanResult scan, ClassLoader loader) {
        String modClass = scan.modClasses().get(container.getModId());
        if (modClass == null) throw new IllegalStateException("Mod " + container.getModId() + " has no @Mod class");
        ModLoadingContext.get().setActiveContainer(container);
        LOGGER.debug("Constructing mod {} ({})", container.getModId(), modClass);
        try {
            container.setMod(load(modClass, loader).getDeclaredConstructor().newInstance());
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod " + container.getModId() + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + container.getModId() + " failed to construct", e);
        }
        String distName = dist.name();
        for (ModScanner.Subscriber sub : scan.subscribers()) {
            String owner = sub.modId().isEmpty() ? container.getModId() : sub.modId();
            if (!owner.equals(container.getModId())) continue;
            if (!sub.dists().isEmpty() && !sub.dists().contains(distName)) continue;
            IEventBus bus = sub.bus().equals("MOD") ? container.getEventBus() : MinecraftForge.EVENT_BUS;
            bus.register(load(sub.className(), loader));
            container.getSubscribers().add(sub.bus() + ": " + sub.className());
        }
    }

    private static Class<?> load(String name, ClassLoader loader) {
        try {
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load " + name, e);
        }
    }

    private void fireRegisterEvents() {
        List<Registry<?>> ordered = new ArrayList<>();
        for (String first : List.of("block", "fluid", "item")) {
            Registry<?> r = BuiltInRegistries.REGISTRY.m_7745_(new ResourceLocation(first));
            if (r != null) ordered.add(r);
        }
        for (Registry<?> r : BuiltInRegistries.REGISTRY) if (!ordered.contains(r)) ordered.add(r);
        for (Registry<?> registry : ordered) postEvent(new RegisterEvent(registry.key(), registry));
    }
}
