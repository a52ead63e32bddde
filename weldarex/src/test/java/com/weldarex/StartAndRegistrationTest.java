/*
 * Checks that a game started through TestGame.server() leaves the mod in its expected state:
 * registry contents, magnetism books, the config file, creative tab entries, boss attributes, the
 * anvil POI mapping and the collected game tests. Most tests start by calling TestGame.server().
 * The Magistr test reaches it through TestGame.overworld(), which calls server() itself. Two
 * helpers turn registries and tabs into string lists, so each assertion compares plain lists. The
 * config test rewrites the shared common config file and restores it in a finally block, so tests
 * that run later see the original list even when an assertion fails.
 */
package com.weldarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRegistry;
import net.minecraft.gametest.framework.TestFunction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.bootstrap.Host;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.GameData;
import org.junit.jupiter.api.Test;

/** The start, the registries, the config file, the creative tabs, the anvil POI states. */
class StartAndRegistrationTest {
    /**
     * Keeps only the registry keys whose m_135827_ part equals WeldaRex.MOD_ID and maps each one
     * through ResourceLocation::m_135815_. The result is sorted, so the expected lists below are
     * alphabetical and do not depend on registration order.
     */
    private static <T> List<String> weldarexIds(Registry<T> registry) {
        return registry.keySet().stream().filter(id -> id.m_135827_().equals(WeldaRex.MOD_ID))
                .map(ResourceLocation::m_135815_).sorted().collect(Collectors.toList());
    }

    /**
     * Keeps the tab's display order, unlike weldarexIds, because the tab test checks entries by
     * position. Stacks of Items.f_42690_ are written as the EnchantedBookItem.m_41163_ list of the
     * stack, so two books with different enchantments stay distinct; every other stack is written
     * as its item's key in BuiltInRegistries.ITEM.
     */
    private static List<String> ids(CreativeModeTab tab) {
        return tab.getDisplayItems().stream().map(stack -> stack.m_41720_() == Items.f_42690_
                ? EnchantedBookItem.m_41163_(stack).toString()
                : BuiltInRegistries.ITEM.m_7981_(stack.m_41720_()).toString()).collect(Collectors.toList());
    }

    /**
     * Passes as long as Host.audit() returns without throwing after the server has started.
     */
    @Test
    void everyMixinAppliesInTheAudit() {
        TestGame.server();
        Host.audit();
    }

    @Test
    void modConstructionFillsItsRegistries() {
        TestGame.server();
        // Items are only counted, while the smaller registries below are compared as full sorted
        // lists.
        assertEquals(17, weldarexIds(BuiltInRegistries.ITEM).size());
        assertEquals(List.of("auto_smelting", "boer", "lumberjack", "magnetism", "vein_miner"),
                weldarexIds(BuiltInRegistries.ENCHANTMENT));
        assertEquals(List.of("beautiful_magician", "papyrus"), weldarexIds(BuiltInRegistries.PAINTING_VARIANT));
        // Besides the registry names, a few registered objects are checked by value: the painting
        // height, the particle's override flag and one m_41459_ value for each of two items.
        assertEquals(32, WeldaRex.BEAUTIFUL_MAGICIAN.get().getHeight());
        assertEquals(7, weldarexIds(BuiltInRegistries.PARTICLE_TYPE).size());
        assertTrue(WeldaRex.CLAP_WAVE_PARTICLE.get().getOverrideLimiter());
        assertEquals(List.of("magistr_wind_burst", "magistr_wind_inhale"), weldarexIds(BuiltInRegistries.SOUND_EVENT));
        assertEquals(List.of("angel_sphere_conversion", "visillia_shorts"), weldarexIds(BuiltInRegistries.RECIPE_SERIALIZER));
        assertEquals(1, WeldaRex.SPHERA_FIRE.get().m_41459_());
        assertEquals(64, WeldaRex.MAGISTR_SPAWN_EGG.get().m_41459_());
    }

    @Test
    void magnetismBooksClampTheirLevel() {
        TestGame.server();
        // A level of 0 yields lvl 1 and a level of 5 yields lvl 3, so createMagnetismBook clamps
        // the level into the range 1 to 3.
        assertEquals("[{id:\"weldarex:magnetism\",lvl:1}]", EnchantedBookItem.m_41163_(WeldaRex.createMagnetismBook(0)).toString());
        assertEquals("[{id:\"weldarex:magnetism\",lvl:3}]", EnchantedBookItem.m_41163_(WeldaRex.createMagnetismBook(5)).toString());
    }

