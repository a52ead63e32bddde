/*
 * Mixin into AdvancementWidget that stops one advancement's widget from being drawn while still
 * drawing the widgets listed as its children. Every other widget runs the vanilla draw unchanged.
 */
package com.weldarex.mixin;

import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.advancements.AdvancementWidget;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AdvancementWidget.class)
public abstract class AdvancementRootWidgetVisibilityMixin {
    @Shadow
    @Final
    private Advancement f_97242_;

    @Shadow
    @Final
    private List<AdvancementWidget> f_97249_;

    @Inject(method = "draw(Lnet/minecraft/client/gui/GuiGraphics;II)V", at = @At("HEAD"), cancellable = true)
    private void weldarex$hideTechnicalRootWidget(GuiGraphics guiGraphics, int x, int y, CallbackInfo ci) {
        // The check compares the full namespaced id as a string, so only the advancement with
        // exactly this id is affected.
        if (!f_97242_.m_138327_().toString().equals("weldarex:spheras_rebuild")) {
            return;
        }

        // Draw only the children; the root widget itself stays hidden.
        for (AdvancementWidget child : f_97249_) {
            child.m_280229_(guiGraphics, x, y);
        }
        // Cancelling at the head skips the whole vanilla body, so nothing of this widget is drawn
        // beyond what the loop drew.
        ci.cancel();
    }
}
