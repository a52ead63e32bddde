// Stand-in of Forge 47 (not Forge): ItemFishedEvent, the loot a player reels in with a fishing rod.
package net.minecraftforge.event.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Cancelled: nothing is caught. The stand-in has no FishingHook entity, so the event is built from the player
 * who fished (Forge builds it from the hook and takes its owner).
 */
@Cancelable
public class ItemFishedEvent extends PlayerEvent {
    private final List<ItemStack> stacks = new ArrayList<>();
    private int rodDamage;

    public ItemFishedEvent(List<ItemStack> stacks, int rodDamage, Player player) {
        super(player);
        this.stacks.addAll(stacks);
        this.rodDamage = rodDamage;
    }

    public List<ItemStack> getDrops() {
        return stacks;
    }

    public int getRodDamage() {
        return rodDamage;
    }

    public void damageRodBy(int rodDamage) {
        this.rodDamage = rodDamage;
    }
}
