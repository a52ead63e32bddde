// Stand-in of Minecraft 1.20.1 (not the game): PotionUtils, reads and writes a stack's Potion id, custom effects and colour.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    public static final String TAG_CUSTOM_POTION_EFFECTS = "CustomPotionEffects";
    public static final String TAG_CUSTOM_POTION_COLOR = "CustomPotionColor";
    public static final String TAG_POTION = "Potion";
    private static final int EMPTY_COLOR = 0xF800F8;

    public static List<MobEffectInstance> getMobEffects(ItemStack stack) { return getAllEffects(stack.m_41783_()); }

    public static List<MobEffectInstance> getAllEffects(CompoundTag tag) {
        List<MobEffectInstance> effects = new ArrayList<>(getPotion(tag).getEffects());
        getCustomEffects(tag, effects);
        return effects;
    }

    /**
     * This overload is private in this stub, so code outside the class cannot call it, unlike the
     * game, where it is public.
     */
    private static void getCustomEffects(CompoundTag tag, List<MobEffectInstance> out) {
        if (tag == null || !tag.contains(TAG_CUSTOM_POTION_EFFECTS, 9)) return;
        ListTag list = tag.m_128437_(TAG_CUSTOM_POTION_EFFECTS, 10);
        for (int i = 0; i < list.size(); i++) {
            MobEffectInstance effect = MobEffectInstance.load(list.m_128728_(i));
            if (effect != null) out.add(effect);
        }
    }

    public static Potion m_43579_(ItemStack stack) { return getPotion(stack.m_41783_()); } // getPotion

    public static Potion getPotion(CompoundTag tag) { return tag == null ? Potions.EMPTY : Potion.byName(tag.m_128461_(TAG_POTION)); }

    public static ItemStack m_43549_(ItemStack stack, Potion potion) { // setPotion
        if (potion == Potions.EMPTY) {
            stack.removeTagKey(TAG_POTION);
        } else {
            stack.m_41784_().m_128359_(TAG_POTION, BuiltInRegistries.POTION.m_7981_(potion).toString());
        }
        return stack;
    }

    public static int m_43575_(ItemStack stack) { // getColor
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.contains(TAG_CUSTOM_POTION_COLOR, 99)) return tag.m_128451_(TAG_CUSTOM_POTION_COLOR);
        return m_43579_(stack) == Potions.EMPTY ? EMPTY_COLOR : getColor(getMobEffects(stack));
    }

    /** The effects' colours averaged, each weighted by amplifier + 1; water blue when there are none. */
    public static int getColor(Collection<MobEffectInstance> effects) {
        if (effects.isEmpty()) return 3694022;
        float r = 0.0F, g = 0.0F, b = 0.0F;
        int weight = 0;
        for (MobEffectInstance effect : effects) {
            if (!effect.isVisible()) continue;
            int color = effect.getEffect().getColor();
            int level = effect.m_19564_() + 1;
            r += (float) (level * (color >> 16 & 255)) / 255.0F;
            g += (float) (level * (color >> 8 & 255)) / 255.0F;
            b += (float) (level * (color & 255)) / 255.0F;
            weight += level;
        }
        if (weight == 0) return 0;
        r = r / weight * 255.0F;
        g = g / weight * 255.0F;
        b = b / weight * 255.0F;
        return (int) r << 16 | (int) g << 8 | (int) b;
    }
}
