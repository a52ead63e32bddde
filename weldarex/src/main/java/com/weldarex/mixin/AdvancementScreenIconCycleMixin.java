/*
 * Advances AdvancementSphereIconCycle once each time the advancements screen moves onto the
 * spheras tab. Both hooks, at the end of init and at the end of a tab change, pass the selected
 * advancement to one check. That check compares it with the state stored in a per-screen flag.
 */
package com.weldarex.mixin;

import com.weldarex.client.AdvancementSphereIconCycle;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.gui.screens.advancements.AdvancementTab;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AdvancementsScreen.class)
public abstract class AdvancementScreenIconCycleMixin {
    @Shadow
    private AdvancementTab f_97336_;

    @Unique
    private boolean weldarex$wasOnSpherasTab;

    @Inject(method = "init()V", at = @At("TAIL"))
    private void weldarex$cycleOnReopen(CallbackInfo ci) {
        // When no tab is selected the value is null, which counts as being off the spheras tab.
        Advancement selected = f_97336_ == null ? null : f_97336_.m_97182_();
        weldarex$updateVisitState(selected);
    }

    @Inject(method = "onSelectedTabChanged(Lnet/minecraft/advancements/Advancement;)V", at = @At("TAIL"))
    private void weldarex$cycleOnTabSelection(Advancement advancement, CallbackInfo ci) {
        weldarex$updateVisitState(advancement);
    }

    // Advances the icon cycle only when the spheras tab is newly entered.
    @Unique
    private void weldarex$updateVisitState(Advancement advancement) {
        boolean isSpherasTab = advancement != null
                && advancement.m_138327_().equals(new ResourceLocation("weldarex", "spheras_rebuild"));
        // Example: the sequence other tab, spheras, spheras again, other, spheras advances the
        // cycle twice. Repeated hooks on the same tab add nothing.
        if (isSpherasTab && !weldarex$wasOnSpherasTab) {
            AdvancementSphereIconCycle.advanceOnTabVisit();
        }
        weldarex$wasOnSpherasTab = isSpherasTab;
    }
}
