/*
 * Registers client-only visuals for the mod's items and particles on the mod event bus. During
 * client setup it attaches three item model properties whose values come from the holding player's
 * hotbar or name. It also binds sprite-set providers for six particle types and gives the healing
 * potion a color handler. The property getters share two helpers that fall back to the local
 * player when the rendered stack has no player holder.
 */
package com.weldarex;

import com.weldarex.client.ClapWaveParticle;
import com.weldarex.client.SpellEffectParticle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "weldarex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WeldaRexClient {
    private WeldaRexClient() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers these registrations to the main thread instead of running them inside
        // the setup event itself.
        event.enqueueWork(() -> {
            // Each hotbar getter returns only 1.0 or 0.0, so the model switches between two
            // variants.
            ItemProperties.register(
                    WeldaRex.SPHERA_FISHMAN.get(),
                    new ResourceLocation("weldarex", "has_fishing_rod"),
                    (stack, level, entity, seed) -> hasAnyHotbarItem(entity, Items.f_42523_)
                            ? 1.0F : 0.0F);
            ItemProperties.register(
                    WeldaRex.SPHERA_MINER.get(),
                    new ResourceLocation("weldarex", "has_pickaxe"),
                    (stack, level, entity, seed) -> hasAnyHotbarItem(entity,
                            Items.f_42427_, Items.f_42385_, Items.f_42390_)
                            ? 1.0F : 0.0F);
            // The item model reads a property clamped to 0.0..1.0, so variants 0 to 3 give 0, 1/3, 2/3 and 1.
            ItemProperties.register(
                    WeldaRex.DONMATEO.get(),
                    new ResourceLocation("weldarex", "donmateo_variant"),
                    (stack, level, entity, seed) -> donMateoVariant(entity) / 3.0F);
        });
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(WeldaRex.CLAP_WAVE_PARTICLE.get(), ClapWaveParticle.Provider::new);
        // Each spell particle gets its own SpellEffectParticle.Provider with fixed arguments, and
        // MIRROR_PARTICLE uses the four-argument form.
        event.registerSpriteSet(WeldaRex.GRAVITY_PARTICLE.get(),
                sprites -> new SpellEffectParticle.Provider(sprites, 0.90F, 12));
        event.registerSpriteSet(WeldaRex.CHAIN_LIGHTNING_PARTICLE.get(),
                sprites -> new SpellEffectParticle.Provider(sprites, 0.46F, 7));
        event.registerSpriteSet(WeldaRex.MIRROR_PARTICLE.get(),
                sprites -> new SpellEffectParticle.Provider(sprites, 1.0F, 1.25F, 32));
        event.registerSpriteSet(
                WeldaRex.MAGICIAN_SPHERE_GLINT_LARGE.get(),
                sprites -> new SpellEffectParticle.Provider(sprites, 0.19F, 18));
        event.registerSpriteSet(
                WeldaRex.MAGICIAN_SPHERE_GLINT_MEDIUM.get(),
                sprites -> new SpellEffectParticle.Provider(sprites, 0.13F, 15));
        event.registerSpriteSet(
                WeldaRex.MAGICIAN_SPHERE_GLINT_SMALL.get(),
                sprites -> new SpellEffectParticle.Provider(sprites, 0.08F, 12));
    }

    @SubscribeEvent
    public static void registerPotionColor(RegisterColorHandlersEvent.Item event) {
        // Only tint layer 0 takes the color from PotionUtils.m_43575_, and -1 leaves every other
        // layer untinted.
        event.register((stack, tintIndex) -> tintIndex == 0 ? PotionUtils.m_43575_(stack) : -1,
                WeldaRex.MAGISTR_HEALING_POTION.get());
    }

    // Chooses the model variant from the holder's name, falling back to the local player
    private static float donMateoVariant(LivingEntity entity) {
        Player holder = entity instanceof Player player ? player : Minecraft.m_91087_().f_91074_;
        // With no player at all, the variant is 0.
        if (holder == null) {
            return 0.0F;
        }
        String username = holder.m_36316_().getName();
        // Names are compared ignoring case, and any name that matches none of them gives variant
        // 0.
        if (username.equalsIgnoreCase("SampleUserOne")) {
            return 1.0F;
        }
        if (username.equalsIgnoreCase("SampleUserTwo")) {
            return 2.0F;
        }
        if (username.equalsIgnoreCase("SampleUserThree")) {
            return 3.0F;
        }
        return 0.0F;
    }

    /**
     * Returns true as soon as any of inventory slots 0 to 8 holds any candidate item; with no
     * candidates or no player the result is false.
     */
    private static boolean hasAnyHotbarItem(LivingEntity entity, Item... items) {
        Player holder = entity instanceof Player player ? player : Minecraft.m_91087_().f_91074_;
        if (holder == null) {
            return false;
        }
        for (int slot = 0; slot < 9; slot++) {
            ItemStack hotbarStack = holder.m_150109_().m_8020_(slot);
            for (Item candidate : items) {
                if (hotbarStack.m_150930_(candidate)) {
                    return true;
                }
            }
        }
        return false;
    }
}
