// Stand-in of Forge 47 (not Forge): ModConfigEvent, posted on a mod's bus when one of its configs is loaded.
package net.minecraftforge.fml.config;

import net.minecraftforge.eventbus.api.Event;

public class ModConfigEvent extends Event {
    private final ModConfig config;

    protected ModConfigEvent(ModConfig config) {
        this.config = config;
    }

    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig config) {
            super(config);
        }
    }
}
