// Stand-in of Minecraft 1.20.1 (not the game): RenderType, a named render state with its texture (interned).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private final String name;
    private final ResourceLocation texture;
    private final boolean translucent;

    private RenderType(String name, ResourceLocation texture, boolean translucent) {
        this.name = name;
        this.texture = texture;
        this.translucent = translucent;
    }

    private static RenderType of(String name, ResourceLocation texture, boolean translucent) {
        return TYPES.computeIfAbsent(name + "[" + texture + "]", k -> new RenderType(name, texture, translucent));
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return of("entity_cutout", texture, false);
    }

    public static RenderType m_110458_(ResourceLocation texture) { // entityCutoutNoCull
        return of("entity_cutout_no_cull", texture, false);
    }

    public static RenderType m_110473_(ResourceLocation texture) { // entityTranslucent
        return of("entity_translucent", texture, true);
    }

    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) {
        return of("item_entity_translucent_cull", texture, true);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }
}
