// Stand-in of Forge 47 (not Forge): FMLEnvironment, the physical side the host runs as.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by Main before mods load; DEDICATED_SERVER until then. */
    public static Dist dist = Dist.DEDICATED_SERVER;
    public static boolean production = true;

    private FMLEnvironment() {
    }
}
