// Stand-in of Minecraft 1.20.1 (not the game): Blocks, the vanilla blocks the mod and its jobs use, with hardness, tools, light and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.*;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Registers each block under its id as its static field initializes, setting hardness, resistance,
 * light, collision and shape through Properties. Some blocks also get a loot function that maps
 * the broken state, the tool and a random source to the dropped stacks. The private helpers build
 * block kinds and loot rules: silkOr keeps the block under silk touch, ore rolls min..max and then
 * multiplies by the fortune bonus, and stacks turns a missing item or a count of zero or less into
 * no drop. Loot that names another block reaches it through a Supplier or a lambda, so the field
 * is read only when loot is rolled, after every field has been set.
 */
public class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(Properties.of().noCollission().air().replaceable())); // AIR
    public static final Block CAVE_AIR = register("cave_air", new AirBlock(Properties.of().noCollission().air().replaceable()));
    public static final Block VOID_AIR = register("void_air", new AirBlock(Properties.of().noCollission().air().replaceable()));
    public static final Block f_50069_ = register("stone", stone(1.5F, 6.0F)).loot(silkOr(() -> Blocks.COBBLESTONE)); // STONE
    public static final Block f_50122_ = register("granite", stone(1.5F, 6.0F)); // GRANITE
    public static final Block f_50228_ = register("diorite", stone(1.5F, 6.0F)); // DIORITE
    public static final Block f_50334_ = register("andesite", stone(1.5F, 6.0F)); // ANDESITE
    public static final Block f_50440_ = register("grass_block", new Block(Properties.of().strength(0.6F))).loot(silkOr(() -> Blocks.f_50493_)); // GRASS_BLOCK
    public static final Block f_50493_ = register("dirt", new Block(Properties.of().strength(0.5F))); // DIRT
    public static final Block f_50546_ = register("coarse_dirt", new Block(Properties.of().strength(0.5F))); // COARSE_DIRT
    public static final Block f_50599_ = register("podzol", new Block(Properties.of().strength(0.5F))).loot(silkOr(() -> Blocks.f_50493_)); // PODZOL
    public static final Block COBBLESTONE = register("cobblestone", stone(2.0F, 6.0F));
    public static final Block SMOOTH_STONE = register("smooth_stone", stone(2.0F, 6.0F));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).noOcclusion()))
        .loot((s, tool, r) -> Block.silkTouch(tool) > 0 ? stacks(Blocks.GLASS, 1) : List.of());
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(Properties.of().strength(2.0F, 3.0F)));
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(Properties.of().strength(2.0F, 3.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.f_76193_, Properties.of().noCollission().strength(100.0F).replaceable().liquid()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.f_76195_, Properties.of().noCollission().strength(100.0F).replaceable().liquid().lightLevel(s -> 15)));
    public static final Block f_49992_ = register("sand", new FallingBlock(Properties.of().strength(0.5F))); // SAND
    public static final Block f_49993_ = register("red_sand", new FallingBlock(Properties.of().strength(0.5F))); // RED_SAND
    public static final Block f_49994_ = register("gravel", new FallingBlock(Properties.of().strength(0.6F))) // GRAVEL
        .loot((s, tool, r) -> Block.silkTouch(tool) == 0 && r.m_188501_() < chance(Block.fortune(tool), 0.1F, 0.14285715F, 0.25F, 1.0F)
            ? stacks(item("flint"), 1) : stacks(Blocks.f_49994_, 1));
    public static final Block f_49995_ = register("gold_ore", ore(3.0F, 0, 0)).loot(ore(() -> Items.f_151053_, 1, 1)); // GOLD_ORE
    public static final Block f_152467_ = register("deepslate_gold_ore", ore(4.5F, 0, 0)).loot(ore(() -> Items.f_151053_, 1, 1)); // DEEPSLATE_GOLD_ORE
    public static final Block f_49996_ = register("iron_ore", ore(3.0F, 0, 0)).loot(ore(() -> Items.f_151050_, 1, 1)); // IRON_ORE
    public static final Block f_152468_ = register("deepslate_iron_ore", ore(4.5F, 0, 0)).loot(ore(() -> Items.f_151050_, 1, 1)); // DEEPSLATE_IRON_ORE
    public static final Block f_49997_ = register("coal_ore", ore(3.0F, 0, 2)).loot(ore(() -> Items.f_42413_, 1, 1)); // COAL_ORE
    public static final Block f_152469_ = register("deepslate_coal_ore", ore(4.5F, 0, 2)).loot(ore(() -> Items.f_42413_, 1, 1)); // DEEPSLATE_COAL_ORE
    public static final Block LAPIS_ORE = register("lapis_ore", ore(3.0F, 2, 5)).loot(ore(() -> Items.f_42534_, 4, 9));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", ore(4.5F, 2, 5)).loot(ore(() -> Items.f_42534_, 4, 9));
    public static final Block f_50089_ = register("diamond_ore", ore(3.0F, 3, 7)).loot(ore(() -> Items.f_42415_, 1, 1)); // DIAMOND_ORE
    public static final Block f_152474_ = register("deepslate_diamond_ore", ore(4.5F, 3, 7)).loot(ore(() -> Items.f_42415_, 1, 1)); // DEEPSLATE_DIAMOND_ORE
    public static final Block f_50264_ = register("emerald_ore", ore(3.0F, 3, 7)).loot(ore(() -> Items.f_42616_, 1, 1)); // EMERALD_ORE
    public static final Block f_152479_ = register("deepslate_emerald_ore", ore(4.5F, 3, 7)).loot(ore(() -> Items.f_42616_, 1, 1)); // DEEPSLATE_EMERALD_ORE
    public static final Block f_152505_ = register("copper_ore", ore(3.0F, 0, 0)).loot(ore(() -> Items.f_151051_, 2, 5)); // COPPER_ORE
    public static final Block f_152506_ = register("deepslate_copper_ore", ore(4.5F, 0, 0)).loot(ore(() -> Items.f_151051_, 2, 5)); // DEEPSLATE_COPPER_ORE
    /**
     * The game's redstone ores add a uniform fortune bonus of 0..fortune extra dust, while here
     * ore() multiplies the count by the ore_drops bonus used for lapis and copper.
     */
    public static final Block REDSTONE_ORE = register("redstone_ore", ore(3.0F, 1, 5)).loot(ore(() -> Items.f_42451_, 4, 5));
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", ore(4.5F, 1, 5)).loot(ore(() -> Items.f_42451_, 4, 5));
    public static final Block OAK_LOG = register("oak_log", log());
    public static final Block SPRUCE_LOG = register("spruce_log", log());
    public static final Block BIRCH_LOG = register("birch_log", log());
    public static final Block OAK_WOOD = register("oak_wood", log());
    public static final Block SPRUCE_WOOD = register("spruce_wood", log());
    public static final Block BIRCH_WOOD = register("birch_wood", log());
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", log());
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", log());
    public static final Block STRIPPED_BIRCH_LOG = register("stripped_birch_log", log());
    public static final Block OAK_LEAVES = register("oak_leaves", leaves());
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", leaves());
    public static final Block BIRCH_LEAVES = register("birch_leaves", leaves());
    public static final Block f_50033_ = register("cobweb", new Block(Properties.of().noCollission().requiresCorrectToolForDrops().strength(4.0F))) // COBWEB
        .loot((s, tool, r) -> tool.m_41720_() instanceof ShearsItem || Block.silkTouch(tool) > 0 ? stacks(Blocks.f_50033_, 1)
            : tool.m_41720_() instanceof SwordItem ? stacks(item("string"), 1) : List.of());
    public static final Block f_50081_ = register("torch", new TorchBlock(Properties.of().noCollission().instabreak().lightLevel(s -> 14))); // TORCH
    public static final Block WALL_TORCH = register("wall_torch", new WallTorchBlock(Properties.of().noCollission().instabreak().lightLevel(s -> 14)))
        .loot((s, tool, r) -> stacks(Blocks.f_50081_, 1));
    /**
     * Fire here is a plain shaped block, not the game's FireBlock, which spreads to flammable
     * blocks and burns out on its own.
     */
    public static final Block f_50083_ = register("fire", shaped(Properties.of().noCollission().instabreak().replaceable().lightLevel(s -> 15), Block.box(0, 0, 0, 16, 1, 16))); // FIRE
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F)));
    /**
     * Farmland and dirt paths are plain shaped blocks here, without the moisture state and
     * trampling of the game's farmland.
     */
    public static final Block f_50093_ = register("farmland", shaped(Properties.of().strength(0.6F), Block.box(0, 0, 0, 16, 15, 16))) // FARMLAND
        .loot((s, tool, r) -> stacks(Blocks.f_50493_, 1));
    public static final Block DIRT_PATH = register("dirt_path", shaped(Properties.of().strength(0.65F), Block.box(0, 0, 0, 16, 15, 16)))
        .loot((s, tool, r) -> stacks(Blocks.f_50493_, 1));
    public static final Block LADDER = register("ladder", new LadderBlock(Properties.of().strength(0.4F).noOcclusion()));
    public static final Block RAIL = register("rail", shaped(Properties.of().noCollission().strength(0.7F), Block.box(0, 0, 0, 16, 2, 16)));
    public static final Block f_50125_ = register("snow", new SnowLayerBlock(Properties.of().replaceable().strength(0.1F).requiresCorrectToolForDrops())) // SNOW
        .loot((s, tool, r) -> Block.silkTouch(tool) > 0 ? stacks(Blocks.f_50125_, s.m_61143_(SnowLayerBlock.LAYERS)) : stacks(item("snowball"), s.m_61143_(SnowLayerBlock.LAYERS)));
    public static final Block f_50127_ = register("snow_block", new Block(Properties.of().requiresCorrectToolForDrops().strength(0.2F))) // SNOW_BLOCK
        .loot((s, tool, r) -> Block.silkTouch(tool) > 0 ? stacks(Blocks.f_50127_, 1) : stacks(item("snowball"), 4));
    public static final Block f_50129_ = register("clay", new Block(Properties.of().strength(0.6F))) // CLAY
        .loot((s, tool, r) -> Block.silkTouch(tool) > 0 ? stacks(Blocks.f_50129_, 1) : stacks(item("clay_ball"), 4));
    public static final Block f_50132_ = register("oak_fence", new FenceBlock(Properties.of().strength(2.0F, 3.0F))); // OAK_FENCE
    public static final Block f_50195_ = register("mycelium", new Block(Properties.of().strength(0.6F))).loot(silkOr(() -> Blocks.f_50493_)); // MYCELIUM
    public static final Block f_50080_ = register("obsidian", stone(50.0F, 1200.0F)); // OBSIDIAN
    public static final Block BOOKSHELF = register("bookshelf", new Block(Properties.of().strength(1.5F)))
        .loot((s, tool, r) -> Block.silkTouch(tool) > 0 ? stacks(Blocks.BOOKSHELF, 1) : stacks(Items.f_42517_, 3));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new EnchantmentTableBlock(Properties.of().requiresCorrectToolForDrops().lightLevel(s -> 7).strength(5.0F, 1200.0F)));
    public static final Block f_50260_ = register("dragon_egg", new DragonEggBlock(Properties.of().strength(3.0F, 9.0F).lightLevel(s -> 1).noOcclusion())); // DRAGON_EGG
    public static final Block f_50322_ = register("anvil", anvil()); // ANVIL
    public static final Block f_50323_ = register("chipped_anvil", anvil()); // CHIPPED_ANVIL
    public static final Block f_50324_ = register("damaged_anvil", anvil()); // DAMAGED_ANVIL
    public static final Block EMERALD_BLOCK = register("emerald_block", stone(5.0F, 6.0F));
    public static final Block GOLD_BLOCK = register("gold_block", stone(3.0F, 6.0F));
    public static final Block IRON_BLOCK = register("iron_block", stone(5.0F, 6.0F));
    public static final Block DIAMOND_BLOCK = register("diamond_block", stone(5.0F, 6.0F));
    public static final Block STONE_SLAB = register("stone_slab", new SlabBlock(Properties.of().requiresCorrectToolForDrops().strength(2.0F, 6.0F)))
        .loot((s, tool, r) -> stacks(Blocks.STONE_SLAB, s.m_61143_(SlabBlock.TYPE) == SlabType.DOUBLE ? 2 : 1));
    public static final Block OAK_SLAB = register("oak_slab", new SlabBlock(Properties.of().strength(2.0F, 3.0F)))
        .loot((s, tool, r) -> stacks(Blocks.OAK_SLAB, s.m_61143_(SlabBlock.TYPE) == SlabType.DOUBLE ? 2 : 1));
    public static final Block f_152496_ = register("tuff", stone(1.5F, 6.0F)); // TUFF
    public static final Block f_152497_ = register("calcite", stone(0.75F, 0.75F)); // CALCITE
    public static final Block f_152499_ = register("powder_snow", new Block(Properties.of().strength(0.25F).noCollission())); // POWDER_SNOW
    public static final Block f_152537_ = register("dripstone_block", stone(1.5F, 1.0F)); // DRIPSTONE_BLOCK
    public static final Block f_152588_ = register("pointed_dripstone", new PointedDripstoneBlock(Properties.of().noOcclusion().strength(1.5F, 3.0F))); // POINTED_DRIPSTONE
    public static final Block f_152543_ = register("moss_carpet", new CarpetBlock(Properties.of().strength(0.1F))); // MOSS_CARPET
    public static final Block f_152544_ = register("moss_block", new Block(Properties.of().strength(0.1F))); // MOSS_BLOCK
    public static final Block f_152549_ = register("rooted_dirt", new Block(Properties.of().strength(0.5F))); // ROOTED_DIRT
    public static final Block f_152550_ = register("deepslate", new RotatedPillarBlock(Properties.of().requiresCorrectToolForDrops().strength(3.0F, 6.0F))) // DEEPSLATE
        .loot(silkOr(() -> Blocks.f_152551_));
    public static final Block f_152551_ = register("cobbled_deepslate", stone(3.5F, 6.0F)); // COBBLED_DEEPSLATE
    public static final Block f_152597_ = register("smooth_basalt", stone(1.25F, 4.2F)); // SMOOTH_BASALT
    public static final Block f_220864_ = register("mud", new Block(Properties.of().strength(0.5F))); // MUD
    // job sites (villager work stations), the bell and beds
    public static final Block BLAST_FURNACE = register("blast_furnace", stone(3.5F, 3.5F));
    /**
     * The blast furnace and these work stations, like the bell, are plain blocks, some with a
     * single box shape, lacking the game's own classes with their facing or level states, block
     * entities and menus.
     */
    public static final Block SMOKER = register("smoker", new Block(Properties.of().strength(3.5F)));
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", new Block(Properties.of().strength(2.5F)));
    public static final Block BREWING_STAND = register("brewing_stand", shaped(Properties.of().requiresCorrectToolForDrops().strength(0.5F).lightLevel(s -> 1).noOcclusion(), Block.box(7, 0, 7, 9, 14, 9)));
    public static final Block COMPOSTER = register("composter", new Block(Properties.of().strength(0.6F).noOcclusion()));
    public static final Block BARREL = register("barrel", new Block(Properties.of().strength(2.5F)));
    public static final Block FLETCHING_TABLE = register("fletching_table", new Block(Properties.of().strength(2.5F)));
    public static final Block CAULDRON = register("cauldron", new Block(Properties.of().requiresCorrectToolForDrops().strength(2.0F).noOcclusion()));
    public static final Block LECTERN = register("lectern", shaped(Properties.of().strength(2.5F).noOcclusion(), Block.box(0, 0, 0, 16, 14, 16)));
    public static final Block STONECUTTER = register("stonecutter", shaped(Properties.of().requiresCorrectToolForDrops().strength(3.5F).noOcclusion(), Block.box(0, 0, 0, 16, 9, 16)));
    public static final Block LOOM = register("loom", new Block(Properties.of().strength(2.5F)));
    public static final Block SMITHING_TABLE = register("smithing_table", new Block(Properties.of().strength(2.5F)));
    public static final Block GRINDSTONE = register("grindstone", shaped(Properties.of().requiresCorrectToolForDrops().strength(2.0F, 6.0F).noOcclusion(), Block.box(2, 0, 2, 14, 16, 14)));
    public static final Block BELL = register("bell", shaped(Properties.of().requiresCorrectToolForDrops().strength(5.0F).noOcclusion(), Block.box(4, 4, 4, 12, 16, 12)));
    public static final Block WHITE_BED = register("white_bed", bed("white"));
    public static final Block ORANGE_BED = register("orange_bed", bed("orange"));
    public static final Block MAGENTA_BED = register("magenta_bed", bed("magenta"));
    public static final Block LIGHT_BLUE_BED = register("light_blue_bed", bed("light_blue"));
    public static final Block YELLOW_BED = register("yellow_bed", bed("yellow"));
    public static final Block LIME_BED = register("lime_bed", bed("lime"));
    public static final Block PINK_BED = register("pink_bed", bed("pink"));
    public static final Block GRAY_BED = register("gray_bed", bed("gray"));
    public static final Block LIGHT_GRAY_BED = register("light_gray_bed", bed("light_gray"));
    public static final Block CYAN_BED = register("cyan_bed", bed("cyan"));
    public static final Block PURPLE_BED = register("purple_bed", bed("purple"));
    public static final Block BLUE_BED = register("blue_bed", bed("blue"));
    public static final Block BROWN_BED = register("brown_bed", bed("brown"));
    public static final Block GREEN_BED = register("green_bed", bed("green"));
    public static final Block f_50028_ = register("red_bed", bed("red")); // RED_BED
    public static final Block BLACK_BED = register("black_bed", bed("black"));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.f_256975_, new ResourceLocation(id), block);
    }

    private static Block stone(float hardness, float resistance) {
        return new Block(Properties.of().requiresCorrectToolForDrops().strength(hardness, resistance));
    }

    private static Block ore(float hardness, int minXp, int maxXp) {
        return new DropExperienceBlock(Properties.of().requiresCorrectToolForDrops().strength(hardness, 3.0F), minXp, maxXp);
    }

    private static Block log() { return new RotatedPillarBlock(Properties.of().strength(2.0F)); }

    private static Block leaves() {
        // Without shears or silk touch these leaves drop nothing, unlike the game, where they can
        // drop saplings and sticks, and oak leaves also apples.
        return new LeavesBlock(Properties.of().strength(0.2F).randomTicks().noOcclusion())
            .loot((s, tool, r) -> tool.m_41720_() instanceof ShearsItem || Block.silkTouch(tool) > 0 ? stacks(s.m_60734_(), 1) : List.of());
    }

    private static Block anvil() { return new AnvilBlock(Properties.of().requiresCorrectToolForDrops().strength(5.0F, 1200.0F)); }

    private static Block bed(String color) {
        BedBlock bed = new BedBlock(color, Properties.of().strength(0.2F).noOcclusion());
        bed.loot((s, tool, r) -> s.m_61143_(BedBlock.PART) == BedPart.HEAD ? stacks(s.m_60734_(), 1) : List.of());
        return bed;
    }

    private static Block shaped(Properties properties, VoxelShape shape) {
        return new Block(properties) {
            public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return shape; }
        };
    }

    // ---- loot helpers ----
    private static List<ItemStack> stacks(ItemLike item, int count) {
        if (item == null || count <= 0) return List.of();
        ItemStack s = new ItemStack(item, count);
        return s.m_41619_() ? List.of() : List.of(s);
    }

    /** Looks an item up by id; for drops whose item the stand-in may not define. */
    private static Item item(String id) {
        // An id missing from the item registry gives null, and stacks() then drops nothing, so
        // flint, string, snowballs or clay balls can vanish here, where the game always has those
        // items.
        ResourceLocation key = new ResourceLocation(id);
        return BuiltInRegistries.ITEM.containsKey(key) ? BuiltInRegistries.ITEM.m_7745_(key) : null;
    }

    private static float chance(int fortune, float... chances) { return chances[Math.min(fortune, chances.length - 1)]; }

    /** Silk touch keeps the block, otherwise the other block drops (stone -> cobblestone). */
    private static Block.Loot silkOr(Supplier<Block> other) {
        return (s, tool, r) -> stacks(Block.silkTouch(tool) > 0 ? s.m_60734_() : other.get(), 1);
    }

    /** Ore drops: silk touch keeps the ore; otherwise min..max of the item times the fortune bonus (ore_drops). */
    private static Block.Loot ore(Supplier<Item> item, int min, int max) {
        return (s, tool, r) -> {
            if (Block.silkTouch(tool) > 0) return stacks(s.m_60734_(), 1);
            int count = min + (max > min ? r.m_188503_(max - min + 1) : 0);
            int fortune = Block.fortune(tool);
            if (fortune > 0) count *= Math.max(0, r.m_188503_(fortune + 2) - 1) + 1;
            return stacks(item.get(), count);
        };
    }
}
