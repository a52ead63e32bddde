// Stand-in of Minecraft 1.20.1 (not the game): EntityModelSet, the layer definitions by ModelLayerLocation; bakes ModelParts.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> suppliers = new LinkedHashMap<>();
    private final Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();

    public EntityModelSet() {
        registerLayer(ModelLayers.VILLAGER, () -> LayerDefinition.m_171565_(VillagerModel.createBodyModel(), 64, 64));
    }

    /** Forge's RegisterLayerDefinitions ends here; the supplier runs on the next reload. */
    public void registerLayer(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        if (suppliers.containsKey(location)) {
            throw new IllegalStateException("Duplicate registration for " + location);
        }
        suppliers.put(location, definition);
        roots.remove(location);
    }

    /** Builds every registered layer definition (a resource reload in the game). */
    public void reload() {
        roots.clear();
        suppliers.forEach((location, supplier) -> roots.put(location, supplier.get()));
    }

    public ModelPart m_171103_(ModelLayerLocation location) { // bakeLayer
        LayerDefinition definition = roots.get(location);
        if (definition == null) {
            Supplier<LayerDefinition> supplier = suppliers.get(location);
            if (supplier == null) {
                throw new IllegalArgumentException("No model for layer " + location);
            }
            definition = supplier.get();
            roots.put(location, definition);
        }
        return definition.bakeRoot();
    }
}
