// Stand-in of Minecraft 1.20.1 (not the game): PaintingVariants, a few vanilla motifs registered with their ids.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Only five motifs are registered here, as variant objects; Minecraft's fields are resource keys
 * covering every motif.
 */
public class PaintingVariants {
    public static final PaintingVariant KEBAB = register("kebab", 16, 16);
    public static final PaintingVariant AZTEC = register("aztec", 16, 16);
    public static final PaintingVariant WANDERER = register("wanderer", 16, 32);
    public static final PaintingVariant POOL = register("pool", 32, 16);
    public static final PaintingVariant SKELETON = register("skeleton", 64, 48);

    private static PaintingVariant register(String id, int width, int height) {
        return Registry.register(BuiltInRegistries.PAINTING_VARIANT, id, new PaintingVariant(width, height));
    }
}
