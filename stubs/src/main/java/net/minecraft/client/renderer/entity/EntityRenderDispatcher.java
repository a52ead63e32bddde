// Stand-in of Minecraft 1.20.1 (not the game): EntityRenderDispatcher, holds the renderers and draws entities with them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    /** Read by Forge's AddLayers event; filled by {@link #reload()}. */
    public Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    public Camera camera = new Camera();
    private final Minecraft minecraft;
    private final ItemRenderer itemRenderer;
    private final EntityModelSet entityModels;

    public EntityRenderDispatcher(Minecraft minecraft, ItemRenderer itemRenderer, EntityModelSet entityModels) {
        this.minecraft = minecraft;
        this.itemRenderer = itemRenderer;
        this.entityModels = entityModels;
    }

    /** Creates every renderer from EntityRenderers' providers (the game's resource reload). */
    public void reload() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, itemRenderer,
                minecraft.getItemInHandRenderer(), entityModels);
        renderers = EntityRenderers.createEntityRenderers(context);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** Draws the entity with its renderer at (x, y, z) relative to the current pose. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yRot, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) {
            throw new IllegalStateException("No renderer for "
                    + BuiltInRegistries.ENTITY_TYPE.m_7981_(entity.m_6095_()));
        }
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.render(entity, yRot, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
