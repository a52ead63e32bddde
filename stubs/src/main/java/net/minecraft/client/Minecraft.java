// Stand-in of Minecraft 1.20.1 (not the game): Minecraft, the client singleton holding the client registries and renderers.
package net.minecraft.client;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_; // player
    public ClientLevel level;
    public Screen screen;
    public final ParticleEngine particleEngine;
    private final ItemColors itemColors = new ItemColors();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemRenderer itemRenderer;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final ItemInHandRenderer itemInHandRenderer;
    private final Camera camera = new Camera();
    private ResourceManager resourceManager;

    public Minecraft() {
        instance = this;
        particleEngine = new ParticleEngine(null);
        itemRenderer = new ItemRenderer(itemColors);
        entityRenderDispatcher = new EntityRenderDispatcher(this, itemRenderer, entityModels);
        itemInHandRenderer = new ItemInHandRenderer(this, entityRenderDispatcher, itemRenderer);
    }

    public static Minecraft m_91087_() { // getInstance
        return instance;
    }

    /**
     * The client resource reload after the registration events: reads the particle descriptions, builds the
     * layer definitions and creates every entity renderer from its provider.
     */
    public void initRenderers() {
        resourceManager = ResourceManager.fromClassPath();
        particleEngine.reload(resourceManager);
        entityModels.reload();
        entityRenderDispatcher.reload();
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        particleEngine.setLevel(level);
    }

    /** One client tick: particles age and move. */
    public void tick() {
        particleEngine.tick();
    }

    /** Opens a screen at the default GUI size (854x480 window at GUI scale 2). */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, 427, 240);
        }
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ItemRenderer m_91291_() { // getItemRenderer
        return itemRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public ItemInHandRenderer getItemInHandRenderer() {
        return itemInHandRenderer;
    }

    public Camera getCamera() {
        return camera;
    }
}
