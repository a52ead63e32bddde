// Stand-in of Minecraft 1.20.1 (not the game): Clearable, something whose contents can be wiped.
package net.minecraft.world;

public interface Clearable {
    void m_6211_(); // clearContent
}
