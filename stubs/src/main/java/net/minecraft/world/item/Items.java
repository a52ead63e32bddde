// Stand-in of Minecraft 1.20.1 (not the game): Items, the vanilla items the jobs use, registered with their vanilla ids, plus a BlockItem for every registered block that has an item.
package net.minecraft.world.item;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

public class Items {
    public static final Item AIR = block("air");
    // block items
    public static final Item f_41905_ = block("stone"); // STONE
    public static final Item f_41958_ = block("granite"); // GRANITE
    public static final Item f_42064_ = block("diorite"); // DIORITE
    public static final Item f_42170_ = block("andesite"); // ANDESITE
    public static final Item f_151034_ = block("deepslate"); // DEEPSLATE
    public static final Item f_151035_ = block("cobbled_deepslate"); // COBBLED_DEEPSLATE
    public static final Item f_151047_ = block("calcite"); // CALCITE
    public static final Item f_151048_ = block("tuff"); // TUFF
    public static final Item f_151054_ = block("dripstone_block"); // DRIPSTONE_BLOCK
    public static final Item f_151087_ = block("pointed_dripstone"); // POINTED_DRIPSTONE
    public static final Item f_151026_ = block("smooth_basalt"); // SMOOTH_BASALT
    public static final Item f_42329_ = block("dirt"); // DIRT
    public static final Item f_42594_ = block("cobblestone"); // COBBLESTONE
    public static final Item f_41837_ = block("oak_log"); // OAK_LOG
    public static final Item f_41863_ = block("cobweb"); // COBWEB
    public static final Item f_41912_ = block("gold_block"); // GOLD_BLOCK
    public static final Item f_42110_ = block("emerald_block"); // EMERALD_BLOCK
    public static final Item f_42000_ = block("torch"); // TORCH
    public static final Item f_41963_ = block("ladder"); // LADDER
    public static final Item f_41964_ = block("rail"); // RAIL
    /**
     * No item here sets a rarity, unlike the game, where the dragon egg is epic and the elytra,
     * totem of undying and enchanted book are uncommon.
     */
    public static final Item f_42104_ = block("dragon_egg"); // DRAGON_EGG
    public static final Item f_42451_ = blockItemNamed("redstone", "redstone_wire"); // REDSTONE
    public static final Item GLASS = block("glass");
    public static final Item SMOOTH_STONE = block("smooth_stone");
    // materials
    public static final Item f_42413_ = item("coal"); // COAL
    public static final Item CHARCOAL = item("charcoal");
    public static final Item f_42415_ = item("diamond"); // DIAMOND
    public static final Item f_42616_ = item("emerald"); // EMERALD
    public static final Item f_42534_ = item("lapis_lazuli"); // LAPIS_LAZULI
    public static final Item f_151049_ = item("amethyst_shard"); // AMETHYST_SHARD
    public static final Item f_151050_ = item("raw_iron"); // RAW_IRON
    public static final Item f_151051_ = item("raw_copper"); // RAW_COPPER
    public static final Item f_151053_ = item("raw_gold"); // RAW_GOLD
    public static final Item f_42416_ = item("iron_ingot"); // IRON_INGOT
    public static final Item f_151052_ = item("copper_ingot"); // COPPER_INGOT
    public static final Item f_42417_ = item("gold_ingot"); // GOLD_INGOT
    /**
     * The netherite ingot and netherite gear are not fire-resistant here, unlike the game, where
     * dropped netherite items survive fire and lava.
     */
    public static final Item NETHERITE_INGOT = item("netherite_ingot");
    public static final Item f_42587_ = item("gold_nugget"); // GOLD_NUGGET
    public static final Item STICK = item("stick");
    public static final Item f_42403_ = item("gunpowder"); // GUNPOWDER
    public static final Item f_42454_ = item("leather"); // LEATHER
    public static final Item f_42497_ = item("red_dye"); // RED_DYE
    public static final Item f_42500_ = item("bone"); // BONE
    public static final Item f_42518_ = item("slime_ball"); // SLIME_BALL
    public static final Item f_42584_ = register("ender_pearl", new Item(new Item.Properties().m_41487_(16))); // ENDER_PEARL
    // food
    public static final Item f_42406_ = item("bread"); // BREAD
    /**
     * These food items are plain items with no food properties here, unlike the game, where bread,
     * cod, carrots, potatoes and baked potatoes can be eaten and carrots and potatoes also plant
     * their crops.
     */
    public static final Item COD = item("cod");
    public static final Item f_42619_ = item("carrot"); // CARROT
    public static final Item f_42620_ = item("potato"); // POTATO
    public static final Item f_42674_ = item("baked_potato"); // BAKED_POTATO
    // tools and weapons
    public static final Item WOODEN_SWORD = register("wooden_sword", new SwordItem(Tiers.WOOD, 3, -2.4F, new Item.Properties()));
    public static final Item WOODEN_SHOVEL = register("wooden_shovel", new ShovelItem(Tiers.WOOD, 1.5F, -3.0F, new Item.Properties()));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new PickaxeItem(Tiers.WOOD, 1, -2.8F, new Item.Properties()));
    public static final Item WOODEN_AXE = register("wooden_axe", new AxeItem(Tiers.WOOD, 6.0F, -3.2F, new Item.Properties()));
    public static final Item WOODEN_HOE = register("wooden_hoe", new HoeItem(Tiers.WOOD, 0, -3.0F, new Item.Properties()));
    public static final Item STONE_SWORD = register("stone_sword", new SwordItem(Tiers.STONE, 3, -2.4F, new Item.Properties()));
    public static final Item STONE_SHOVEL = register("stone_shovel", new ShovelItem(Tiers.STONE, 1.5F, -3.0F, new Item.Properties()));
    public static final Item f_42427_ = register("stone_pickaxe", new PickaxeItem(Tiers.STONE, 1, -2.8F, new Item.Properties())); // STONE_PICKAXE
    public static final Item STONE_AXE = register("stone_axe", new AxeItem(Tiers.STONE, 7.0F, -3.2F, new Item.Properties()));
    public static final Item STONE_HOE = register("stone_hoe", new HoeItem(Tiers.STONE, -1, -2.0F, new Item.Properties()));
    public static final Item GOLDEN_SWORD = register("golden_sword", new SwordItem(Tiers.GOLD, 3, -2.4F, new Item.Properties()));
    public static final Item GOLDEN_SHOVEL = register("golden_shovel", new ShovelItem(Tiers.GOLD, 1.5F, -3.0F, new Item.Properties()));
    public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new PickaxeItem(Tiers.GOLD, 1, -2.8F, new Item.Properties()));
    public static final Item GOLDEN_AXE = register("golden_axe", new AxeItem(Tiers.GOLD, 6.0F, -3.0F, new Item.Properties()));
    public static final Item GOLDEN_HOE = register("golden_hoe", new HoeItem(Tiers.GOLD, 0, -3.0F, new Item.Properties()));
    public static final Item f_42383_ = register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties())); // IRON_SWORD
    public static final Item f_42384_ = register("iron_shovel", new ShovelItem(Tiers.IRON, 1.5F, -3.0F, new Item.Properties())); // IRON_SHOVEL
    public static final Item f_42385_ = register("iron_pickaxe", new PickaxeItem(Tiers.IRON, 1, -2.8F, new Item.Properties())); // IRON_PICKAXE
    public static final Item f_42386_ = register("iron_axe", new AxeItem(Tiers.IRON, 6.0F, -3.1F, new Item.Properties())); // IRON_AXE
    public static final Item IRON_HOE = register("iron_hoe", new HoeItem(Tiers.IRON, -2, -1.0F, new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", new ShovelItem(Tiers.DIAMOND, 1.5F, -3.0F, new Item.Properties()));
    public static final Item f_42390_ = register("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, 1, -2.8F, new Item.Properties())); // DIAMOND_PICKAXE
    public static final Item DIAMOND_AXE = register("diamond_axe", new AxeItem(Tiers.DIAMOND, 5.0F, -3.0F, new Item.Properties()));
    public static final Item DIAMOND_HOE = register("diamond_hoe", new HoeItem(Tiers.DIAMOND, -3, 0.0F, new Item.Properties()));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new SwordItem(Tiers.NETHERITE, 3, -2.4F, new Item.Properties()));
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", new ShovelItem(Tiers.NETHERITE, 1.5F, -3.0F, new Item.Properties()));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new PickaxeItem(Tiers.NETHERITE, 1, -2.8F, new Item.Properties()));
    public static final Item NETHERITE_AXE = register("netherite_axe", new AxeItem(Tiers.NETHERITE, 5.0F, -3.0F, new Item.Properties()));
    public static final Item NETHERITE_HOE = register("netherite_hoe", new HoeItem(Tiers.NETHERITE, -4, 0.0F, new Item.Properties()));
    public static final Item SHEARS = register("shears", new ShearsItem(new Item.Properties().m_41503_(238)));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    public static final Item f_42717_ = register("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465))); // CROSSBOW
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().m_41503_(250)));
    public static final Item f_42740_ = register("shield", new ShieldItem(new Item.Properties().m_41503_(336))); // SHIELD
    public static final Item f_42523_ = register("fishing_rod", new FishingRodItem(new Item.Properties().m_41503_(64))); // FISHING_ROD
    public static final Item ELYTRA = register("elytra", new ElytraItem(new Item.Properties().m_41503_(432)));
    // armour
    public static final Item LEATHER_HELMET = armor("leather_helmet", ArmorMaterials.LEATHER, ArmorItem.Type.HELMET);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS);
    public static final Item LEATHER_BOOTS = armor("leather_boots", ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS);
    public static final Item IRON_HELMET = armor("iron_helmet", ArmorMaterials.IRON, ArmorItem.Type.HELMET);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS);
    public static final Item IRON_BOOTS = armor("iron_boots", ArmorMaterials.IRON, ArmorItem.Type.BOOTS);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS);
    // utility
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42447_ = register("water_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).m_41487_(1))); // WATER_BUCKET
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).m_41487_(1)));
    /**
     * Minecarts and boats are plain items here, unlike the game's MinecartItem and BoatItem, so
     * using one places no vehicle.
     */
    public static final Item f_42449_ = register("minecart", new Item(new Item.Properties().m_41487_(1))); // MINECART
    public static final Item f_42519_ = register("chest_minecart", new Item(new Item.Properties().m_41487_(1))); // CHEST_MINECART
    public static final Item f_42520_ = register("furnace_minecart", new Item(new Item.Properties().m_41487_(1))); // FURNACE_MINECART
    public static final Item OAK_BOAT = register("oak_boat", new Item(new Item.Properties().m_41487_(1)));
    public static final Item SPRUCE_BOAT = register("spruce_boat", new Item(new Item.Properties().m_41487_(1)));
    public static final Item JUNGLE_BOAT = register("jungle_boat", new Item(new Item.Properties().m_41487_(1)));
    public static final Item ACACIA_BOAT = register("acacia_boat", new Item(new Item.Properties().m_41487_(1)));
    public static final Item DARK_OAK_BOAT = register("dark_oak_boat", new Item(new Item.Properties().m_41487_(1)));
    /**
     * Pufferfish, painting, name tag and glass bottle are plain items here, whereas in the game
     * the pufferfish is food and the others place a painting, name a mob or fill from water.
     */
    public static final Item PUFFERFISH = item("pufferfish");
    public static final Item f_42487_ = item("painting"); // PAINTING
    public static final Item f_42656_ = item("name_tag"); // NAME_TAG
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1))); // TOTEM_OF_UNDYING
    public static final Item f_42517_ = register("book", new BookItem(new Item.Properties())); // BOOK
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1))); // ENCHANTED_BOOK
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item f_42589_ = register("potion", new PotionItem(new Item.Properties().m_41487_(1))); // POTION
    // spawn eggs (vanilla colours)
    public static final Item f_42562_ = register("evoker_spawn_egg", new SpawnEggItem(EntityType.EVOKER, 0x959B9B, 0x1E1C1A, new Item.Properties())); // EVOKER_SPAWN_EGG

    // Blocks that have no item of their own in the game.
    private static final Set<String> NO_ITEM = Set.of("cave_air", "void_air", "water", "lava", "fire", "soul_fire", "redstone_wire",
            "moving_piston", "piston_head", "nether_portal", "end_portal", "end_gateway", "bubble_column", "frosted_ice", "tripwire",
            "wheat", "carrots", "potatoes", "beetroots", "cocoa", "powder_snow", "kelp_plant", "cave_vines", "cave_vines_plant",
            "twisting_vines_plant", "weeping_vines_plant", "tall_seagrass", "big_dripleaf_stem", "sweet_berry_bush", "bamboo_sapling",
            "melon_stem", "pumpkin_stem", "torchflower_crop", "pitcher_crop", "water_cauldron", "lava_cauldron", "powder_snow_cauldron");

    static {
        // Every remaining block with an item in the game gets a plain BlockItem under the block's id.
        for (Block block : BuiltInRegistries.f_256975_) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
            String path = id.m_135815_();
            // Static fields are initialised before this block runs, so the items declared above
            // win and this loop only fills in blocks none of them claimed, where the game lists
            // every item by hand.
            if (Item.BY_BLOCK.containsKey(block) || BuiltInRegistries.ITEM.containsKey(id)) continue;
            if (path.startsWith("wall_") || path.contains("_wall_")) {
                // wall torches, signs, banners and heads: the standing block's item places them
                Item standing = BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(id.m_135827_(), path.replace("wall_", "")));
                // Here a wall variant is matched to its standing item by name, e.g. wall_torch
                // looks up torch and oak_wall_sign looks up oak_sign; a lookup that finds nothing
                // or air leaves the wall block with no item.
                if (standing != null && standing != AIR) Item.BY_BLOCK.put(block, standing);
                continue;
            }
            if (NO_ITEM.contains(path) || path.startsWith("potted_") || path.startsWith("attached_") || path.endsWith("candle_cake")) continue;
            // Every other block gets a plain BlockItem, unlike the game, where beds, doors, signs,
            // banners, torches and scaffolding are placed through their own item classes.
            register(id, new BlockItem(block, new Item.Properties()));
        }
    }

    private static Block findBlock(String id) {
        ResourceLocation key = new ResourceLocation(id);
        return BuiltInRegistries.f_256975_.containsKey(key) ? BuiltInRegistries.f_256975_.m_7745_(key) : null;
    }

    /** The block's item when the block exists; a plain item with the same id otherwise. */
    private static Item block(String id) { return blockItemNamed(id, id); }

    private static Item blockItemNamed(String id, String blockId) {
        Block block = findBlock(blockId);
        return register(id, block != null ? new BlockItem(block, new Item.Properties()) : new Item(new Item.Properties()));
    }

    private static Item item(String id) { return register(id, new Item(new Item.Properties())); }

    private static Item armor(String id, ArmorMaterial material, ArmorItem.Type type) {
        return register(id, new ArmorItem(material, type, new Item.Properties()));
    }

    private static Item register(String id, Item item) { return register(new ResourceLocation(id), item); }

    private static Item register(ResourceLocation id, Item item) {
        if (item instanceof BlockItem blockItem) blockItem.registerBlocks(Item.BY_BLOCK, item);
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }
}
