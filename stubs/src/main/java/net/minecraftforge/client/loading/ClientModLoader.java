// Stand-in of Forge 47 (not Forge): ClientModLoader, the client-only steps of mod loading and their records.
package net.minecraftforge.client.loading;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * After the common steps, on the client: client setup (+ enqueued work), item colour handlers (Forge adds the
 * tints of its spawn eggs), particle providers, layer definitions, renderers; then the client builds its
 * renderers (Minecraft.initRenderers) and mods may add layers to them.
 */
public final class ClientModLoader {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new LinkedHashMap<>();
    private static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERERS = new LinkedHashMap<>();
    private static boolean loaded;

    private ClientModLoader() {
    }

    public static synchronized void load(Minecraft minecraft) {
        if (loaded) return;
        loaded = true;
        ModLoader loader = ModLoader.get();
        loader.postSetupEvent(new FMLClientSetupEvent());

        RegisterColorHandlersEvent.Item colors = new RegisterColorHandlersEvent.Item(minecraft.getItemColors());
        for (ForgeSpawnEggItem egg : ForgeSpawnEggItem.eggs()) colors.register((stack, tint) -> egg.m_43211_(tint), egg);
        loader.postEvent(colors);

        loader.postEvent(new RegisterParticleProvidersEvent(minecraft.particleEngine));

        loader.postEvent(new EntityRenderersEvent.RegisterLayerDefinitions(LAYERS));
        LAYERS.forEach(minecraft.getEntityModels()::registerLayer);

        loader.postEvent(new EntityRenderersEvent.RegisterRenderers(RENDERERS));

        minecraft.initRenderers();
        loader.postEvent(new EntityRenderersEvent.AddLayers(minecraft.getEntityRenderDispatcher().renderers, Map.of(),
                minecraft.getEntityModels()));
    }

    /** The layer definitions mods registered, in order. */
    public static Map<ModelLayerLocation, Supplier<LayerDefinition>> layerDefinitions() {
        return java.util.Collections.unmodifiableMap(LAYERS);
    }

    /** The renderer providers mods registered, in order. */
    public static Map<EntityType<?>, EntityRendererProvider<?>> rendererProviders() {
        return java.util.Collections.unmodifiableMap(RENDERERS);
    }
}
