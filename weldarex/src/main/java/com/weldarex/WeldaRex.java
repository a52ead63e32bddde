/*
 * Registers this mod's items, enchantments, particles, sounds, painting variants, recipe
 * serializers and creative tab, and handles gameplay events on the Forge bus. Every
 * DeferredRegister is declared as a static field and then attached to the mod event bus in the
 * constructor. Each RegistryObject resolves through get() only after that registration has run.
 * ForgeEvents reacts to deaths, drops, joins and ticks, using MagistrEntity for summoned-raider
 * checks and DragonKillData for a kill count. Its per-player tick path finds a held sphere and
 * applies timed effects, tracking them in the player's persistent data so they can stack on
 * effects from other sources.
 */
package com.weldarex;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(WeldaRex.MOD_ID)
public class WeldaRex {
    public static final String MOD_ID = "weldarex";
    public static final String VERSION = "3.2";

    /**
     * Each DeferredRegister only collects suppliers; nothing reaches the game registry until the
     * constructor calls register(modBus) on it.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, MOD_ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, MOD_ID);
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, MOD_ID);
    public static final DeferredRegister<PaintingVariant> PAINTING_VARIANTS =
            DeferredRegister.create(ForgeRegistries.PAINTING_VARIANTS, MOD_ID);
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MOD_ID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MOD_ID);
    /**
     * Both sounds use an id equal to their registry name, so each sound event's location and
     * registry entry share the same "weldarex:" path.
     */
    public static final RegistryObject<SoundEvent> MAGISTR_WIND_BURST = SOUND_EVENTS.register(
            "magistr_wind_burst",
            () -> SoundEvent.m_262824_(new ResourceLocation(MOD_ID, "magistr_wind_burst"))
    );
    public static final RegistryObject<SoundEvent> MAGISTR_WIND_INHALE = SOUND_EVENTS.register(
            "magistr_wind_inhale",
            () -> SoundEvent.m_262824_(new ResourceLocation(MOD_ID, "magistr_wind_inhale"))
    );

