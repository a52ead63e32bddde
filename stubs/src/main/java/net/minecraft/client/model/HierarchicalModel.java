// Stand-in of Minecraft 1.20.1 (not the game): HierarchicalModel, an entity model drawn from one root ModelPart.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.function.Function;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    public HierarchicalModel() {
        this(RenderType::m_110458_);
    }

    public HierarchicalModel(Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float r,
            float g, float b, float a) { // renderToBuffer
        m_142109_().render(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
    }

    public abstract ModelPart m_142109_(); // root
}
