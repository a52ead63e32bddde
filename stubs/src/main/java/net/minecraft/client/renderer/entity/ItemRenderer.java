// Stand-in of Minecraft 1.20.1 (not the game): ItemRenderer, draws an item as one tinted quad and records each draw.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ItemRenderer {
    /** One item draw: the stack, how it is shown, where (pose matrix at the time), light and tint. */
    public record Rendered(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            Matrix4f pose, int light, int overlay, int seed, int tint) {
    }

    private final ItemColors itemColors;
    public final List<Rendered> rendered = new ArrayList<>();

    public ItemRenderer(ItemColors itemColors) {
        this.itemColors = itemColors;
    }

    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            PoseStack poseStack, MultiBufferSource buffer, Level level, int light, int overlay, int seed) { // renderStatic
        if (stack.m_41619_()) {
            return;
        }
        int tint = itemColors.getColor(stack, 0);
        Matrix4f pose = new Matrix4f(poseStack.last().pose());
        rendered.add(new Rendered(entity, stack, context, leftHand, pose, light, overlay, seed, tint));
        // A flat item quad, 1 block wide, centred on the current pose.
        float r = 1.0F, g = 1.0F, b = 1.0F;
        if (tint != -1) {
            r = (tint >> 16 & 255) / 255.0F;
            g = (tint >> 8 & 255) / 255.0F;
            b = (tint & 255) / 255.0F;
        }
        // This stub draws every item as one flat four-vertex quad with only the layer-0 tint,
        // whereas the game renders the item's baked model and tints its quads per tint index.
        VertexConsumer vc = buffer.m_6299_(RenderType.itemEntityTranslucentCull(textureOf(stack)));
        float[][] corners = {{-0.5F, -0.5F, 0, 1}, {0.5F, -0.5F, 1, 1}, {0.5F, 0.5F, 1, 0}, {-0.5F, 0.5F, 0, 0}};
        for (float[] c : corners) {
            Vector3f p = pose.transformPosition(new Vector3f(c[0], c[1], 0.0F));
            vc.vertex(p.x, p.y, p.z, r, g, b, 1.0F, c[2], c[3], overlay, light, 0.0F, 0.0F, 1.0F);
        }
    }

    public static ResourceLocation textureOf(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(stack.m_41720_());
        return id == null ? new ResourceLocation("minecraft", "missingno")
                : new ResourceLocation(id.m_135827_(), "textures/item/" + id.m_135815_() + ".png");
    }
}
