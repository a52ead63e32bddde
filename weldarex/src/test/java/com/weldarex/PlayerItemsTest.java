/*
 * Exercises the mod's player items on the shared test server: held spheres and their effects, worn
 * shorts, the healing potion and two crafting recipes. Each effect test runs inside withPlayer,
 * which always removes its player afterwards, so players do not stack up in the level. hold sets
 * both hands and runs ten ticks, and effects turns the active effects into one sorted "id
 * amplifier/duration" string, so a single assertion compares a whole set. The crafting tests build
 * a grid from row strings and ask the level's recipe manager for the first matching crafting
 * recipe.
 */
package com.weldarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Held spheres, the stacking rule, the shorts, the healing potion, the two crafting recipes. */
class PlayerItemsTest {
    /** A survival player standing on stone at (x, y, z) in the level, ticked by the server; discarded by the caller. */
    private static ServerPlayer player(ServerLevel level, int x, int y, int z) {
        // f_50069_ under the feet; the player goes to the centre of the column.
        level.setBlockAndUpdate(new BlockPos(x, y - 1, z), Blocks.f_50069_.m_49966_());
        // Names include x, so players made at different spots are told apart.
        ServerPlayer player = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "items" + x));
        player.m_6027_(x + 0.5D, y, z + 0.5D);
        level.addNewPlayer(player);
        return player;
    }

    /** Active effects as "id amplifier/duration", sorted by id. */
    private static String effects(ServerPlayer player) {
        // A TreeMap keyed by effect id keeps the joined string in sorted order, whatever order the
        // effects come in.
        Map<String, String> out = new TreeMap<>();
        for (MobEffectInstance e : player.getActiveEffects()) {
            // Only the id's path is used, without its namespace, so keys read like "night_vision".
            out.put(BuiltInRegistries.MOB_EFFECT.m_7981_(e.getEffect()).m_135815_(), e.m_19564_() + "/" + e.m_19557_());
        }
        return out.entrySet().stream().map(e -> e.getKey() + " " + e.getValue()).collect(Collectors.joining(", "));
    }

    /** Clears the effects, puts the stacks in the hands and runs ten server ticks (one sphere pass at the last). */
    private static String hold(ServerPlayer player, Item main, Item off) {
        // Clearing first means leftovers from the previous hold cannot show up in the durations.
        player.removeAllEffects();
        player.m_21008_(InteractionHand.MAIN_HAND, main == null ? ItemStack.f_41583_ : new ItemStack(main));
        player.m_21008_(InteractionHand.OFF_HAND, off == null ? ItemStack.f_41583_ : new ItemStack(off));
        TestGame.server().runTicks(10);
        return effects(player);
    }

    private static void withPlayer(ServerLevel level, int x, int y, int z, Consumer<ServerPlayer> body) {
        ServerPlayer player = player(level, x, y, z);
        // The finally block removes the player even when an assertion fails, then runs one tick so
        // the removal takes effect.
        try {
            body.accept(player);
        } finally {
            player.m_146870_();
            TestGame.server().runTicks(1);
        }
    }

    @Test
    void heldSphereIsReadFromThePhysicalRightHandFirstEveryTenthTick() {
        withPlayer(TestGame.overworld(), 3010, 100, 10, player -> {
            Item water = WeldaRex.SPHERA_WATER.get();
            Item fire = WeldaRex.SPHERA_FIRE.get();
            String waterSet = "conduit_power 0/300, dolphins_grace 0/40, night_vision 0/300, water_breathing 0/40";
            String fireSet = "fire_resistance 1/40, night_vision 1/300";
            // With default arms, the main hand is the physical right hand, so water wins over
            // fire.
            assertEquals(waterSet, hold(player, water, fire));
            player.setMainArm(HumanoidArm.LEFT);
            // With a left main arm, the physical right hand is the off hand, which holds fire.
            assertEquals(fireSet, hold(player, water, fire));
            // Still left-armed, but the right hand (off) is empty, so the main hand's water is
            // used.
            assertEquals(waterSet, hold(player, water, null));
            assertEquals("", hold(player, null, null));
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(fire));
            // Each hold ran exactly ten ticks, so nine more ticks apply nothing and the tenth runs
            // the next sphere pass.
            TestGame.server().runTicks(9);
            assertEquals("", effects(player));
            TestGame.server().runTicks(1);
            MobEffectInstance resistance = player.m_21124_(MobEffects.f_19607_);
            // The effect read back is ambient, hides its particles and still shows its icon.
            assertTrue(resistance.isAmbient() && !resistance.isVisible() && resistance.showIcon());
        });
    }

    @Test
    void firstSpheresGiveTheirEffectSets() {
        withPlayer(TestGame.overworld(), 3020, 100, 10, player -> {
            assertEquals("regeneration 0/50, strength 0/40", hold(player, WeldaRex.SPHERA_DEAFULT.get(), null));
            assertEquals("levitation 1/40", hold(player, WeldaRex.SPHERA_AIR.get(), null));
            assertEquals("regeneration 1/50, resistance 0/40, strength 1/40",
                    hold(player, WeldaRex.SPHERA_DARKVISILLIA.get(), null));
            // The regeneration heals while the sphere is held (food 17 gives no natural healing).
            player.m_36324_().setFoodLevel(17);
            player.m_21153_(10.0F);
            hold(player, WeldaRex.SPHERA_DEAFULT.get(), null);
            TestGame.server().runTicks(30);
            assertTrue(player.m_21223_() > 12.0F, "health " + player.m_21223_());
        });
    }

    @Test
    void laterSpheresGiveTheirEffectSetsByBiomeAndDepth() {
        ServerLevel level = TestGame.overworld();
        // snowy_plains over x 3040–3049, y 60–80, z 0–9; the player at (3045, 70, 5) stands inside
        // it, and the one at 3030 does not.
        level.setBiome(new BlockPos(3040, 60, 0), new BlockPos(3049, 80, 9), level.m_9598_().m_175515_(Registries.BIOME)
                .getHolderOrThrow(ResourceKey.create(Registries.BIOME, new ResourceLocation("snowy_plains"))));
        // The dragon and angel spheres give this identical set.
        String dragonSet = "fire_resistance 0/20, night_vision 1/300, regeneration 2/20, resistance 2/20, strength 2/20, water_breathing 0/20";
        withPlayer(level, 3030, 70, 10, player -> {
            assertEquals(dragonSet, hold(player, WeldaRex.SPHERA_DRAGON_VISILLIA.get(), null));
            assertEquals(dragonSet, hold(player, WeldaRex.SPHERA_ANGEL_VISILLIA.get(), null));
            assertEquals("fire_resistance 0/20, night_vision 0/300, regeneration 1/25, resistance 1/20, strength 1/20, water_breathing 0/20",
                    hold(player, WeldaRex.SPHERA_MUTATIONAL_VISILLIA.get(), null));
            assertEquals("hero_of_the_village 0/40", hold(player, WeldaRex.SPHERA_VILLIGER.get(), null));
            assertEquals("luck 0/40", hold(player, WeldaRex.SPHERA_FISHMAN.get(), null));
            assertEquals("haste 0/40, night_vision 0/300", hold(player, WeldaRex.SPHERA_MINER.get(), null));
            assertEquals("", hold(player, WeldaRex.SPHERA_MAGISTR.get(), null));
            // DONMATEO gives amplifier 66 on all seven effects, each for 20 ticks.
            assertEquals("fire_resistance 66/20, haste 66/20, hero_of_the_village 66/20, regeneration 66/20, "
                    + "resistance 66/20, strength 66/20, water_breathing 66/20", hold(player, WeldaRex.DONMATEO.get(), null));
        });
        // Inside the set biome, the fishman sphere's luck rises from 0 to 1.
        withPlayer(level, 3045, 70, 5, player -> assertEquals("luck 1/40", hold(player, WeldaRex.SPHERA_FISHMAN.get(), null)));
        // At y -50 in the overworld, the miner sphere's haste is amplifier 1; at the same spot in
        // the nether it stays 0.
        withPlayer(level, 3050, -50, 10,
                player -> assertEquals("haste 1/40, night_vision 0/300", hold(player, WeldaRex.SPHERA_MINER.get(), null)));
        withPlayer(TestGame.server().getLevel(net.minecraft.world.level.Level.NETHER), 3050, -50, 10,
                player -> assertEquals("haste 0/40, night_vision 0/300", hold(player, WeldaRex.SPHERA_MINER.get(), null)));
    }

    @Test
    void sphereStacksOnAnotherSourceWithoutExtendingItAndStartsFreshOnChange() {
        withPlayer(TestGame.overworld(), 3060, 100, 10, player -> {
            Item deafult = WeldaRex.SPHERA_DEAFULT.get();
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(deafult));
            // A strength effect from another source: amplifier 1 for 1800 ticks, added while the
            // sphere holds its own amplifier 0.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 1800, 1));
            TestGame.server().runTicks(10);
            // The result is one level above the other source (2), keeping that source's time, 1800
            // - 10 = 1790.
            assertEquals("regeneration 0/50, strength 2/1790", effects(player));
            TestGame.server().runTicks(10);
            // Ten ticks later it reads 1780, so the sphere pass does not extend the other source's
            // time.
            assertEquals("regeneration 0/50, strength 2/1780", effects(player));
            // Per-effect state under "weldarex_sphere_effect_tracking" records the merge:
            // "stacked" is set, and "source_amplifier" holds the other source's level, 1.
            CompoundTag state = player.getPersistentData().m_128469_("weldarex_sphere_effect_tracking")
                    .m_128469_(MobEffects.f_19600_.m_19481_());
            assertTrue(state.m_128471_("stacked"));
            assertEquals(1, state.m_128451_("source_amplifier"));
            // Its own effect, then the same level from another source for longer: raised one level, time kept.
            hold(player, deafult, null);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 0));
            TestGame.server().runTicks(10);
            // Same level 0 from another source for 600 ticks: raised to 1 with 600 - 10 = 590
            // left.
            assertEquals("regeneration 0/50, strength 1/590", effects(player));
            // A sphere of another level replaces the old sphere's effect instead of merging with it.
            hold(player, WeldaRex.SPHERA_DARKVISILLIA.get(), null);
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(deafult));
            TestGame.server().runTicks(10);
            // After a switch to DARKVISILLIA and back, strength and regeneration restart at the
            // default sphere's values (0/40, 0/50), while resistance from the other sphere runs
            // out at 40 - 10 = 30.
            assertEquals("regeneration 0/50, resistance 0/30, strength 0/40", effects(player));
        });
    }

    @Test
    void wornShortsGiveSpeedAndTheirMaterialsArmour() {
        withPlayer(TestGame.overworld(), 3070, 100, 10, player -> {
            ItemStack shorts = new ItemStack(WeldaRex.COOL_SHORT.get());
            player.m_21008_(InteractionHand.MAIN_HAND, shorts);
            // Using the shorts from the main hand moves them to LEGS and leaves the hand empty.
            player.f_8941_.useItem(player, player.m_284548_(), shorts, InteractionHand.MAIN_HAND);
            TestGame.server().runTicks(10);
            ItemStack worn = player.m_6844_(EquipmentSlot.LEGS);
            assertTrue(worn.m_150930_(WeldaRex.COOL_SHORT.get()) && player.m_21205_().m_41619_());
            assertEquals("speed 0/40", effects(player));
            // Armour 2 and 75 on m_41776_ come from the shorts' material.
            assertEquals(2, player.getArmorValue());
            assertEquals(75, worn.m_41776_());
        });
    }

    @Test
    void healingPotionIsDrunkInThirtyFiveTicks() {
        withPlayer(TestGame.overworld(), 3080, 100, 10, player -> {
            Item item = WeldaRex.MAGISTR_HEALING_POTION.get();
            // m_41459_ is 1 for this item.
            assertEquals(1, item.m_41459_());
            ItemStack potion = PotionUtils.m_43549_(new ItemStack(item), Potions.f_43581_);
            player.m_21008_(InteractionHand.MAIN_HAND, potion);
            // Food 17 with health 10 rules out natural healing, so any change comes from the
            // potion.
            player.m_36324_().setFoodLevel(17);
            player.m_21153_(10.0F);
            player.f_8941_.useItem(player, player.m_284548_(), potion, InteractionHand.MAIN_HAND);
            TestGame.server().runTicks(34);
            // Health is unchanged after 34 ticks and reaches 18 on the 35th, and the hand ends up
            // holding a glass bottle.
            assertEquals(10.0F, player.m_21223_());
            TestGame.server().runTicks(1);
            assertEquals(18.0F, player.m_21223_());
            assertTrue(player.m_21205_().m_150930_(Items.GLASS_BOTTLE));
        });
    }

    /** A width-wide grid from rows like "LLL/L.L": A angel sphere, L leather, D red dye, . empty. */
    private static TransientCraftingContainer grid(int width, String rows) {
        String[] lines = rows.split("/");
        // The height is the number of "/" rows; a row shorter than width leaves its last slots as
        // set by the constructor, and any other character becomes AIR.
        TransientCraftingContainer grid = new TransientCraftingContainer(null, width, lines.length);
        for (int y = 0; y < lines.length; y++) {
            for (int x = 0; x < lines[y].length(); x++) {
                Item item = switch (lines[y].charAt(x)) {
                    case 'A' -> WeldaRex.SPHERA_ANGEL_VISILLIA.get();
                    case 'L' -> Items.f_42454_;
                    case 'D' -> Items.f_42497_;
                    default -> Items.AIR;
                };
                // Slots are filled row by row: index = x + y * width.
                grid.setItem(x + y * width, new ItemStack(item));
            }
        }
        return grid;
    }

    private static Optional<CraftingRecipe> recipe(TransientCraftingContainer grid) {
        ServerLevel level = TestGame.overworld();
        // The first crafting recipe that matches the grid, or empty when none does.
        return level.m_7465_().m_44015_(RecipeType.CRAFTING, grid, level);
    }

    private static String crafted(TransientCraftingContainer grid) {
        // The result item's registry path, or "none" when no recipe matches.
        return recipe(grid).map(r -> BuiltInRegistries.ITEM.m_7981_(r.m_5874_(grid, TestGame.overworld().m_9598_()).m_41720_())
                .m_135815_()).orElse("none");
    }

    @Test
    void angelSphereAloneConvertsAndHandsBackGoldNuggets() {
        // A 2x2 grid with only A in the bottom-right slot.
        TransientCraftingContainer grid = grid(2, "../.A");
        assertEquals("sphera_dragon_visillia", crafted(grid));
        ServerLevel level = TestGame.overworld();
        // One remainder per slot (4); only one is non-empty, a stack of 7 f_42587_.
        NonNullList<ItemStack> remaining = level.m_7465_().getRemainingItemsFor(RecipeType.CRAFTING, grid, level);
        assertEquals(4, remaining.size());
        assertEquals(1, remaining.stream().filter(s -> !s.m_41619_()).count());
        assertTrue(remaining.stream().anyMatch(s -> s.m_150930_(Items.f_42587_) && s.m_41613_() == 7));
        // Two spheres, a sphere with leather, or an empty grid all match nothing.
        assertEquals("none", crafted(grid(3, "A../..A/...")));
        assertEquals("none", crafted(grid(3, "AL./.../...")));
        assertEquals("none", crafted(grid(3, ".../.../...")));
    }

    @Test
    void shortsNeedTheLeatherPatternAndExactlyOneRedDye() {
        TransientCraftingContainer grid = grid(3, "LLL/LDL/...");
        assertEquals("cool_short", crafted(grid));
        ServerLevel level = TestGame.overworld();
        // No remainders here, so the dye and leather are used up.
        assertTrue(level.m_7465_().getRemainingItemsFor(RecipeType.CRAFTING, grid, level).stream().allMatch(ItemStack::m_41619_));
        // The pattern may sit lower in the grid, with the dye in a slot of its own.
        assertEquals("cool_short", crafted(grid(3, "D../LLL/L.L")));
        // With no dye, two dyes, or a full leather row with a dye, nothing matches; a 2x2 grid is
        // too small.
        assertEquals("none", crafted(grid(3, "LLL/L.L/...")));
        assertEquals("none", crafted(grid(3, "LLL/LDL/D..")));
        assertEquals("none", crafted(grid(3, "LLL/LLL/D..")));
        assertEquals("none", crafted(grid(2, "LL/LD")));
    }
}
