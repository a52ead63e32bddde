// Stand-in of Minecraft 1.20.1 (not the game): StructureTemplate, a box of block states that can be placed into a level.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.Vec3i;

public class StructureTemplate {
    private Vec3i size = new Vec3i(0, 0, 0);

    public Vec3i m_163801_() { return size; } // getSize
}
