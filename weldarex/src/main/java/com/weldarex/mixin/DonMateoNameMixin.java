/*
 * On the client, replaces the hover name of DONMATEO stacks with a fixed text chosen by the local
 * player's username. Other stacks, and usernames that don't match, keep the vanilla name.
 */
package com.weldarex.mixin;

import com.weldarex.WeldaRex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class DonMateoNameMixin {
    @Inject(method = "getHoverName", at = @At("HEAD"), cancellable = true)
    private void weldarex$personalizedDonMateoName(CallbackInfoReturnable<Component> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // This runs for every ItemStack hover name, so stacks of any other item leave at once.
        if (!stack.m_150930_(WeldaRex.DONMATEO.get())) {
            return;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // When no local player exists, the vanilla name is kept.
        if (player == null) {
            return;
        }
        // Shows a per-player name for the item depending on the local player's username.
        String username = player.m_36316_().getName();
        // Matching ignores case. Three usernames each map to a text, and any other username gives
        // null so the vanilla name stays.
        String personalizedName = username.equalsIgnoreCase("ExamplePlayerA") ? "Мандрівник"
                : username.equalsIgnoreCase("ExamplePlayerB") ? "Майстер"
                : username.equalsIgnoreCase("ExamplePlayerC") ? "Кажан" : null;
        if (personalizedName != null) {
            cir.setReturnValue(Component.m_237113_(personalizedName));
        }
    }
}
