/*
 * Registers sphere items, a creative tab, a recipe serializer and a 64 by 64 painting variant
 * through deferred registers, and gives potion effects to players who hold a sphere. The
 * constructor attaches the four registers and two tab-contents listeners to the mod event bus. The
 * nested ForgeEvents class is subscribed to the game bus by its annotation. On the END phase of
 * every tenth player tick, the preferred held sphere is chosen and one branch of applyEffects
 * refreshes that sphere's effects.
 */
package com.weldarex;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(WeldaRex.MOD_ID)
public class WeldaRex {
    public static final String MOD_ID = "weldarex";
    public static final String VERSION = "2.1";

    /**
     * ITEMS must stay declared above the item fields, because item() reads it during static
     * initialization; if it were declared later it would still be null there.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.f_279569_, MOD_ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, MOD_ID);
    public static final DeferredRegister<PaintingVariant> PAINTING_VARIANTS = DeferredRegister.create(ForgeRegistries.PAINTING_VARIANTS, MOD_ID);

    /**
     * The id "papyrus" must match the MOD_ID + ":papyrus" string that addPapyrusPainting writes,
     * so renaming one means renaming the other.
     */
    public static final RegistryObject<PaintingVariant> PAPYRUS = PAINTING_VARIANTS.register("papyrus", () -> new PaintingVariant(64, 64));

    /**
     * Each field only registers a supplier through item(); the Item object is created later, when
     * Forge runs the ITEMS register.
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

    /**
     * Each recipe read by this serializer is built through the AngelSphereConversionRecipe
     * constructor reference.
     */
    public static final RegistryObject<RecipeSerializer<?>> ANGEL_SPHERE_CONVERSION_SERIALIZER =
            RECIPE_SERIALIZERS.register("angel_sphere_conversion", () -> new SimpleCraftingRecipeSerializer<>(AngelSphereConversionRecipe::new));

    /**
     * The icon and display lambdas call get() only when the tab is built, after the items exist.
     * DONMATEO is left out of this list and reaches a tab only through addOperatorOnlyItem.
     */
    public static final RegistryObject<CreativeModeTab> SPHERAS_TAB = CREATIVE_TABS.register("spheras", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.weldarex.spheras"))
            .m_257737_(() -> new ItemStack(SPHERA_DEAFULT.get()))
            .m_257501_((parameters, output) -> {
                output.m_246326_(SPHERA_DEAFULT.get());
                output.m_246326_(SPHERA_WATER.get());
                output.m_246326_(SPHERA_FIRE.get());
                output.m_246326_(SPHERA_AIR.get());
                output.m_246326_(SPHERA_DARKVISILLIA.get());
                // Entries appear in the order they are added, so the mutational sphere comes
                // before the dragon sphere here, unlike in the field order.
                output.m_246326_(SPHERA_MUTATIONAL_VISILLIA.get());
                output.m_246326_(SPHERA_DRAGON_VISILLIA.get());
                output.m_246326_(SPHERA_ANGEL_VISILLIA.get());
            })
            .m_257652_());

    private static RegistryObject<Item> item(String id) {
        return ITEMS.register(id, () -> new Item(new Item.Properties().m_41487_(1)));
    }