    /**
     * Every particle type is a SimpleParticleType built with true; client-side providers for these
     * ids are not registered in this class.
     */
    public static final RegistryObject<SimpleParticleType> CLAP_WAVE_PARTICLE =
            PARTICLE_TYPES.register("clap_wave", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> GRAVITY_PARTICLE =
            PARTICLE_TYPES.register("gravity_slam", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> CHAIN_LIGHTNING_PARTICLE =
            PARTICLE_TYPES.register("chain_lightning_spark", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> MIRROR_PARTICLE =
            PARTICLE_TYPES.register("magic_mirror_emerge", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> MAGICIAN_SPHERE_GLINT_LARGE =
            PARTICLE_TYPES.register("magician_sphere_glint_large", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> MAGICIAN_SPHERE_GLINT_MEDIUM =
            PARTICLE_TYPES.register("magician_sphere_glint_medium", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> MAGICIAN_SPHERE_GLINT_SMALL =
            PARTICLE_TYPES.register("magician_sphere_glint_small", () -> new SimpleParticleType(true));

    /**
     * The two painting variants have sizes 64 by 64 and 64 by 32; ModEvents.createPainting refers
     * to them by these same ids.
     */
    public static final RegistryObject<PaintingVariant> PAPYRUS =
            PAINTING_VARIANTS.register("papyrus", () -> new PaintingVariant(64, 64));
    public static final RegistryObject<PaintingVariant> BEAUTIFUL_MAGICIAN =
            PAINTING_VARIANTS.register("beautiful_magician", () -> new PaintingVariant(64, 32));

    /**
     * Each enchantment is built from its class constructor; the create*Book helpers read these
     * through get(), so the books can only be built after registration.
     */
    public static final RegistryObject<Enchantment> BOER = ENCHANTMENTS.register("boer", BoerEnchantment::new);
    public static final RegistryObject<Enchantment> MAGNETISM =
            ENCHANTMENTS.register("magnetism", MagnetismEnchantment::new);
    public static final RegistryObject<Enchantment> VEIN_MINER =
            ENCHANTMENTS.register("vein_miner", VeinMinerEnchantment::new);
    public static final RegistryObject<Enchantment> LUMBERJACK =
            ENCHANTMENTS.register("lumberjack", LumberjackEnchantment::new);
    public static final RegistryObject<Enchantment> AUTO_SMELTING =
            ENCHANTMENTS.register("auto_smelting", AutoSmeltingEnchantment::new);

    /**
     * Plain marker items from item(); their behaviour comes from ForgeEvents, which checks held
     * stacks against these objects each tenth tick.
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
     * This item is registered like the others, but the creative tab, isHeldSphere and applyEffects
     * do not list it.
     */
    public static final RegistryObject<Item> SPHERA_MINER_WITHITEM_ICON = item("sphera_miner_withitem");
    public static final RegistryObject<Item> SPHERA_MAGISTR =
            ITEMS.register("sphera_magistr", () -> new MagicianSphereItem(new Item.Properties()));
    /**
     * An anonymous PotionItem subclass whose m_8105_ override returns 35 for any stack, and whose
     * properties pass 1 to m_41487_.
     */
    public static final RegistryObject<Item> MAGISTR_HEALING_POTION =
            ITEMS.register("magistr_healing_potion", () -> new PotionItem(new Item.Properties().m_41487_(1)) {
                @Override
                public int m_8105_(ItemStack stack) {
                    return 35;
                }
            });
    /**
     * The entity type is passed as a supplier so MagistrEntity.MAGISTR is read lazily, after the
     * entity register has run; the two hex values are the egg's colours.
     */
    public static final RegistryObject<Item> MAGISTR_SPAWN_EGG = ITEMS.register(
            "magistr_spawn_egg",
            () -> new ForgeSpawnEggItem(() -> MagistrEntity.MAGISTR.get(), 0x959B9B, 0x1E1C1A, new Item.Properties())
    );
    public static final RegistryObject<Item> COOL_SHORT =
            ITEMS.register("cool_short", () -> new VisilliaShortsItem(new Item.Properties()));

    /**
     * Both serializers wrap a recipe constructor in SimpleCraftingRecipeSerializer, so neither
     * recipe reads extra fields from its data.
     */
    public static final RegistryObject<RecipeSerializer<?>> ANGEL_SPHERE_CONVERSION_SERIALIZER =
            RECIPE_SERIALIZERS.register("angel_sphere_conversion",
                    () -> new SimpleCraftingRecipeSerializer<>(AngelSphereConversionRecipe::new));
    public static final RegistryObject<RecipeSerializer<?>> SHORTS_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("visillia_shorts",
                    () -> new SimpleCraftingRecipeSerializer<>(VisilliaShortsRecipe::new));

    /**
     * The icon and display lambdas run only when the tab is shown or built, which is why they may
     * call get() on RegistryObjects that are declared above them.
     */
    public static final RegistryObject<CreativeModeTab> SPHERAS_TAB = CREATIVE_TABS.register("spheras",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.weldarex.spheras"))
                    .m_257737_(() -> new ItemStack(SPHERA_DEAFULT.get()))
                    .m_257501_((parameters, output) -> {
                        // Items appear in the order of these calls; the enchanted books are added
                        // as stacks because each carries its own enchantment and level.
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
                        output.m_246326_(MAGISTR_SPAWN_EGG.get());
                        output.m_246326_(COOL_SHORT.get());
                        // The same seven books are also added to a vanilla tab in
                        // ModEvents.addCreativeContents, so the two lists must be edited together.
                        output.m_246342_(createBoerBook());
                        output.m_246342_(createMagnetismBook(1));
                        output.m_246342_(createMagnetismBook(2));
                        output.m_246342_(createMagnetismBook(3));
                        output.m_246342_(createVeinMinerBook());
                        output.m_246342_(createLumberjackBook());
                        output.m_246342_(createAutoSmeltingBook());
                    })
                    .m_257652_());

    /**
     * Shared factory for the simple spheres: each call registers a fresh Item with m_41487_(1)
     * under the given id, and the returned RegistryObject stays unresolved until registration.
     */
    private static RegistryObject<Item> item(String id) {
        return ITEMS.register(id, () -> new Item(new Item.Properties().m_41487_(1)));
    }

    /**
     * Runs once at mod construction; every register(modBus) call must happen here, before the bus
     * fires registry events, or the matching get() calls would fail later.
     */
    public WeldaRex() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registers the COMMON config file weldarex-common.toml using MagnetismConfig.SPEC.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, MagnetismConfig.SPEC, "weldarex-common.toml");
        ITEMS.register(modBus);
        MagistrEntity.ENTITY_TYPES.register(modBus);
        CREATIVE_TABS.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
        ENCHANTMENTS.register(modBus);
        PAINTING_VARIANTS.register(modBus);
        PARTICLE_TYPES.register(modBus);
        SOUND_EVENTS.register(modBus);
        // The POI types are registered before the professions that rely on them, and the anvil POI
        // states are added later in common setup.
        MinerProfession.POI_TYPES.register(modBus);
        MinerProfession.PROFESSIONS.register(modBus);
        // enqueueWork defers registerAnvilPoiStates until after the parallel setup phase, so it
        // runs on the main thread rather than alongside other mods' setup.
        modBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(MinerProfession::registerAnvilPoiStates));
        // ModEvents has no subscriber annotation, so this explicit listener is its only hookup to
        // the mod bus.
        modBus.addListener(ModEvents::addCreativeContents);
    }

    /**
     * Each book helper builds a fresh stack on every call; they all need their enchantment to be
     * registered first.
     */
    public static ItemStack createBoerBook() {
        return EnchantedBookItem.m_41161_(new EnchantmentInstance(BOER.get(), 1));
    }

    public static ItemStack createMagnetismBook(int level) {
        // Clamps the level into 1 to 3; for example 5 becomes min(3, 5) = 3, and 0 becomes max(1,
        // 0) = 1.
        int validLevel = Math.max(1, Math.min(3, level));
        return EnchantedBookItem.m_41161_(new EnchantmentInstance(MAGNETISM.get(), validLevel));
    }

    public static ItemStack createVeinMinerBook() {
        return EnchantedBookItem.m_41161_(new EnchantmentInstance(VEIN_MINER.get(), 1));
    }

    public static ItemStack createLumberjackBook() {
        return EnchantedBookItem.m_41161_(new EnchantmentInstance(LUMBERJACK.get(), 1));
    }

    public static ItemStack createAutoSmeltingBook() {
        return EnchantedBookItem.m_41161_(new EnchantmentInstance(AUTO_SMELTING.get(), 1));
    }

    public static class ModEvents {
        /**
         * Called once per creative tab being built; every if compares the tab key independently,
         * so a tab receives only the entries that match its own key.
         */
        public static void addCreativeContents(BuildCreativeModeTabContentsEvent event) {
            if (event.getTabKey().equals(CreativeModeTabs.f_256791_)) {
                event.m_246342_(createPainting("papyrus"));
                event.m_246342_(createPainting("beautiful_magician"));
            }
            if (event.getTabKey().equals(CreativeModeTabs.f_256968_)) {
                event.m_246342_(createBoerBook());
                event.m_246342_(createMagnetismBook(1));
                event.m_246342_(createMagnetismBook(2));
                event.m_246342_(createMagnetismBook(3));
                event.m_246342_(createVeinMinerBook());
                event.m_246342_(createLumberjackBook());
                event.m_246342_(createAutoSmeltingBook());
            }
            if (event.getTabKey().equals(CreativeModeTabs.f_256731_)) {
                event.m_246326_(MAGISTR_SPAWN_EGG.get());
            }
            // DONMATEO is added to this tab only when hasPermissions() is true for the event.
            if (event.getTabKey().equals(CreativeModeTabs.f_256837_) && event.hasPermissions()) {
                event.m_246326_(DONMATEO.get());
            }
        }

        private static ItemStack createPainting(String variant) {
            ItemStack painting = new ItemStack(Items.f_42487_);
            // Stores the variant id, e.g. "weldarex:papyrus", so a placed painting uses this
            // mod's variant.
            painting.m_41698_("EntityTag").m_128359_("variant", MOD_ID + ":" + variant);
            return painting;
        }
    }

    /**
     * Annotated static methods in this class are subscribed to the Forge game bus automatically;
     * no instance is ever created.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeEvents {
        @SubscribeEvent
        public static void awardMonsterHunterForMagistrKill(LivingDeathEvent event) {
            if (!(event.getEntity() instanceof MagistrEntity magistr)
                    || magistr.m_9236_().f_46443_
                    || magistr.isMirrorCopy()) {
                return;
            }

            // The credit goes to the entity from the source's m_7639_(); deaths with no player
            // there award nothing.
            if (event.getSource().m_7639_() instanceof ServerPlayer player) {
                CriteriaTriggers.f_10568_.m_48104_(player, magistr, event.getSource());
            }
        }

        @SubscribeEvent
        public static void awardDragonEggFromSixthKill(LivingDeathEvent event) {
            if (!(event.getEntity() instanceof EnderDragon dragon) || dragon.m_9236_().f_46443_) {
                return;
            }

            // Without a server the saved data cannot be reached, so the kill is neither counted
            // nor rewarded.
            MinecraftServer server = dragon.m_20194_();
            if (server == null) {
                return;
            }

            // The counter is stored on the level returned by m_129783_(), so the count is shared
            // by all dragon deaths on the server instead of being kept per dimension.
            DragonKillData data = DragonKillData.get(server.m_129783_());
            if (data.recordKill() >= 6) {
                dragon.m_5552_(new ItemStack(Items.f_42104_), 0.5F);
            }
        }

        @SubscribeEvent
        public static void handleEndObsidianEggRitual(LivingDeathEvent event) {
            if (!(event.getEntity() instanceof EnderDragon dragon)
                    || !(dragon.m_9236_() instanceof ServerLevel end)
                    || !end.m_46472_().equals(Level.f_46430_)) {
                return;
            }

            BlockPos marker = new BlockPos(0, 100, 0);
            if (!end.m_8055_(marker).m_60713_(Blocks.f_50080_)) {
                return;
            }

            // The block changes are queued to run later through the executor from m_7654_(), not
            // during the death event itself.
            end.m_7654_().execute(() -> {
                // The marker is checked again because it may have been changed between the death
                // event and the moment the queued task runs; this also stops a second queued task
                // from placing another egg.
                if (!end.m_8055_(marker).m_60713_(Blocks.f_50080_)) {
                    return;
                }

                // Clear the marker block, then place the egg above the exit portal.
                end.m_7731_(marker, Blocks.f_50016_.m_49966_(), 3);

                BlockPos eggPos = new BlockPos(0, 65, 0);
                end.m_7731_(eggPos, Blocks.f_50260_.m_49966_(), 3);
            });
        }

        @SubscribeEvent
        public static void enforceSummonedRaiderPersistence(EntityJoinLevelEvent event) {
            if (event.getEntity() instanceof Raider raider
                    && !MagistrEntity.isMagistrSummonedRaider(raider)) {
                MagistrEntity.spawnForRaid(raider);
            }
            if (event.getEntity() instanceof AbstractIllager illager
                    && MagistrEntity.isMagistrSummonedRaider(illager)) {
                MagistrEntity.enforceSummonedRaiderRules(illager);
            }
        }

        @SubscribeEvent
        public static void maintainSummonedRaiderRules(LivingEvent.LivingTickEvent event) {
            if (event.getEntity().m_9236_().f_46443_) {
                return;
            }
            if (event.getEntity() instanceof AbstractIllager illager
                    && MagistrEntity.isMagistrSummonedRaider(illager)) {
                MagistrEntity.enforceSummonedRaiderRules(illager);
            }
        }

        @SubscribeEvent
        public static void grantBadOmenFromPatrolLeader(LivingDropsEvent event) {
            if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof Raider raider)) {
                return;
            }
            if (!raider.m_33067_() || MagistrEntity.isMagistrSummonedRaider(raider)) {
                return;
            }

            // A projectile kill is credited to its owner when one exists; otherwise the projectile
            // itself remains the attacker and fails the player check below.
            Entity attacker = event.getSource().m_7639_();
            if (attacker instanceof Projectile projectile && projectile.m_19749_() != null) {
                attacker = projectile.m_19749_();
            }

            // A direct player attacker is preferred; if there is none, the player returned by the
            // raider's m_21232_() is used, and if neither is a ServerPlayer nothing is granted.
            ServerPlayer player = attacker instanceof ServerPlayer direct
                    ? direct
                    : raider.m_21232_() instanceof ServerPlayer credited ? credited : null;
            if (player == null) {
                return;
            }

            // The amplifier is drawn from the raider's random source with bound 3 and applied for
            // 120000 ticks.
            int amplifier = raider.m_217043_().m_188503_(3);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19594_, 120000, amplifier));
        }

        @SubscribeEvent
        public static void suppressSummonedRaiderLoot(LivingDropsEvent event) {
            if (MagistrEntity.isMagistrSummonedRaider(event.getEntity())) {
                event.getDrops().clear();
            }
        }

        @SubscribeEvent
        public static void rollEvokerTotemDrops(LivingDropsEvent event) {
            if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof Evoker evoker)) {
                return;
            }
            if (MagistrEntity.isMagistrSummonedRaider(evoker)) {
                return;
            }

            // Existing f_42747_ drops are removed first so the count below sets the total rather
            // than adding to it.
            event.getDrops().removeIf(drop -> drop.m_32055_().m_150930_(Items.f_42747_));
            int roll = evoker.m_217043_().m_188503_(100);
            // Below 50 gives one totem, below 90 gives two, otherwise three; for example a roll of
            // 72 gives 2 totems.
            int totemCount = roll < 50 ? 1 : roll < 90 ? 2 : 3;
            for (int i = 0; i < totemCount; i++) {
                // Each totem is offset by (r - 0.5) * 0.5 on x and z around the evoker; for
                // example r = 0.9 shifts it by +0.2.
                double x = evoker.m_20185_() + (evoker.m_217043_().m_188500_() - 0.5D) * 0.5D;
                double z = evoker.m_20189_() + (evoker.m_217043_().m_188500_() - 0.5D) * 0.5D;
                ItemEntity totemDrop = new ItemEntity(evoker.m_9236_(), x, evoker.m_20186_() + 0.35D, z, new ItemStack(Items.f_42747_));
                // The item entity is built here but only spawned by the game from the event's drop
                // list; m_32060_ is called on it before it is added.
                totemDrop.m_32060_();
                event.getDrops().add(totemDrop);
            }
        }

        @SubscribeEvent
        public static void suppressSummonedRaiderExperience(LivingExperienceDropEvent event) {
            if (MagistrEntity.isMagistrSummonedRaider(event.getEntity())) {
                event.setDroppedExperience(0);
            }
        }

        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) {
                return;
            }
            if (event.player.f_19797_ % 10 != 0) {
                return;
            }
            // The shorts check comes before the sphere lookup, so it applies even when no sphere
            // is held.
            if (event.player.m_6844_(EquipmentSlot.LEGS).m_150930_(COOL_SHORT.get())) {
                effect(event.player, MobEffects.f_19596_, 0, 40);
            }

            // Only one sphere counts at a time; when no sphere is held an empty stack is returned
            // and the method stops.
            ItemStack held = heldSphereInPhysicalHandOrder(event.player);
            if (held.m_41619_()) {
                return;
            }

            applyEffects(event.player, held);
        }

        private static ItemStack heldSphereInPhysicalHandOrder(Player player) {
            // Maps the main and off hand onto physical sides using m_5737_(), so a sphere in the
            // right-side hand always wins; for example if both hands hold spheres, only the
            // right-side one gives effects.
            ItemStack physicalRight = player.m_5737_() == HumanoidArm.RIGHT
                    ? player.m_21205_()
                    : player.m_21206_();
            ItemStack physicalLeft = player.m_5737_() == HumanoidArm.RIGHT
                    ? player.m_21206_()
                    : player.m_21205_();

            if (isHeldSphere(physicalRight)) {
                return physicalRight;
            }
            if (isHeldSphere(physicalLeft)) {
                return physicalLeft;
            }
            return ItemStack.f_41583_;
        }

        /**
         * Decides which held stacks count as spheres; a stack of any other item is skipped,
         * letting a sphere in the other hand be picked instead.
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
         * Only the first matching branch runs, and the durations are chosen to outlast the 10-tick
         * refresh interval; the entries with 300 stay active for up to 300 ticks after the sphere
         * is put away.
         */
        private static void applyEffects(Player player, ItemStack stack) {
            if (stack.m_150930_(SPHERA_DEAFULT.get())) {
                sphereEffect(player, MobEffects.f_19600_, 0, 40);
                // Regeneration heals when its remaining time is a multiple of 50 >> amplifier, so
                // each refresh (every 10 ticks) sets a time from which one such tick comes.
                sphereEffect(player, MobEffects.f_19605_, 0, 50);
            } else if (stack.m_150930_(SPHERA_WATER.get())) {
                sphereEffect(player, MobEffects.f_19608_, 0, 40);
                sphereEffect(player, MobEffects.f_19611_, 0, 300);
                sphereEffect(player, MobEffects.f_19593_, 0, 40);
                sphereEffect(player, MobEffects.f_19592_, 0, 300);
            } else if (stack.m_150930_(SPHERA_FIRE.get())) {
                sphereEffect(player, MobEffects.f_19607_, 1, 40);
                sphereEffect(player, MobEffects.f_19611_, 1, 300);
            } else if (stack.m_150930_(SPHERA_AIR.get())) {
                sphereEffect(player, MobEffects.f_19620_, 1, 40);
            } else if (stack.m_150930_(SPHERA_DARKVISILLIA.get())) {
                sphereEffect(player, MobEffects.f_19600_, 1, 40);
                sphereEffect(player, MobEffects.f_19606_, 0, 40);
                sphereEffect(player, MobEffects.f_19605_, 1, 50);
            } else if (stack.m_150930_(SPHERA_DRAGON_VISILLIA.get()) || stack.m_150930_(SPHERA_ANGEL_VISILLIA.get())) {
                sphereEffect(player, MobEffects.f_19608_, 0, 20);
                sphereEffect(player, MobEffects.f_19607_, 0, 20);
                sphereEffect(player, MobEffects.f_19600_, 2, 20);
                sphereEffect(player, MobEffects.f_19606_, 2, 20);
                sphereEffect(player, MobEffects.f_19605_, 2, 20);
                sphereEffect(player, MobEffects.f_19611_, 1, 300);
            } else if (stack.m_150930_(SPHERA_MUTATIONAL_VISILLIA.get())) {
                sphereEffect(player, MobEffects.f_19608_, 0, 20);
                sphereEffect(player, MobEffects.f_19607_, 0, 20);
                sphereEffect(player, MobEffects.f_19600_, 1, 20);
                sphereEffect(player, MobEffects.f_19606_, 1, 20);
                sphereEffect(player, MobEffects.f_19605_, 1, 25);
                sphereEffect(player, MobEffects.f_19611_, 0, 300);
            } else if (stack.m_150930_(SPHERA_VILLIGER.get())) {
                sphereEffect(player, MobEffects.f_19595_, 0, 40);
            } else if (stack.m_150930_(SPHERA_FISHMAN.get())) {
                // The value read at the player's block position picks the amplifier: below 0.15
                // gives 1, so 0.1 gives 1 and 0.8 gives 0.
                float temperature = player.m_9236_().m_204166_(player.m_20183_()).m_203334_().m_47554_();
                sphereEffect(player, MobEffects.f_19621_, temperature < 0.15F ? 1 : 0, 40);
            } else if (stack.m_150930_(SPHERA_MINER.get())) {
                // deepOverworld holds only when the level key is Level.f_46428_ and y lies in -100
                // to -1 inclusive; for example y = -50 gives amplifier 1, while y = 0 gives 0.
                int y = player.m_20183_().m_123342_();
                boolean deepOverworld = player.m_9236_().m_46472_() == Level.f_46428_ && y >= -100 && y <= -1;
                sphereEffect(player, MobEffects.f_19598_, deepOverworld ? 1 : 0, 40);
                sphereEffect(player, MobEffects.f_19611_, 0, 300);
            } else if (stack.m_150930_(DONMATEO.get())) {
                // All seven effects use amplifier 66, so sphereEffect's stacking rule gives
                // max(66, source + 1) on top of any other source.
                sphereEffect(player, MobEffects.f_19595_, 66, 20);
                sphereEffect(player, MobEffects.f_19605_, 66, 20);
                sphereEffect(player, MobEffects.f_19600_, 66, 20);
                sphereEffect(player, MobEffects.f_19606_, 66, 20);
                sphereEffect(player, MobEffects.f_19598_, 66, 20);
                sphereEffect(player, MobEffects.f_19607_, 66, 20);
                sphereEffect(player, MobEffects.f_19608_, 66, 20);
            }
        }

        /**
         * Applies or refreshes one sphere effect while remembering, per effect, what was last
         * applied. When the effect came from elsewhere, it stacks on that effect by raising its
         * amplifier one level (capped at 255), keeping the other source's remaining time.
         */
        private static void sphereEffect(Player player,
                                         MobEffect mobEffect,
                                         int sphereAmplifier,
                                         int sphereDurationTicks) {
            String trackingKey = "weldarex_sphere_effect_tracking";
            CompoundTag playerData = player.getPersistentData();
            // The presence checks below stop a state with no stored values from ever counting as a
            // match.
            CompoundTag states = playerData.m_128469_(trackingKey);
            // The key from m_19481_() names the per-effect entry, so two spheres that give the
            // same effect share one tracking entry.
            String effectKey = mobEffect.m_19481_();
            CompoundTag state = states.m_128469_(effectKey);

            MobEffectInstance current = player.m_21124_(mobEffect);
            // The current effect counts as ours when its amplifier equals the stored one and its
            // remaining time has not grown past the last stored duration plus 2; for example after
            // applying 40 ticks, 30 remaining matches, while 600 from another source does not.
            boolean matchesPreviousSphereEffect =
                    current != null
                            && state.m_128441_("applied_amplifier")
                            && state.m_128441_("last_duration")
                            && current.m_19564_() == state.m_128451_("applied_amplifier")
                            && current.m_19557_() <= state.m_128451_("last_duration") + 2;

            // The tracked effect was stacked on another source: keep it one level above that source's amplifier.
            if (matchesPreviousSphereEffect && state.m_128471_("stacked")) {
                // For example source amplifier 1 with sphere amplifier 0 gives max(0, 2) = 2; the
                // stored source value is reused, so the boost does not creep upward on each
                // refresh.
                int sourceAmplifier = state.m_128451_("source_amplifier");
                int combinedAmplifier = Math.max(sphereAmplifier, Math.min(sourceAmplifier + 1, 255));
                if (combinedAmplifier != current.m_19564_()) {
                    // Removing before re-adding makes the new instance replace the current one
                    // instead of being merged with it by the add call.
                    player.m_21195_(mobEffect);
                    effect(player, mobEffect, combinedAmplifier, current.m_19557_());
                }
                // Recording the current remaining time as last_duration keeps the match check true
                // as the time counts down; once the effect expires, current is null and the last
                // branch starts the sphere effect fresh.
                rememberSphereEffect(playerData, states, effectKey, combinedAmplifier, current.m_19557_(),
                        sphereAmplifier, true, sourceAmplifier);
                return;
            }

            // Normal continuation of this sphere's effect.
            if (matchesPreviousSphereEffect && state.m_128451_("sphere_amplifier") == sphereAmplifier) {
                // Resets the duration to the full sphere duration on every refresh.
                effect(player, mobEffect, sphereAmplifier, sphereDurationTicks);
                rememberSphereEffect(playerData, states, effectKey, sphereAmplifier, sphereDurationTicks,
                        sphereAmplifier, false, -1);
                return;
            }

            // A different source effect is already active, so deliberately upgrade it.
            if (current != null && !matchesPreviousSphereEffect) {
                // For example a sphere amplifier of 2 on a source amplifier of 0 gives max(2, 1) =
                // 2; when the result equals the source amplifier (source 255 gives min(256, 255) =
                // 255), nothing is re-applied, but the state is still recorded as stacked.
                int sourceAmplifier = current.m_19564_();
                int combinedAmplifier = Math.max(sphereAmplifier, Math.min(sourceAmplifier + 1, 255));
                int remainingDuration = current.m_19557_();
                if (combinedAmplifier != sourceAmplifier) {
                    effect(player, mobEffect, combinedAmplifier, remainingDuration);
                }
                rememberSphereEffect(playerData, states, effectKey, combinedAmplifier, remainingDuration,
                        sphereAmplifier, true, sourceAmplifier);
                return;
            }

            // No effect is active, or it came from a sphere with another amplifier, so start fresh.
            if (current != null && matchesPreviousSphereEffect && state.m_128451_("sphere_amplifier") != sphereAmplifier) {
                // Removal lets a lower amplifier from a newly held sphere replace the previous
                // sphere's higher one instead of being merged with it.
                player.m_21195_(mobEffect);
            }
            effect(player, mobEffect, sphereAmplifier, sphereDurationTicks);
            rememberSphereEffect(playerData, states, effectKey, sphereAmplifier, sphereDurationTicks,
                    sphereAmplifier, false, -1);
        }

        /**
         * Overwrites the whole entry for one effect on each call; source_amplifier is -1 whenever
         * stacked is false.
         */
        private static void rememberSphereEffect(CompoundTag playerData,
                                                 CompoundTag states,
                                                 String effectKey,
                                                 int appliedAmplifier,
                                                 int duration,
                                                 int sphereAmplifier,
                                                 boolean stacked,
                                                 int sourceAmplifier) {
            CompoundTag state = new CompoundTag();
            state.m_128405_("applied_amplifier", appliedAmplifier);
            state.m_128405_("last_duration", duration);
            state.m_128405_("sphere_amplifier", sphereAmplifier);
            state.m_128379_("stacked", stacked);
            state.m_128405_("source_amplifier", sourceAmplifier);
            // Putting states back under the tracking key makes playerData hold the compound that
            // was just written to, including on the first call.
            states.m_128365_(effectKey, state);
            playerData.m_128365_("weldarex_sphere_effect_tracking", states);
        }

        /**
         * Every sphere effect is added through this helper with the three boolean flags fixed at
         * true, false, true.
         */
        private static void effect(Player player, MobEffect effect, int amplifier, int durationTicks) {
            player.m_7292_(new MobEffectInstance(effect, durationTicks, amplifier, true, false, true));
        }

    }
}
