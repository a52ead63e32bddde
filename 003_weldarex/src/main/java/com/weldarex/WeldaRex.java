/*
 * Registers the mod's content and wires the game behaviour that uses it. Static deferred registers
 * hold paintings, an enchantment, sphere items, shorts, two crafting recipe serializers and a
 * custom creative tab. The constructor attaches those registers and the miner profession registers
 * to the mod event bus. ModEvents adds extra stacks to vanilla creative tabs. ForgeEvents runs on
 * the game bus: it counts dragon deaths through DragonKillData, and every 10 ticks it refreshes
 * effects on each player from worn shorts and from the first sphere found in the physical right
 * hand, then the left.
 */
package com.weldarex;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(WeldaRex.MOD_ID)
public class WeldaRex {
    /**
     * Namespace for every registry id here and for the painting variant string built in
     * createPainting, so a change must match asset and data paths.
     */
    public static final String MOD_ID = "weldarex";
    public static final String VERSION = "3.20";

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.f_279569_, MOD_ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, MOD_ID);
    public static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, MOD_ID);
    public static final DeferredRegister<PaintingVariant> PAINTING_VARIANTS = DeferredRegister.create(ForgeRegistries.PAINTING_VARIANTS, MOD_ID);
    /**
     * PaintingVariant takes width and height in pixels, so this one is 64 by 64 and the next is 64
     * by 32.
     */
    public static final RegistryObject<PaintingVariant> PAPYRUS =
            PAINTING_VARIANTS.register("papyrus", () -> new PaintingVariant(64, 64));

    @SuppressWarnings("unused")
    public static final RegistryObject<PaintingVariant> BEAUTIFUL_MAGICIAN =
            PAINTING_VARIANTS.register("beautiful_magician", () -> new PaintingVariant(64, 32));
    public static final RegistryObject<Enchantment> BOER = ENCHANTMENTS.register("boer", BoerEnchantment::new);

    /**
     * Each sphere from item() is a plain Item; only SPHERA_MAGISTR and COOL_SHORT use their own
     * classes.
     */
    public static final RegistryObject<Item> SPHERA_DEAFULT = item("sphera_deafult");
    public static final RegistryObject<Item> SPHERA_WATER = item("sphera_water");
    public static final RegistryObject<Item> SPHERA_FIRE = item("sphera_fire");
    public static final RegistryObject<Item> SPHERA_AIR = item("sphera_air");
    public static final RegistryObject<Item> SPHERA_DARKVISILLIA = item("sphera_darkvisillia");
    public static final RegistryObject<Item> SPHERA_DRAGON_VISILLIA = item("sphera_dragon_visillia");
    public static final RegistryObject<Item> SPHERA_MUTATIONAL_VISILLIA = item("sphera_mutational_visillia");
    public static final RegistryObject<Item> SPHERA_ANGEL_VISILLIA = item("sphera_angel_visillia");
    public static final RegistryObject<Item> DONMATEO = item("donmateo");

    public static final RegistryObject<Item> SPHERA_VILLIGER = item("sphera_villiger");
    public static final RegistryObject<Item> SPHERA_FISHMAN = item("sphera_fishman");
    public static final RegistryObject<Item> SPHERA_MINER = item("sphera_miner");
    /**
     * Registered like the helper items but built as MagicianSphereItem with default properties, so
     * it does not get the setting of 1 that item() applies.
     */
    public static final RegistryObject<Item> SPHERA_MAGISTR = ITEMS.register(
            "sphera_magistr",
            () -> new MagicianSphereItem(new Item.Properties()));

    public static final RegistryObject<Item> COOL_SHORT = ITEMS.register(
            "cool_short",
            () -> new VisilliaShortsItem(new Item.Properties()));

    /**
     * Both serializers build special recipes from code rather than from JSON ingredients; the
     * fields exist only so registration runs.
     */
    @SuppressWarnings("unused")
    public static final RegistryObject<RecipeSerializer<?>> ANGEL_SPHERE_CONVERSION_SERIALIZER =
            RECIPE_SERIALIZERS.register(
                    "angel_sphere_conversion",
                    () -> new SimpleCraftingRecipeSerializer<>(AngelSphereConversionRecipe::new));
    @SuppressWarnings("unused")
    public static final RegistryObject<RecipeSerializer<?>> SHORTS_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register(
                    "visillia_shorts",
                    () -> new SimpleCraftingRecipeSerializer<>(VisilliaShortsRecipe::new));

    /**
     * The display and icon lambdas run only after registration has finished, which is what makes
     * the .get() calls inside them valid.
     */
    public static final RegistryObject<CreativeModeTab> SPHERAS_TAB =
            CREATIVE_TABS.register("spheras", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.weldarex.spheras"))
                    .m_257737_(() -> new ItemStack(SPHERA_DEAFULT.get()))
                    .m_257501_((parameters, output) -> {
                        // Listing order here is the order shown in the tab; the Boer book is added
                        // last as a full stack, since it needs its enchantment data.
                        output.m_246326_(SPHERA_DEAFULT.get());
                        output.m_246326_(SPHERA_WATER.get());
                        output.m_246326_(SPHERA_FIRE.get());
                        output.m_246326_(SPHERA_AIR.get());
                        output.m_246326_(SPHERA_DARKVISILLIA.get());
                        output.m_246326_(SPHERA_MUTATIONAL_VISILLIA.get());
                        output.m_246326_(SPHERA_DRAGON_VISILLIA.get());
                        output.m_246326_(SPHERA_ANGEL_VISILLIA.get());
                        output.m_246326_(SPHERA_VILLIGER.get());
                        output.m_246326_(SPHERA_FISHMAN.get());
                        output.m_246326_(SPHERA_MINER.get());
                        output.m_246326_(SPHERA_MAGISTR.get());
                        output.m_246326_(COOL_SHORT.get());
                        output.m_246342_(createBoerBook());
                    })
                    .m_257652_());

    /**
     * Every item made here shares one property setting, passing 1 to the builder; ids must be
     * unique within ITEMS or registration fails.
     */
    private static RegistryObject<Item> item(String id) {
        return ITEMS.register(id, () -> new Item(new Item.Properties().m_41487_(1)));
    }

    /**
     * Each deferred register must be attached to the mod bus here, before registry events fire, or
     * its entries never exist and later .get() calls fail.
     */
    public WeldaRex() {
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);
        CREATIVE_TABS.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
        ENCHANTMENTS.register(modBus);
        PAINTING_VARIANTS.register(modBus);
        MinerProfession.POI_TYPES.register(modBus);
        MinerProfession.PROFESSIONS.register(modBus);
        // The anvil POI state work is queued with enqueueWork so it runs on the main thread after
        // common setup rather than on a parallel loader thread.
        modBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(MinerProfession::registerAnvilPoiStates));
        modBus.addListener(ModEvents::addCreativeContents);
    }

    /**
     * Builds an enchanted book holding BOER at level 1; it calls BOER.get(), so it is only valid
     * once registration is complete.
     */
    public static ItemStack createBoerBook() {
        return EnchantedBookItem.m_41161_(new EnchantmentInstance(BOER.get(), 1));
    }

    public static class ModEvents {
        /**
         * Runs once per creative tab being filled and matches tab keys independently, so one event
         * can enter at most one branch. The last branch also needs event permissions, so DONMATEO
         * is hidden from players without them.
         */
        public static void addCreativeContents(BuildCreativeModeTabContentsEvent event) {
            if (event.getTabKey().equals(CreativeModeTabs.f_256791_)) {
                event.m_246342_(createPainting("papyrus"));
                event.m_246342_(createPainting("beautiful_magician"));
            }
            if (event.getTabKey().equals(CreativeModeTabs.f_256968_)) {
                event.m_246342_(createBoerBook());
            }
            if (event.getTabKey().equals(CreativeModeTabs.f_256837_) && event.hasPermissions()) {
                event.m_246326_(DONMATEO.get());
            }
        }

        /**
         * Makes a painting stack whose EntityTag compound carries a variant id, e.g. "papyrus"
         * becomes "weldarex:papyrus", which must match a registered PAINTING_VARIANTS entry.
         */
        private static ItemStack createPainting(String variant) {
            var painting = new ItemStack(Items.f_42487_);
            // The call on "EntityTag" returns the child compound for that key, and the variant
            // string is written into that child.
            painting.m_41698_("EntityTag").m_128359_("variant", MOD_ID + ":" + variant);
            return painting;
        }
    }

    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeEvents {
        @SubscribeEvent
        public static void awardDragonEggFromFifthKill(LivingDeathEvent event) {
            // Leaves at once for any other entity and when the dragon's level flag is set, so only
            // one side records the kill.
            if (!(event.getEntity() instanceof EnderDragon dragon) || dragon.m_9236_().f_46443_) return;
            MinecraftServer server = dragon.m_20194_();
            if (server == null) return;
            // The counter is read from one fixed level of the server, not the dragon's own level,
            // so kills in any dimension add to a single total.
            int kills = DragonKillData.get(server.m_129783_()).recordKill();
            if (kills >= 5) {
                dragon.m_5552_(new ItemStack(Items.f_42104_), 0.5F);
            }
        }

        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            // Only the END phase passes, so the body runs once per tick, and the modulo makes it
            // act on every tenth tick of the player's own tick count.
            if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
            if (event.player.f_19797_ % 10 != 0) return;
            // Checked before the sphere and independent of it, so worn shorts grant their effect
            // even with empty hands.
            if (event.player.m_6844_(EquipmentSlot.LEGS).m_150930_(COOL_SHORT.get())) {
                effect(event.player, MobEffects.f_19596_, 0, 40);
            }

            // At most one sphere acts per tick; an empty stack means neither hand holds one.
            ItemStack held = heldSphereInPhysicalHandOrder(event.player);
            if (held.m_41619_()) return;
            applyEffects(event.player, held);
        }

        /**
         * Maps main and off hand onto physical sides using the player's main arm. For a left-armed
         * player the off hand is the physical right, so a sphere there wins over one in the main
         * hand.
         */
        private static ItemStack heldSphereInPhysicalHandOrder(Player player) {
            var physicalRight = player.m_5737_() == HumanoidArm.RIGHT ? player.m_21205_() : player.m_21206_();
            var physicalLeft = player.m_5737_() == HumanoidArm.RIGHT ? player.m_21206_() : player.m_21205_();
            if (isHeldSphere(physicalRight)) return physicalRight;
            if (isHeldSphere(physicalLeft)) return physicalLeft;
            return ItemStack.f_41583_;
        }

        /**
         * Thirteen items count as spheres, including DONMATEO; COOL_SHORT is not among them and
         * works only from the legs slot.
         */
        private static boolean isHeldSphere(ItemStack stack) {
            return stack.m_150930_(SPHERA_DEAFULT.get())
                    || stack.m_150930_(SPHERA_WATER.get())
                    || stack.m_150930_(SPHERA_FIRE.get())
                    || stack.m_150930_(SPHERA_AIR.get())
                    || stack.m_150930_(SPHERA_DARKVISILLIA.get())
                    || stack.m_150930_(SPHERA_DRAGON_VISILLIA.get())
                    || stack.m_150930_(SPHERA_MUTATIONAL_VISILLIA.get())
                    || stack.m_150930_(SPHERA_ANGEL_VISILLIA.get())
                    || stack.m_150930_(SPHERA_VILLIGER.get())
                    || stack.m_150930_(SPHERA_FISHMAN.get())
                    || stack.m_150930_(SPHERA_MINER.get())
                    || stack.m_150930_(SPHERA_MAGISTR.get())
                    || stack.m_150930_(DONMATEO.get());
        }

        /**
         * One branch runs per call, so a stack gets one fixed effect set. Durations of 20 to 50
         * ticks outlast the 10-tick refresh, so those effects hold while the sphere is held and
         * lapse shortly after release. The 300-tick entries linger for up to 300 ticks after
         * release.
         */
        private static void applyEffects(Player player, ItemStack stack) {
            if (stack.m_150930_(SPHERA_DEAFULT.get())) {
                effect(player, MobEffects.f_19600_, 0, 40);
                // Regeneration heals when its remaining time is a multiple of 50 >> amplifier, so
                // each refresh (every 10 ticks) sets a time from which one such tick comes.
                effect(player, MobEffects.f_19605_, 0, 50);
            } else if (stack.m_150930_(SPHERA_WATER.get())) {
                effect(player, MobEffects.f_19608_, 0, 40);
                effect(player, MobEffects.f_19611_, 0, 300);
                effect(player, MobEffects.f_19593_, 0, 40);
                effect(player, MobEffects.f_19592_, 0, 300);
            } else if (stack.m_150930_(SPHERA_FIRE.get())) {
                effect(player, MobEffects.f_19607_, 1, 40);
                effect(player, MobEffects.f_19611_, 1, 300);
            } else if (stack.m_150930_(SPHERA_AIR.get())) {
                effect(player, MobEffects.f_19620_, 1, 40);
            } else if (stack.m_150930_(SPHERA_DARKVISILLIA.get())) {
                effect(player, MobEffects.f_19600_, 1, 40);
                effect(player, MobEffects.f_19606_, 0, 40);
                effect(player, MobEffects.f_19605_, 1, 50);
            } else if (stack.m_150930_(SPHERA_DRAGON_VISILLIA.get()) || stack.m_150930_(SPHERA_ANGEL_VISILLIA.get())) {
                effect(player, MobEffects.f_19608_, 0, 20);
                effect(player, MobEffects.f_19607_, 0, 20);
                effect(player, MobEffects.f_19600_, 2, 20);
                effect(player, MobEffects.f_19606_, 2, 20);
                effect(player, MobEffects.f_19605_, 2, 20);
                effect(player, MobEffects.f_19611_, 1, 300);
            } else if (stack.m_150930_(SPHERA_MUTATIONAL_VISILLIA.get())) {
                effect(player, MobEffects.f_19608_, 0, 20);
                effect(player, MobEffects.f_19607_, 0, 20);
                effect(player, MobEffects.f_19600_, 1, 20);
                effect(player, MobEffects.f_19606_, 1, 20);
                // Amplifier 1 halves the interval in the rule above to 50 >> 1 = 25, so this
                // shorter duration matches it.
                effect(player, MobEffects.f_19605_, 1, 25);
                effect(player, MobEffects.f_19611_, 0, 300);
            } else if (stack.m_150930_(SPHERA_VILLIGER.get())) {
                effect(player, MobEffects.f_19595_, 0, 40);
            } else if (stack.m_150930_(SPHERA_FISHMAN.get())) {
                // Temperature is read from the biome at the player's block position; e.g. 0.1
                // gives amplifier 1, while 0.8 gives 0.
                float temperature = player.m_9236_().m_204166_(player.m_20183_()).m_203334_().m_47554_();
                effect(player, MobEffects.f_19621_, temperature < 0.15F ? 1 : 0, 40);
            } else if (stack.m_150930_(SPHERA_MINER.get())) {
                int y = player.m_20183_().m_123342_();
                // The deep bonus needs the dimension key to equal Level.f_46428_ and y from -100
                // to -1 inclusive; e.g. y = -64 gives amplifier 1, while y = 0 or y = -101 gives
                // 0.
                boolean deepOverworld = player.m_9236_().m_46472_() == Level.f_46428_ && y >= -100 && y <= -1;
                effect(player, MobEffects.f_19598_, deepOverworld ? 1 : 0, 40);
                effect(player, MobEffects.f_19611_, 0, 300);
            } else if (stack.m_150930_(DONMATEO.get())) {
                // Every effect here uses amplifier 66 with a 20-tick duration that the 10-tick
                // refresh keeps alive.
                effect(player, MobEffects.f_19595_, 66, 20);
                effect(player, MobEffects.f_19605_, 66, 20);
                effect(player, MobEffects.f_19600_, 66, 20);
                effect(player, MobEffects.f_19606_, 66, 20);
                effect(player, MobEffects.f_19598_, 66, 20);
                effect(player, MobEffects.f_19607_, 66, 20);
                effect(player, MobEffects.f_19608_, 66, 20);
            }
        }

        private static void effect(Player player, MobEffect effect, int amplifier, int durationTicks) {
            // Arguments are effect, duration, amplifier, ambient true, particles hidden and icon
            // shown; adding it again each refresh renews the effect the player already has.
            player.m_7292_(new MobEffectInstance(effect, durationTicks, amplifier, true, false, true));
        }
    }
}
