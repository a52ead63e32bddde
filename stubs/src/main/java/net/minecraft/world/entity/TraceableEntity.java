// Stand-in of Minecraft 1.20.1 (not the game): TraceableEntity, an entity that has an owner.
package net.minecraft.world.entity;

public interface TraceableEntity {
    Entity m_19749_(); // getOwner
}
