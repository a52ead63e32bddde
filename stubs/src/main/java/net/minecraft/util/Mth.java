// Stand-in of Minecraft 1.20.1 (not the game): Mth, the game's maths helpers (sin/cos from a 65536-step table).
package net.minecraft.util;

public class Mth {
    public static final float DEG_TO_RAD = (float) Math.PI / 180F;
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) SIN[i] = (float) Math.sin(i * Math.PI * 2.0D / 65536.0D);
    }

    public static float m_14031_(float a) { return SIN[(int) (a * 10430.378F) & 65535]; } // sin
    public static float m_14089_(float a) { return SIN[(int) (a * 10430.378F + 16384.0F) & 65535]; } // cos
    public static int m_14143_(float v) { int i = (int) v; return v < i ? i - 1 : i; } // floor
    public static int floor(double v) { int i = (int) v; return v < i ? i - 1 : i; }
    public static int m_14167_(float v) { int i = (int) v; return v > i ? i + 1 : i; } // ceil
    public static int m_14165_(double v) { int i = (int) v; return v > i ? i + 1 : i; } // ceil
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); } // clamp
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); } // clamp
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); } // clamp
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); } // lerp
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); } // lerp

    public static float wrapDegrees(float a) {
        float f = a % 360.0F;
        return f >= 180.0F ? f - 360.0F : f < -180.0F ? f + 360.0F : f;
    }

    public static float rotLerp(float delta, float start, float end) { return start + delta * wrapDegrees(end - start); }
}
