// Stand-in of Minecraft 1.20.1 (not the game): ItemProperties, per-item model override properties.
package net.minecraft.client.renderer.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new LinkedHashMap<>();

    public static ClampedItemPropertyFunction register(Item item, ResourceLocation name,
            ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new LinkedHashMap<>()).put(name, function);
        return function;
    }

    public static ItemPropertyFunction getProperty(Item item, ResourceLocation name) {
        Map<ResourceLocation, ItemPropertyFunction> map = PROPERTIES.get(item);
        return map == null ? null : map.get(name);
    }

    /**
     * The value a model override compares against, read as the item model does: through call(), which
     * a clamped function limits to 0..1. 0 when the property is unknown.
     */
    public static float value(ItemStack stack, ResourceLocation name, ClientLevel level, LivingEntity entity,
            int seed) {
        ItemPropertyFunction f = getProperty(stack.m_41720_(), name);
        if (f == null) {
            return 0.0F;
        }
        return f.call(stack, level, entity, seed);
    }

    public static Map<Item, Map<ResourceLocation, ItemPropertyFunction>> all() {
        return Collections.unmodifiableMap(PROPERTIES);
    }
}
