// Stand-in of Minecraft 1.20.1 (not the game): VillagerData, an immutable (type, profession, level 1..5); setters return copies.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class VillagerData {
    public static final int MIN_VILLAGER_LEVEL = 1;
    public static final int MAX_VILLAGER_LEVEL = 5;
    private static final int[] NEXT_LEVEL_XP_THRESHOLDS = {0, 10, 70, 150, 250};
    private final VillagerType type;
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerType type, VillagerProfession profession, int level) {
        this.type = type;
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    public VillagerType getType() { return type; }

    public VillagerProfession m_35571_() { return profession; } // getProfession

    public int m_35576_() { return level; } // getLevel

    public VillagerData m_35565_(VillagerProfession profession) { return new VillagerData(type, profession, level); } // setProfession

    public VillagerData m_35561_(int level) { return new VillagerData(type, profession, level); } // setLevel

    public static int getMaxXpPerLevel(int level) { return canLevelUp(level) ? NEXT_LEVEL_XP_THRESHOLDS[level] : 0; }

    public static boolean canLevelUp(int level) { return level >= MIN_VILLAGER_LEVEL && level < MAX_VILLAGER_LEVEL; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("type", type.getId().toString());
        tag.m_128359_("profession", String.valueOf(BuiltInRegistries.VILLAGER_PROFESSION.m_7981_(profession)));
        tag.m_128405_("level", level);
        return tag;
    }

    /**
     * The game reads this through a codec instead, with the same fallbacks of plains type, no
     * profession and level 1 when a field is missing.
     */
    public static VillagerData load(CompoundTag tag) {
        ResourceLocation typeId = ResourceLocation.m_135820_(tag.m_128461_("type"));
        ResourceLocation professionId = ResourceLocation.m_135820_(tag.m_128461_("profession"));
        VillagerType type = typeId == null ? null : VillagerType.byId(typeId);
        VillagerProfession profession = professionId == null ? null : BuiltInRegistries.VILLAGER_PROFESSION.m_7745_(professionId);
        return new VillagerData(type == null ? VillagerType.PLAINS : type, profession == null ? VillagerProfession.f_35585_ : profession,
                tag.m_128441_("level") ? tag.m_128451_("level") : 1);
    }

    @Override
    public String toString() { return "VillagerData{type=" + type + ", profession=" + profession + ", level=" + level + "}"; }
}
