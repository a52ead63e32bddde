// Stand-in of Minecraft 1.20.1 (not the game): ServerLevelAccessor, a level that can hand out its ServerLevel.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
}
