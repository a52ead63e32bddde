/*
 * Lets the three blocks tested by weldarex$isAnvil resolve as points of interest through Forge's
 * block-state-to-POI map. Both hooks run before vanilla's own lookup and answer early only when a
 * mapping exists; in all other cases, vanilla proceeds unchanged.
 */
package com.weldarex.mixin;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.GameData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PoiTypes.class)
public abstract class MinerAnvilPoiMixin {
    @Inject(method = "forState", at = @At("HEAD"), cancellable = true)
    private static void weldarex$lookupAnvilMinerPoi(
            BlockState state,
            CallbackInfoReturnable<Optional<Holder<PoiType>>> callback) {
        if (!weldarex$isAnvil(state)) {
            return;
        }
        // A null result means no POI type claims this state, so the method returns and vanilla
        // answers for this state.
        PoiType mappedType = GameData.getBlockStatePointOfInterestTypeMap().get(state);
        if (mappedType == null) {
            return;
        }
        // The holder is absent when the mapped type is not registered with Forge; vanilla then
        // continues as usual.
        Optional<Holder<PoiType>> holder = ForgeRegistries.POI_TYPES.getHolder(mappedType);
        if (holder.isPresent()) {
            callback.setReturnValue(holder);
        }
    }

    @Inject(method = "hasPoi", at = @At("HEAD"), cancellable = true)
    private static void weldarex$includeAnvilsInPoiScan(
            BlockState state,
            CallbackInfoReturnable<Boolean> callback) {
        if (!weldarex$isAnvil(state)) {
            return;
        }
        // This hook only ever forces true. Unmapped states fall through to vanilla rather than
        // being forced to false.
        if (GameData.getBlockStatePointOfInterestTypeMap().containsKey(state)) {
            callback.setReturnValue(true);
        }
    }

    private static boolean weldarex$isAnvil(BlockState state) {
        return state.m_60713_(Blocks.f_50322_)
                || state.m_60713_(Blocks.f_50323_)
                || state.m_60713_(Blocks.f_50324_);
    }
}
