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
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static int nextInt(RandomSource r, int min, int max) { return min >= max ? min : r.m_188503_(max - min + 1) + min; }

    public static float wrapDegrees(float a) {
        float f = a % 360.0F;
        return f >= 180.0F ? f - 360.0F : f < -180.0F ? f + 360.0F : f;
    }

    public static double wrapDegrees(double a) {
        double d = a % 360.0D;
        return d >= 180.0D ? d - 360.0D : d < -180.0D ? d + 360.0D : d;
    }

    public static float rotLerp(float delta, float start, float end) { return start + delta * wrapDegrees(end - start); }

    public static float approach(float v, float target, float step) {
        step = Math.abs(step);
        return v < target ? Math.min(v + step, target) : Math.max(v - step, target);
    }
}
