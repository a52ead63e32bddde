// Stand-in of Minecraft 1.20.1 (not the game): Bootstrap, fills the built-in registries with the vanilla content.
package net.minecraft.server;

import net.minecraftforge.registries.GameData;

/**
 * The vanilla content registers itself in the static initialisers of its holder classes; this touches them in
 * dependency order (sounds and particles, fluids and blocks, items, then what refers to them), then maps the
 * vanilla POI states as Forge's POI registry callback does.
 */
public class Bootstrap {
    private static final String[] CONTENT = {
        "net.minecraft.core.registries.BuiltInRegistries",
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.level.material.Fluids",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.item.enchantment.Enchantments",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.item.alchemy.Potions",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.entity.ai.attributes.DefaultAttributes",
        "net.minecraft.world.entity.ai.memory.MemoryModuleType",
        "net.minecraft.world.entity.ai.village.poi.PoiTypes",
        "net.minecraft.world.entity.npc.VillagerType",
        "net.minecraft.world.entity.npc.VillagerProfession",
        "net.minecraft.world.entity.decoration.PaintingVariants",
        "net.minecraft.world.item.crafting.RecipeType",
        "net.minecraft.world.item.crafting.RecipeSerializer",
        "net.minecraft.world.item.CreativeModeTabs",
        "net.minecraft.stats.Stats",
        "net.minecraft.world.entity.npc.VillagerTrades",
    };

    private static volatile boolean isBootstrapped;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        ClassLoader loader = Bootstrap.class.getClassLoader();
        for (String name : CONTENT) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Bootstrap: missing " + name, e);
            }
        }
        GameData.syncPoiStates();
        isBootstrapped = true;
    }
}
