// Stand-in of Minecraft 1.20.1 (not the game): StructureSet, structures that share one placement (record; the mod reads placement as f_210004_()).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(List<Holder<Structure>> structures, StructurePlacement f_210004_) { // f_210004_: placement
}
