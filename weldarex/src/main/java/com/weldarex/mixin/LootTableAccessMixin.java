/*
 * Accessor that lets other code read a loot table's pools list and swap in a new one. @Mutable
 * allows the setter to write the field even though it is final.
 */
package com.weldarex.mixin;

import java.util.List;

import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootTable.class)
public interface LootTableAccessMixin {
	@Accessor("pools")
	List<LootPool> weldarex$getPools();

	@Mutable
	@Accessor("pools")
	void weldarex$setPools(List<LootPool> pools);
}