    @Test
    void configFileIsWrittenThenReadBackWithBadIdsDropped() throws Exception {
        TestGame.server();
        Path dir = Path.of("config");
        Path file = dir.resolve("weldarex-common.toml");
        // The server start wrote this file, so its text holds the default list; it is also kept so
        // the finally block can write it back.
        String written = Files.readString(file);
        assertTrue(written.contains("\"minecraft:netherite_sword\""), written);
        // Under the default list, a stack of Items.f_42390_ may receive magnetism; the same check
        // must fail once the file is replaced.
        assertTrue(MagnetismConfig.canReceiveMagnetism(new ItemStack(Items.f_42390_)));
        try {
            // The new list holds one well-formed id and one string that is not a valid id.
            Files.writeString(file, "[magnetism]\n\tallowedItems = [\"minecraft:shears\", \"Not Valid!\"]\n");
            // Unloading and then loading the COMMON configs from the directory makes the values
            // follow the rewritten file.
            ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.COMMON);
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, dir);
            // The invalid entry has been dropped from the loaded value, leaving only the valid
            // one.
            assertEquals(List.of("minecraft:shears"), MagnetismConfig.ALLOWED_ITEMS.get());
            assertFalse(MagnetismConfig.canReceiveMagnetism(new ItemStack(Items.f_42390_)));
            // The reload also rewrote the file on disk without the invalid entry.
            assertFalse(Files.readString(file).contains("Not Valid!"));
        } finally {
            Files.writeString(file, written);
            ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.COMMON);
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, dir);
        }
    }

    @Test
    void spherasTabListsItsEntriesInOrder() {
        TestGame.server();
        // The tab's contents are built before they are read, so getDisplayItems has entries.
        WeldaRex.SPHERAS_TAB.get().buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<String> entries = ids(WeldaRex.SPHERAS_TAB.get());
        // Twenty-one entries in a fixed order; index 20 is a book, so ids writes it as its
        // enchantment list rather than as an item key.
        assertEquals(21, entries.size());
        assertEquals("weldarex:sphera_deafult", entries.get(0));
        assertEquals("weldarex:sphera_magistr", entries.get(11));
        assertEquals("weldarex:cool_short", entries.get(13));
        assertEquals("[{id:\"weldarex:auto_smelting\",lvl:1}]", entries.get(20));
        assertEquals(WeldaRex.SPHERA_DEAFULT.get(), WeldaRex.SPHERAS_TAB.get().getIconItem().m_41720_());
    }

    @Test
    void vanillaTabsGetTheModsEntriesAndTheOpItemNeedsPermissions() {
        TestGame.server();
        CreativeModeTabs.buildAllTabContents(false);
        CreativeModeTab functional = BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.f_256791_);
        // Reads the EntityTag compound of the first display item; its variant must be the mod's
        // papyrus painting.
        CompoundTag entityTag = functional.getDisplayItems().iterator().next().m_41783_().m_128469_("EntityTag");
        assertEquals("weldarex:papyrus", entityTag.m_128461_("variant"));
        assertEquals(7, BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.f_256968_).getDisplayItems().size());
        assertEquals(List.of("weldarex:magistr_spawn_egg"), ids(BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.f_256731_)));
        CreativeModeTab op = BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.f_256837_);
        assertEquals(List.of(), ids(op));
        CreativeModeTabs.buildAllTabContents(true);
        assertEquals(List.of("weldarex:donmateo"), ids(op));
    }

    @Test
    void magistrTypeGetsItsAttributes() {
        // Creates the entity directly from its type, without adding it to the level, and reads its
        // health, attribute values and size.
        MagistrEntity boss = MagistrEntity.MAGISTR.get().m_20615_(TestGame.overworld());
        assertEquals(110.0F, boss.m_21233_());
        assertEquals(6.0D, boss.m_21133_(Attributes.f_22284_));
        assertEquals(30.0D, boss.m_21133_(Attributes.f_22277_));
        // This value is compared with a tolerance of 1e-9, unlike the exact comparisons around it.
        assertEquals(0.28D, boss.m_21133_(Attributes.f_22279_), 1.0E-9);
        assertEquals(3.0D, boss.m_21133_(Attributes.f_22281_));
        assertEquals(0.6F, boss.m_20205_());
        assertEquals(1.95F, boss.m_20206_());
    }

    @Test
    void commonSetupMapsAllTwelveAnvilStatesToTheMinerPoi() {
        TestGame.server();
        Map<BlockState, PoiType> states = GameData.getBlockStatePointOfInterestTypeMap();
        // Counts every block state in the global map whose POI type is the miner POI; exactly 12
        // are expected.
        long mapped = states.values().stream().filter(type -> type == MinerProfession.MINER_POI.get()).count();
        assertEquals(12, mapped);
        // A Blocks.f_50323_ state facing EAST must resolve to a POI holder carrying MINER_POI_KEY.
        BlockState chipped = Blocks.f_50323_.m_49966_().m_61124_(AnvilBlock.FACING, net.minecraft.core.Direction.EAST);
        Holder<PoiType> holder = PoiTypes.m_218075_(chipped).orElseThrow();
        assertTrue(holder.m_203565_(MinerProfession.MINER_POI_KEY));
        assertTrue(MinerProfession.MINER.get().heldJobSite().test(holder));
        // The miner accepts its own POI as a held job site but cannot acquire the
        // PoiTypes.f_218060_ POI.
        assertFalse(MinerProfession.MINER.get().acquirableJobSite().test(BuiltInRegistries.POINT_OF_INTEREST_TYPE.getHolderOrThrow(PoiTypes.f_218060_)));
    }

    @Test
    void gameTestHolderFunctionsAreCollected() {
        TestGame.server();
        // Keeps only test functions whose names start with the caveminergametests. prefix; all 44
        // of them must use the weldarex:caveminer structure.
        List<TestFunction> tests = GameTestRegistry.getAllTestFunctions().stream()
                .filter(t -> t.testName().startsWith("caveminergametests.")).collect(Collectors.toList());
        assertEquals(44, tests.size());
        assertTrue(tests.stream().allMatch(t -> t.structureName().equals("weldarex:caveminer")));
    }
}
