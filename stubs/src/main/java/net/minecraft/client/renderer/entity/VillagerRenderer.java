// Stand-in of Minecraft 1.20.1 (not the game): VillagerRenderer, the villager body plus its profession layer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.layers.VillagerProfessionLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

public class VillagerRenderer extends MobRenderer<Villager, VillagerModel<Villager>> {
    private static final ResourceLocation VILLAGER_BASE_SKIN =
            new ResourceLocation("minecraft", "textures/entity/villager/villager.png");

    public VillagerRenderer(EntityRendererProvider.Context context) {
        super(context, new VillagerModel<>(context.m_174023_(ModelLayers.VILLAGER)), 0.5F);
        m_115326_(new VillagerProfessionLayer<>(this));
    }

    @Override
    public ResourceLocation m_5478_(Villager villager) { // getTextureLocation
        return VILLAGER_BASE_SKIN;
    }

    @Override
    protected void m_7546_(Villager villager, PoseStack poseStack, float partialTick) { // scale
        // Villagers are drawn at 15/16 size, babies at half of that.
        float scale = villager.m_6162_() ? 0.46875F : 0.9375F;
        shadowRadius = villager.m_6162_() ? 0.25F : 0.5F;
        poseStack.m_85841_(scale, scale, scale);
    }
}