    /**
     * Each deferred register must be attached to the mod bus here, before registration runs;
     * otherwise the get() calls on its RegistryObjects fail.
     */
    public WeldaRex() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);
        CREATIVE_TABS.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
        PAINTING_VARIANTS.register(modBus);

        modBus.addListener(ModEvents::addOperatorOnlyItem);
        modBus.addListener(ModEvents::addPapyrusPainting);
    }

    public static class ModEvents {
        public static void addPapyrusPainting(BuildCreativeModeTabContentsEvent event) {
            // The item gets an "EntityTag" compound whose "variant" entry names the registered
            // papyrus variant, so the stack places that painting instead of an arbitrary one.
            if (event.getTabKey().equals(CreativeModeTabs.f_256791_)) {
                ItemStack painting = new ItemStack(Items.f_42487_);
                painting.m_41698_("EntityTag").m_128359_("variant", MOD_ID + ":papyrus");
                event.m_246342_(painting);
            }
        }

        public static void addOperatorOnlyItem(BuildCreativeModeTabContentsEvent event) {
            // Both conditions must hold: the tab key must match and the event must report
            // permissions. Without them the DONMATEO item is not listed at all.
            if (event.getTabKey().equals(CreativeModeTabs.f_256837_) && event.hasPermissions()) {
                event.m_246326_(DONMATEO.get());
            }
        }
    }

    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeEvents {
        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            // The tick event fires in both START and END phases, so without this filter effects
            // would be applied twice per tick.
            if (event.phase != TickEvent.Phase.END) return;
            Player player = event.player;
            // For example, with f_19797_ at 30 the method continues, and at 31 through 39 it
            // returns, giving one refresh per ten values.
            if (player.m_9236_().f_46443_ || player.f_19797_ % 10 != 0) return;

            ItemStack held = heldSphereInPhysicalHandOrder(player);
            // heldSphereInPhysicalHandOrder returns f_41583_ when neither hand matches, and this
            // check then skips applyEffects.
            if (!held.m_41619_()) {
                applyEffects(player, held);
            }
        }

        // The sphere in the physical right hand wins over the one in the left hand.
        private static ItemStack heldSphereInPhysicalHandOrder(Player player) {
            // If m_5737_ is RIGHT, physicalRight is m_21205_ and physicalLeft is m_21206_. For any
            // other arm the two are swapped, so the preference follows the hand's side rather than
            // its role.
            ItemStack physicalRight = player.m_5737_() == HumanoidArm.RIGHT
                    ? player.m_21205_()
                    : player.m_21206_();
            ItemStack physicalLeft = player.m_5737_() == HumanoidArm.RIGHT
                    ? player.m_21206_()
                    : player.m_21205_();

            if (isHeldSphere(physicalRight)) return physicalRight;
            if (isHeldSphere(physicalLeft)) return physicalLeft;
            return ItemStack.f_41583_;
        }

        /**
         * DONMATEO is included, so holding it counts as a sphere and reaches its own branch in
         * applyEffects.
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
                    || stack.m_150930_(DONMATEO.get());
        }

        /**
         * In this else-if chain only the first matching branch runs. Every duration is at least 20
         * ticks, which is longer than the 10-tick refresh gap, so effects do not lapse while the
         * sphere is held.
         */
        private static void applyEffects(Player player, ItemStack stack) {
            if (stack.m_150930_(WeldaRex.SPHERA_DEAFULT.get())) {
                effect(player, MobEffects.f_19600_, 0, 40);
                // Regeneration heals when its remaining time is a multiple of 50 >> amplifier, so
                // each refresh (every 10 ticks) sets a time from which one such tick comes.
                effect(player, MobEffects.f_19605_, 0, 50);
            } else if (stack.m_150930_(WeldaRex.SPHERA_WATER.get())) {
                effect(player, MobEffects.f_19608_, 0, 40);
                effect(player, MobEffects.f_19611_, 0, 300);
                effect(player, MobEffects.f_19593_, 0, 40);
                effect(player, MobEffects.f_19592_, 0, 300);
            } else if (stack.m_150930_(WeldaRex.SPHERA_FIRE.get())) {
                effect(player, MobEffects.f_19607_, 1, 40);
                effect(player, MobEffects.f_19611_, 1, 300);
            } else if (stack.m_150930_(WeldaRex.SPHERA_AIR.get())) {
                effect(player, MobEffects.f_19620_, 1, 40);
            } else if (stack.m_150930_(WeldaRex.SPHERA_DARKVISILLIA.get())) {
                effect(player, MobEffects.f_19600_, 1, 40);
                effect(player, MobEffects.f_19606_, 0, 40);
                // This uses the same rule as the first branch: with amplifier 1 the period is 50
                // >> 1 = 25, and the remaining-time window of 50 down to 41 contains 50.
                effect(player, MobEffects.f_19605_, 1, 50);
            } else if (stack.m_150930_(WeldaRex.SPHERA_DRAGON_VISILLIA.get())
                    || stack.m_150930_(WeldaRex.SPHERA_ANGEL_VISILLIA.get())) {
                effect(player, MobEffects.f_19608_, 0, 20);
                effect(player, MobEffects.f_19607_, 0, 20);
                effect(player, MobEffects.f_19600_, 2, 20);
                effect(player, MobEffects.f_19606_, 2, 20);
                effect(player, MobEffects.f_19605_, 2, 20);
                effect(player, MobEffects.f_19611_, 1, 300);
            } else if (stack.m_150930_(WeldaRex.SPHERA_MUTATIONAL_VISILLIA.get())) {
                effect(player, MobEffects.f_19608_, 0, 20);
                effect(player, MobEffects.f_19607_, 0, 20);
                effect(player, MobEffects.f_19600_, 1, 20);
                effect(player, MobEffects.f_19606_, 1, 20);
                // With amplifier 1 the period is 25, and a 25-tick duration refreshed every 10
                // ticks runs from 25 down to 16, which contains 25.
                effect(player, MobEffects.f_19605_, 1, 25);
                effect(player, MobEffects.f_19611_, 0, 300);
            } else if (stack.m_150930_(WeldaRex.DONMATEO.get())) {
                // Amplifiers are zero-based, so 66 applies each of these effects at level 67.
                effect(player, MobEffects.f_19595_, 66, 20);
                effect(player, MobEffects.f_19605_, 66, 20);
                effect(player, MobEffects.f_19600_, 66, 20);
                effect(player, MobEffects.f_19606_, 66, 20);
                effect(player, MobEffects.f_19598_, 66, 20);
                effect(player, MobEffects.f_19607_, 66, 20);
                effect(player, MobEffects.f_19608_, 66, 20);
            }
        }

        // Ambient effect without particles, icon still shown.
        private static void effect(Player player, MobEffect effect, int amp, int duration) {
            // A new instance is built on every call, and m_7292_ is given it each time, so the
            // duration restarts at every refresh.
            player.m_7292_(new MobEffectInstance(effect, duration, amp, true, false, true));
        }
    }
}
