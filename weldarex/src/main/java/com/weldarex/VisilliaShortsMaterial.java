/*
 * Single-constant enum supplying fixed armor-material values shared by every VisilliaShortsItem;
 * each method returns a constant, and only m_7366_ looks at its argument.
 */
package com.weldarex;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public enum VisilliaShortsMaterial implements ArmorMaterial {
    INSTANCE;

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // Same value for every armor type, because the argument is ignored.
        return 75;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        // Nonzero only for leggings, the one type VisilliaShortsItem passes; for example,
        // Type.HELMET yields 0.
        return type == ArmorItem.Type.LEGGINGS ? 2 : 0;
    }

    @Override
    public int m_6646_() {
        return 15;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11678_;
    }

    @Override
    public Ingredient m_6230_() {
        return Ingredient.m_43929_(Items.f_42454_);
    }

    @Override
    public String m_6082_() {
        // Namespaced with the mod id, so assets resolve under weldarex.
        return "weldarex:visillia_shorts";
    }

    @Override
    public float m_6651_() {
        return 0.0F;
    }

    @Override
    public float m_6649_() {
        return 0.0F;
    }
}
