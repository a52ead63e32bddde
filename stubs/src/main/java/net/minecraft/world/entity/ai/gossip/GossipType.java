// Stand-in of Minecraft 1.20.1 (not the game): GossipType, what villagers remember of an entity, with its weight in reputation and its cap.
package net.minecraft.world.entity.ai.gossip;

public enum GossipType {
    MAJOR_NEGATIVE(-5, 100),
    MINOR_NEGATIVE(-1, 200),
    MINOR_POSITIVE(1, 200),
    MAJOR_POSITIVE(5, 100),
    TRADING(1, 25);

    public final int weight;
    public final int max;

    GossipType(int weight, int max) {
        this.weight = weight;
        this.max = max;
    }
}
