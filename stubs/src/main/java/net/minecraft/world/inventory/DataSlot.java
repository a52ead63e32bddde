// Stand-in of Minecraft 1.20.1 (not the game): DataSlot, one int a menu keeps (and the game syncs to the client).
package net.minecraft.world.inventory;

public abstract class DataSlot {
    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;

            @Override
            public int m_6501_() { return value; }

            @Override
            public void m_6422_(int value) { this.value = value; }
        };
    }

    public abstract int m_6501_(); // get

    public abstract void m_6422_(int value); // set
}
