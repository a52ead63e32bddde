// Stand-in of Minecraft 1.20.1 (not the game): VillagerProfessionLayer, the profession outfit over the villager body.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;

public class VillagerProfessionLayer<T extends Villager, M extends EntityModel<T>> extends RenderLayer<T, M> {
    public VillagerProfessionLayer(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T villager, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) { // render
        if (villager.isInvisible()) {
            return;
        }
        VillagerProfession profession = villager.m_7141_().m_35571_();
        // Unlike the game, this stub draws no biome type texture or level badge, and it still
        // draws the outfit on babies, which the game skips.
        if (profession == VillagerProfession.f_35585_) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.VILLAGER_PROFESSION.m_7981_(profession);
        ResourceLocation texture = new ResourceLocation(id.m_135827_(),
                "textures/entity/villager/profession/" + id.m_135815_() + ".png");
        renderColoredCutoutModel(getParentModel(), texture, poseStack, buffer, packedLight, villager, 1.0F, 1.0F, 1.0F);
    }
}
